/*
 * A built-in method expression that keeps its name as written; the generator tests get "now" in
 * lower case.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A built-in method: SYSDATE, NOW or DEFAULT_PAGE.
 */
public class PalioModelBuiltInMethod extends PalioModelExpression {
	private final String name;

	public PalioModelBuiltInMethod(int elementStart, int elementEnd, String name) {
		super(elementStart, elementEnd);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
