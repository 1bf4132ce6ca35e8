/*
 * A SuperPalio assignment whose two sides are set after construction, so either side may still be
 * null.
 */
package solvitix.model.palio.element.superPalio;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

/**
 * An assignment: left = right.
 */
public class SuperPalioModelAssignment extends PalioModelExpression {
	private PalioModelExpression leftSide;
	private PalioModelExpression rightSide;

	public SuperPalioModelAssignment(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		setSuperPalio(true);
	}

	public PalioModelExpression getLeftSide() {
		return leftSide;
	}

	public void setLeftSide(PalioModelExpression leftSide) {
		this.leftSide = leftSide;
	}

	public PalioModelExpression getRightSide() {
		return rightSide;
	}

	public void setRightSide(PalioModelExpression rightSide) {
		this.rightSide = rightSide;
	}

	/**
	 * Builds a fixed two-item list from the fields, which may hold nulls; anything added through
	 * addChild is not listed here, and this list cannot grow.
	 */
	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(leftSide, rightSide);
	}
}
