/*
 * A numeric literal stored as its text with the sign included, e.g. "-7"; no number is parsed
 * here.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A number.
 */
public class PalioModelNumeric extends PalioModelExpression {
	private final String value;

	public PalioModelNumeric(int elementStart, int elementEnd, String value) {
		super(elementStart, elementEnd);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
