package solvitix.model.palio.element.superPalio;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.palio.PalioModelExpression;

/**
 * A chain of operands joined by signed operators; the operands are the children.
 */
public abstract class SuperPalioModelSignedChain extends PalioModelExpression {
	private final List<Boolean> signs = new ArrayList<>();

	public SuperPalioModelSignedChain(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		setSuperPalio(true);
	}

	public void addElement(boolean sign, PalioModelExpression element) {
		addChild(element);
		signs.add(sign);
	}

	public List<Boolean> getSigns() {
		return signs;
	}
}
