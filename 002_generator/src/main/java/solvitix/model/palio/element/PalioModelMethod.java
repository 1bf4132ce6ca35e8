/*
 * A method or operator call with a parameter container. The name is kept as written, operator
 * marks calls such as $<=(1, 2), and startsWithDollar records a leading dollar.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * A method or operator call: $name( ps ), $=( ps ).
 */
public class PalioModelMethod extends PalioModelParametrizedExpression {
	private final String name;
	private final boolean operator;
	private final boolean startsWithDollar;

	public PalioModelMethod(int elementStart, int elementEnd, String name, boolean operator, boolean startsWithDollar) {
		super(elementStart, elementEnd);
		this.name = name;
		this.operator = operator;
		this.startsWithDollar = startsWithDollar;
	}

	public String getName() {
		return name;
	}

	public boolean isOperator() {
		return operator;
	}

	public boolean isStartsWithDollar() {
		return startsWithDollar;
	}
}
