package solvitix.model.palio;

/**
 * A Palio model element that is an expression.
 */
public abstract class PalioModelExpression extends PalioModelElement {
	public PalioModelExpression(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
