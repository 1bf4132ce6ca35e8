/*
 * A SuperPalio conjunction whose operands are the inherited children.
 */
package solvitix.model.palio.element.superPalio;

import java.util.List;

import solvitix.model.palio.PalioModelExpression;

/**
 * A conjunction: a && b && ...
 */
public class SuperPalioModelConjunction extends PalioModelExpression {
	public SuperPalioModelConjunction(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		setSuperPalio(true);
	}

	/**
	 * Appends the operands in order to the live children list; their parent links are left as they
	 * are.
	 */
	public void addChildren(List<PalioModelExpression> expressions) {
		getChildren().addAll(expressions);
	}
}
