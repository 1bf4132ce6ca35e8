/*
 * Checks that the generator turns the text of a "${ ... }" block into super-Palio model elements.
 * It covers operand kinds, assignments, conditionals, relations, negation, flattened operator
 * chains, casts, and what survives a syntax error. Each test parses one block through statements
 * and inspects the block's direct children by position. It does so with the check and at helpers
 * of GeneratorTestBase, using the typed result that check returns to reach deeper parts.
 */
package solvitix.model.palio.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.*;
import solvitix.model.palio.element.superPalio.*;

public class SuperPalioTest extends GeneratorTestBase {

	/** The statements of the first block in the text. */
	private List<PalioModelElement> statements(String text) {
		PalioInternalModel model = generate(text);
		// The block is the model's first child, and its expected text is the trimmed input, so the
		// block should span everything except outer whitespace.
		return check(at(model, 0), SuperPalioModelBlock.class, text.trim()).getChildren();
	}

	private void assertSuperPalio(PalioModelElement element) {
		// The element's simple class name is the failure message, so a failing assertion names the
		// element type that was not marked.
		assertTrue(element.getClass().getSimpleName(), element.isSuperPalio());
	}

	@Test
	public void operandsAreSuperPalio() {
		// The 26 semicolon-separated statements map to indexes 0 to 25 in order, and the checks
		// below address them by those indexes.
		List<PalioModelElement> s = statements("${ @a; $@b; $g; g; null; Now; @c[1]; $@d[2]; $e[3]; f[4]; @h.m(1, 2); $@i.n(); k(1); $k(); $+(1, 2); $[page]; $[page](1); $[12]; $[12](2); \"s\"; -42; -4.2; [1, 2]; { @x }; (1, 2); ${ @y } }");
		assertEquals(26, s.size());
		// Only the first six statements get an exact class check: @a and $@b are local variables,
		// $g and g are globals, null is a constant and Now is a built-in method.
		Class<?>[] types = { PalioModelLocalVariable.class, PalioModelLocalVariable.class, PalioModelGlobalVariable.class,
				PalioModelGlobalVariable.class, PalioModelConstant.class, PalioModelBuiltInMethod.class };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], s.get(i).getClass());
			assertSuperPalio(s.get(i));
		}
		assertFalse(((PalioModelLocalVariable) s.get(0)).isStartsWithDollar());
		assertTrue(((PalioModelLocalVariable) s.get(1)).isStartsWithDollar());
		// Index 3 is the plain g, so a global written without a dollar sign must report no leading
		// dollar.
		assertFalse(((PalioModelGlobalVariable) s.get(3)).isStartsWithDollar());
		// Indexes 6 to 9 are the four array accesses, from @c[1] to f[4]; both the container and
		// the index must be super-Palio.
		for (int i = 6; i < 10; i++) {
			PalioModelArrayAccess access = (PalioModelArrayAccess) s.get(i);
			assertSuperPalio(access.getArrayContainer());
			assertSuperPalio(access.getArrayIndex());
		}
		// A bare name such as f in f[4] becomes a global variable, not a local one.
		check(((PalioModelArrayAccess) s.get(9)).getArrayContainer(), PalioModelGlobalVariable.class, "f");
		PalioModelLocalVariableMethod method = (PalioModelLocalVariableMethod) s.get(10);
		check(method.getVariable(), PalioModelLocalVariable.class, "@h");
		assertEquals(2, method.getParameterContainer().getChildren().size());
		assertSuperPalio(method);
		// Index 11 is $@i.n(), which is checked through its first child rather than through its
		// own type.
		assertSuperPalio(at(s.get(11), 0));
		// k(1) and $k() are both methods and differ only in the dollar flag.
		assertFalse(((PalioModelMethod) s.get(12)).isStartsWithDollar());
		assertTrue(((PalioModelMethod) s.get(13)).isStartsWithDollar());
		assertTrue(((PalioModelMethod) s.get(14)).isOperator());
		// $[page] at index 15 and $[12] at index 17 get no type check here; only their forms with
		// arguments do.
		check(s.get(16), PalioModelObjectByCode.class, "$[page](1)");
		check(s.get(18), PalioModelObjectByID.class, "$[12](2)");
		check(s.get(19), PalioModelDoubleQuoteString.class, "\"s\"");
		check(s.get(20), PalioModelNumeric.class, "-42");
		check(s.get(21), PalioModelNumeric.class, "-4.2");
		// The index path 0 then 1 reaches the second number inside [1, 2].
		check(at(s.get(22), 0, 1), PalioModelNumeric.class, "2");
		check(at(s.get(23), 0), PalioModelLocalVariable.class, "@x");
		check(at(s.get(24), 1), PalioModelNumeric.class, "2");
		check(at(s.get(25), 0), PalioModelLocalVariable.class, "@y");
		// Indexes 10 to 22 and 25 are checked, while the block { @x } at 23 and the group (1, 2)
		// at 24 are not.
		for (int i = 10; i < 23; i++) {
			assertSuperPalio(s.get(i));
		}
		assertSuperPalio(s.get(25));
	}

	@Test
	public void assignmentQuestionRelationsAndNegation() {
		List<PalioModelElement> s = statements("${ @a = @b = (Long) @c; @a ? 1 : 2; @a == 1; @a != 1; @a <> 1; @a < 1; @a <= 1; @a > 1; @a >= 1; !@a }");
		// Assignment groups to the right, so @a = @b = (Long) @c is an assignment whose right side
		// is the whole of @b = (Long) @c.
		SuperPalioModelAssignment assignment = check(s.get(0), SuperPalioModelAssignment.class, "@a = @b = (Long) @c");
		check(assignment.getLeftSide(), PalioModelLocalVariable.class, "@a");
		SuperPalioModelAssignment right = check(assignment.getRightSide(), SuperPalioModelAssignment.class, "@b = (Long) @c");
		check(right.getRightSide(), PalioModelClassCast.class, "(Long) @c");
		SuperPalioModelQuestion question = check(s.get(1), SuperPalioModelQuestion.class, "@a ? 1 : 2");
		check(question.getCondition(), PalioModelLocalVariable.class, "@a");
		check(question.getTrueResult(), PalioModelNumeric.class, "1");
		check(question.getFalseResult(), PalioModelNumeric.class, "2");
		// Both "!=" and "<>" map to NOT_EQUALS, and entry i of this array belongs to statement i +
		// 2.
		SuperPalioModelRelation.Operator[] operators = { SuperPalioModelRelation.Operator.EQUALS,
				SuperPalioModelRelation.Operator.NOT_EQUALS, SuperPalioModelRelation.Operator.NOT_EQUALS,
				SuperPalioModelRelation.Operator.LESSER, SuperPalioModelRelation.Operator.LESSER_EQUALS,
				SuperPalioModelRelation.Operator.GREATER, SuperPalioModelRelation.Operator.GREATER_EQUALS };
		for (int i = 0; i < operators.length; i++) {
			SuperPalioModelRelation relation = (SuperPalioModelRelation) s.get(i + 2);
			assertEquals(operators[i], relation.getOperator());
			check(relation.getLeftExpression(), PalioModelLocalVariable.class, "@a");
			check(relation.getRightExpression(), PalioModelNumeric.class, "1");
		}
		check(check(s.get(9), SuperPalioModelNegation.class, "!@a").getExpression(), PalioModelLocalVariable.class, "@a");
	}

	private void assertOperands(PalioModelElement chain, String... names) {
		assertEquals(names.length, chain.getChildren().size());
		for (int i = 0; i < names.length; i++) {
			// The names compared keep their @ prefix, as getName returns them for local variables.
			assertEquals(names[i], ((PalioModelLocalVariable) at(chain, i)).getName());
		}
	}

	@Test
	public void chainsFlattenIntoOneElement() {
		List<PalioModelElement> s = statements("${ @a + @b - @c + @d; @a * @b / @c * @d; @a && @b && @c; @a || @b || @c }");
		SuperPalioModelAdditive additive = check(s.get(0), SuperPalioModelAdditive.class, "@a + @b - @c + @d");
		assertOperands(additive, "@a", "@b", "@c", "@d");
		// There is one sign per operand, with true for the first operand and for "+", and false
		// for "-": @a + @b - @c + @d gives true, true, false, true.
		assertEquals(Arrays.asList(true, true, false, true), additive.getSigns());
		SuperPalioModelMultiplication multiplication = check(s.get(1), SuperPalioModelMultiplication.class, "@a * @b / @c * @d");
		assertOperands(multiplication, "@a", "@b", "@c", "@d");
		// Division is recorded as false in the same way, so "/" before @c gives the third false.
		assertEquals(Arrays.asList(true, true, false, true), multiplication.getSigns());
		// Three-operand && and || chains also flatten into one element with three direct children.
		assertOperands(check(s.get(2), SuperPalioModelConjunction.class, "@a && @b && @c"), "@a", "@b", "@c");
		assertOperands(check(s.get(3), SuperPalioModelDisjunction.class, "@a || @b || @c"), "@a", "@b", "@c");
	}

	@Test
	public void castsWrapTheirOperand() {
		List<PalioModelElement> s = statements("${ (Long) @x; (Long) @x + 1; @y = (Long) @x; (Long) @x == 1 }");
		// The same cast is looked up alone, as the first operand of "+", as an assignment's right
		// side and as a relation's left side, so it binds tighter than all three operators.
		PalioModelElement[] casts = { s.get(0), at(s.get(1), 0), ((SuperPalioModelAssignment) s.get(2)).getRightSide(),
				((SuperPalioModelRelation) s.get(3)).getLeftExpression() };
		for (PalioModelElement element : casts) {
			PalioModelClassCast cast = check(element, PalioModelClassCast.class, "(Long) @x");
			assertEquals("Long", cast.getClassElement().getName());
			check(cast.getExpression(), PalioModelLocalVariable.class, "@x");
		}
	}

	@Test
	public void syntaxErrorKeepsTheStatementsThatParse() {
		// The unclosed "f(@b" is dropped as a statement, but parsing resumes and keeps the
		// assignments on both sides of it.
		List<PalioModelElement> s = statements("${ @a = 1; f(@b; @c = 2 }");
		assertEquals(2, s.size());
		check(s.get(0), SuperPalioModelAssignment.class, "@a = 1");
		check(s.get(1), SuperPalioModelAssignment.class, "@c = 2");
		// Exactly one recognition error is recorded for the missing parenthesis.
		assertEquals(1, generator.getInternalModel().getErrorList().size());
	}
}
