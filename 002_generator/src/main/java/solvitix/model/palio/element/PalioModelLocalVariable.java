/*
 * A local variable expression. The name keeps its prefix ("$@a" or "@v" in the tests), one flag
 * records a leading dollar, and the other marks a declaration such as "@id" in $#params.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A local variable: @name or $@name.
 */
public class PalioModelLocalVariable extends PalioModelExpression {
	private final String name;
	private final boolean startsWithDollar;
	private final boolean declaration;

	public PalioModelLocalVariable(int elementStart, int elementEnd, String name, boolean startsWithDollar, boolean declaration) {
		super(elementStart, elementEnd);
		this.name = name;
		this.startsWithDollar = startsWithDollar;
		this.declaration = declaration;
	}

	public String getName() {
		return name;
	}

	public boolean isStartsWithDollar() {
		return startsWithDollar;
	}

	public boolean isDeclaration() {
		return declaration;
	}
}
