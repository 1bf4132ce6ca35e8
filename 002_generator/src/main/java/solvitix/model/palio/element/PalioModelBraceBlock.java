/*
 * A braced block; also the base of PalioInternalModel, whose children are an object's top-level
 * elements.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A block in braces: { ... }.
 */
public class PalioModelBraceBlock extends PalioModelExpression {
	public PalioModelBraceBlock(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
