package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * A comment to the end of the line: $// ...
 */
public class PalioModelSingleComment extends PalioModelElement {
	public PalioModelSingleComment(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
