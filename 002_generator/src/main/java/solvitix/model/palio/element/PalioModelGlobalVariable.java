/*
 * A global variable expression; its name keeps the dollar, as "$h" in the tests, and a flag
 * records whether a leading dollar was written.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A global variable: $name or name.
 */
public class PalioModelGlobalVariable extends PalioModelExpression {
	private final String name;
	private final boolean startsWithDollar;

	public PalioModelGlobalVariable(int elementStart, int elementEnd, String name, boolean startsWithDollar) {
		super(elementStart, elementEnd);
		this.name = name;
		this.startsWithDollar = startsWithDollar;
	}

	public String getName() {
		return name;
	}

	public boolean isStartsWithDollar() {
		return startsWithDollar;
	}
}
