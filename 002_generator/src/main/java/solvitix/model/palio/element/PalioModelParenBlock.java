/*
 * A parenthesised block; in the tests its children are the elements found inside it, such as $q.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A block in parentheses: ( ... ).
 */
public class PalioModelParenBlock extends PalioModelExpression {
	public PalioModelParenBlock(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}
}
