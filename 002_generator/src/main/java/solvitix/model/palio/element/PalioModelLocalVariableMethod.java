/*
 * A method call on a local variable, holding the variable, a method name set after construction,
 * and the inherited parameter container.
 */
package solvitix.model.palio.element;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * A method called on a local variable: @name.method( ps ).
 */
public class PalioModelLocalVariableMethod extends PalioModelParametrizedExpression {
	private final PalioModelLocalVariable variable;
	private String name;

	public PalioModelLocalVariableMethod(PalioModelLocalVariable variable, int elementEnd) {
		// A missing variable gives start -1, the same value OffsetFixer uses for a token that was
		// not read.
		super(variable == null ? -1 : variable.getElementStart(), elementEnd);
		this.variable = variable;
	}

	public PalioModelLocalVariable getVariable() {
		return variable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Lists the variable first, so the parameter container is child 1 here rather than 0.
	 */
	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(variable, getParameterContainer());
	}
}
