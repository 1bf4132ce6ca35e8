/*
 * A SuperPalio comparison holding an operator, fixed at construction, and two operands that are
 * set afterwards.
 */
package solvitix.model.palio.element.superPalio;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

/**
 * A comparison of two expressions: left == right, left < right, ...
 */
public class SuperPalioModelRelation extends PalioModelExpression {
	/**
	 * Six comparison kinds; the element stores one of them and does not evaluate it.
	 */
	public enum Operator { EQUALS, NOT_EQUALS, LESSER, LESSER_EQUALS, GREATER, GREATER_EQUALS }

	private final Operator operator;
	private PalioModelExpression leftExpression;
	private PalioModelExpression rightExpression;

	public SuperPalioModelRelation(int elementStart, int elementEnd, Operator operator) {
		super(elementStart, elementEnd);
		this.operator = operator;
		setSuperPalio(true);
	}

	public Operator getOperator() {
		return operator;
	}

	public PalioModelExpression getLeftExpression() {
		return leftExpression;
	}

	public void setLeftExpression(PalioModelExpression leftExpression) {
		this.leftExpression = leftExpression;
	}

	public PalioModelExpression getRightExpression() {
		return rightExpression;
	}

	public void setRightExpression(PalioModelExpression rightExpression) {
		this.rightExpression = rightExpression;
	}

	/**
	 * Lists left then right from the fields, so an operand not yet set appears as null, and
	 * addChild has no effect here.
	 */
	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(leftExpression, rightExpression);
	}
}
