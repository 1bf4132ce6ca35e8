package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * A comment that may span lines, opened by $/*.
 */
public class PalioModelMultiComment extends PalioModelElement {
	public PalioModelMultiComment(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
