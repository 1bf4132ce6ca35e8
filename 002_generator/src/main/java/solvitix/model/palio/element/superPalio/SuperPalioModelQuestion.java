/*
 * A SuperPalio conditional whose condition and two results are set one by one after construction.
 */
package solvitix.model.palio.element.superPalio;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

/**
 * A conditional expression: condition ? trueResult : falseResult.
 */
public class SuperPalioModelQuestion extends PalioModelExpression {
	private PalioModelExpression condition;
	private PalioModelExpression trueResult;
	private PalioModelExpression falseResult;

	public SuperPalioModelQuestion(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
		setSuperPalio(true);
	}

	public PalioModelExpression getCondition() {
		return condition;
	}

	public void setCondition(PalioModelExpression condition) {
		this.condition = condition;
	}

	public PalioModelExpression getTrueResult() {
		return trueResult;
	}

	public void setTrueResult(PalioModelExpression trueResult) {
		this.trueResult = trueResult;
	}

	public PalioModelExpression getFalseResult() {
		return falseResult;
	}

	public void setFalseResult(PalioModelExpression falseResult) {
		this.falseResult = falseResult;
	}

	/**
	 * Lists condition, true result and false result in that order from the fields, so an unset
	 * part shows as null, e.g. [cond, a, null] before setFalseResult. The list cannot grow and
	 * ignores addChild.
	 */
	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(condition, trueResult, falseResult);
	}
}
