package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * The parameters of an element; may hold nulls.
 */
public class PalioModelParameterContainer extends PalioModelElement {
	public PalioModelParameterContainer(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
