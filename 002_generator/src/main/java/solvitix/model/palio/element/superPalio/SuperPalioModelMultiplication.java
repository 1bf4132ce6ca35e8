package solvitix.model.palio.element.superPalio;

/**
 * A product: a * b / c; sign true means *.
 */
public class SuperPalioModelMultiplication extends SuperPalioModelSignedChain {
	public SuperPalioModelMultiplication(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
