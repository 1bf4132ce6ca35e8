/*
 * A date literal; it stores only its span, not a parsed value.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A date: #2024-05-01#.
 */
public class PalioModelDate extends PalioModelExpression {
	public PalioModelDate(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
