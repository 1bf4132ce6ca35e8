/*
 * A cast expression that joins a class element and the expression being cast, keeping both as
 * given.
 */
package solvitix.model.palio.element;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

/**
 * A cast of an expression to a class: (Type) expression.
 */
public class PalioModelClassCast extends PalioModelExpression {
	private final PalioModelClassElement classElement;
	private final PalioModelExpression expression;

	public PalioModelClassCast(PalioModelClassElement classElement, PalioModelExpression expression) {
		// The span runs from the class's start to the expression's end, or to the class's end when
		// there is no expression; for "String @name" it covers both words.
		super(classElement.getElementStart(), expression == null ? classElement.getElementEnd() : expression.getElementEnd());
		this.classElement = classElement;
		this.expression = expression;
	}

	public PalioModelClassElement getClassElement() {
		return classElement;
	}

	public PalioModelExpression getExpression() {
		return expression;
	}

	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(classElement, expression);
	}
}
