package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * The name of a class, in a cast or a parameter declaration.
 */
public class PalioModelClassElement extends PalioModelExpression {
	private final String name;
	private final boolean declaration;

	public PalioModelClassElement(int elementStart, int elementEnd, String name, boolean declaration) {
		super(elementStart, elementEnd);
		this.name = name;
		this.declaration = declaration;
	}

	public String getName() {
		return name;
	}

	public boolean isDeclaration() {
		return declaration;
	}
}
