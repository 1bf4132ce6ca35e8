/*
 * A SuperPalio negation that wraps one expression, passed to the constructor together with its own
 * span.
 */
package solvitix.model.palio.element.superPalio;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

/**
 * A negation: !expression.
 */
public class SuperPalioModelNegation extends PalioModelExpression {
	private final PalioModelExpression expression;

	public SuperPalioModelNegation(PalioModelExpression expression, int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		this.expression = expression;
		setSuperPalio(true);
	}

	public PalioModelExpression getExpression() {
		return expression;
	}

	/**
	 * The single child is the wrapped expression, which may be null; this list is fixed-size and
	 * separate from the inherited one.
	 */
	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(expression);
	}
}
