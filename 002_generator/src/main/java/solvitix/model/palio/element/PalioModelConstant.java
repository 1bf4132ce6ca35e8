/*
 * A constant expression that keeps its text; the generator tests put plain words such as yes, a.b
 * and w[1] here.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A constant word.
 */
public class PalioModelConstant extends PalioModelExpression {
	private final String value;

	public PalioModelConstant(int elementStart, int elementEnd, String value) {
		super(elementStart, elementEnd);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
