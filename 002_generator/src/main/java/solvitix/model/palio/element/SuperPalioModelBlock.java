/*
 * A SuperPalio block; the constructor sets the SuperPalio flag from PalioModelElement.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A SuperPalio block: ${ ... }.
 */
public class SuperPalioModelBlock extends PalioModelExpression {
	public SuperPalioModelBlock(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		setSuperPalio(true);
	}
}
