/*
 * Keeps an element's span in the content, as start and end offsets, and a link to its parent;
 * subclasses decide what getChildren returns. The generator tests read the span as start inclusive
 * and end exclusive.
 */
package solvitix.model;

import java.util.List;

/**
 * An element of a model: a span of the content, with a parent and children.
 */
public abstract class AbstractModelElement {
	private int elementStart;
	private int elementEnd;
	private AbstractModelElement parent;

	public AbstractModelElement(int elementStart, int elementEnd) {
		this.elementStart = elementStart;
		this.elementEnd = elementEnd;
	}

	public int getElementStart() {
		return elementStart;
	}

	public int getElementEnd() {
		return elementEnd;
	}

	public void setElementBounds(int elementStart, int elementEnd) {
		this.elementStart = elementStart;
		this.elementEnd = elementEnd;
	}

	public AbstractModelElement getParent() {
		return parent;
	}

	public void setParent(AbstractModelElement parent) {
		this.parent = parent;
	}

	public abstract List<? extends AbstractModelElement> getChildren();
}
