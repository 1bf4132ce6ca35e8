package solvitix.model.palio.element.superPalio;

/**
 * A sum: a + b - c; sign true means +.
 */
public class SuperPalioModelAdditive extends SuperPalioModelSignedChain {
	public SuperPalioModelAdditive(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
