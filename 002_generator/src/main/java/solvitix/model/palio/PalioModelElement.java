/*
 * Base of every Palio model element, giving each a mutable list of children and a flag that the
 * SuperPalio element constructors set to true.
 */
package solvitix.model.palio;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.AbstractModelElement;

/**
 * An element of the Palio model, holding its children.
 */
public abstract class PalioModelElement extends AbstractModelElement {
	private final List<PalioModelElement> children = new ArrayList<>();
	private boolean superPalio;

	public PalioModelElement(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}

	@Override
	public List<PalioModelElement> getChildren() {
		// Returns the live list, not a copy, so adding to it changes this element.
		return children;
	}

	public void addChild(PalioModelElement child) {
		children.add(child);
	}

	public boolean isSuperPalio() {
		return superPalio;
	}

	public void setSuperPalio(boolean superPalio) {
		this.superPalio = superPalio;
	}
}
