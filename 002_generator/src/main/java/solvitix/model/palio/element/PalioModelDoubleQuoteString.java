/*
 * A double-quoted string whose value, in the generator tests, keeps the quotes and backslash
 * escapes as written.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A string in double quotes.
 */
public class PalioModelDoubleQuoteString extends PalioModelExpression {
	private final String value;

	public PalioModelDoubleQuoteString(int elementStart, int elementEnd, String value) {
		super(elementStart, elementEnd);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
