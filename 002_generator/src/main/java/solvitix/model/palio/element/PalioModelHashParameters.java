package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * The declared parameters of an object: $#params(...).
 */
public class PalioModelHashParameters extends PalioModelParametrizedExpression {
	public PalioModelHashParameters(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
