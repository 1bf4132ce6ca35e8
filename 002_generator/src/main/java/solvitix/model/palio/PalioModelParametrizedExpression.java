/*
 * Base for expressions that take parameters; the parameter container is created with the element's
 * span and added as child 0.
 */
package solvitix.model.palio;

import solvitix.model.palio.element.PalioModelParameterContainer;

/**
 * An expression with a parameter container, which spans the element until set otherwise.
 */
public abstract class PalioModelParametrizedExpression extends PalioModelExpression {
	private final PalioModelParameterContainer parameterContainer;

	public PalioModelParametrizedExpression(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		parameterContainer = new PalioModelParameterContainer(elementStart, elementEnd);
		addChild(parameterContainer);
	}

	public PalioModelParameterContainer getParameterContainer() {
		return parameterContainer;
	}

	/**
	 * Resizing the element also resizes the container to the same span, so a container that needs
	 * its own span must be set after this call.
	 */
	@Override
	public void setElementBounds(int elementStart, int elementEnd) {
		super.setElementBounds(elementStart, elementEnd);
		parameterContainer.setElementBounds(elementStart, elementEnd);
	}
}
