/*
 * An import element; in the generator tests its name is the whole construct, "$import(a.b.C)", not
 * only the class.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * An import: $import(...).
 */
public class PalioModelImport extends PalioModelExpression {
	private final String name;

	public PalioModelImport(int elementStart, int elementEnd, String name) {
		super(elementStart, elementEnd);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
