package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * An array of parameters: [ p, p ].
 */
public class PalioModelArray extends PalioModelParametrizedExpression {
	public PalioModelArray(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
