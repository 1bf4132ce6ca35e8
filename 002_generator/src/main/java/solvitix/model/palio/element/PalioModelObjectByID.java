/*
 * An object referenced by id, kept as a string rather than parsed, with a parameter container.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * An object reference by id: $[12].
 */
public class PalioModelObjectByID extends PalioModelParametrizedExpression {
	private final String id;

	public PalioModelObjectByID(int elementStart, int elementEnd, String id) {
		super(elementStart, elementEnd);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
