/*
 * An object referenced by code, with parameters; in the tests the code is the whole reference,
 * "$[page.x]".
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * An object reference by code: $[code].
 */
public class PalioModelObjectByCode extends PalioModelParametrizedExpression {
	private final String code;

	public PalioModelObjectByCode(int elementStart, int elementEnd, String code) {
		super(elementStart, elementEnd);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
