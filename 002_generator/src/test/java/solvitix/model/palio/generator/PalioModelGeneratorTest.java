/*
 * Drives PalioModelGenerator on small Palio texts and checks the model it builds. The tests cover
 * which source parts become elements, with their classes and exact spans, where parameters land,
 * and parent links. They also check recovery from missing closers, the errors CompilationAnalyze
 * reports, and the previous model the generator keeps.
 */
package solvitix.model.palio.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import solvitix.model.AbstractModelElement;
import solvitix.model.palio.CompilationAnalyze;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.*;
import solvitix.project.Session;
import torn.omea.framework.errors.OmeaException;

public class PalioModelGeneratorTest extends GeneratorTestBase {

	@Test
	public void templateConstructsInSourceOrder() {
		PalioInternalModel model = generate("Hi $@a, $g $@b[$i] $@c.size(1) $h[2] $f(x) $<=(1, 2) $[page.x] $[page.x](1) $[12] $[12]() $ end");
		// Plain text, the punctuation between constructs and the lone "$" before "end" yield no
		// elements, so eleven constructs give eleven children.
		assertEquals(11, model.getChildren().size());
		PalioModelLocalVariable local = check(at(model, 0), PalioModelLocalVariable.class, "$@a");
		// Names keep their sigils: the local variable's name is "$@a", not "a".
		assertEquals("$@a", local.getName());
		assertTrue(local.isStartsWithDollar());
		assertFalse(local.isDeclaration());
		assertTrue(check(at(model, 1), PalioModelGlobalVariable.class, "$g").isStartsWithDollar());
		PalioModelArrayAccess array = check(at(model, 2), PalioModelArrayAccess.class, "$@b[$i]");
		assertEquals("$@b", ((PalioModelLocalVariable) array.getArrayContainer()).getName());
		check(array.getArrayIndex(), PalioModelGlobalVariable.class, "$i");
		PalioModelLocalVariableMethod method = check(at(model, 3), PalioModelLocalVariableMethod.class, "$@c.size(1)");
		assertEquals("size", method.getName());
		check(method.getVariable(), PalioModelLocalVariable.class, "$@c");
		check(method.getParameterContainer(), PalioModelParameterContainer.class, "(1)");
		assertEquals("$h", ((PalioModelGlobalVariable) check(at(model, 4), PalioModelArrayAccess.class, "$h[2]").getArrayContainer()).getName());
		PalioModelMethod call = check(at(model, 5), PalioModelMethod.class, "$f(x)");
		assertFalse(call.isOperator());
		assertTrue(call.isStartsWithDollar());
		check(at(call, 0, 0), PalioModelConstant.class, "x");
		PalioModelMethod operator = check(at(model, 6), PalioModelMethod.class, "$<=(1, 2)");
		assertTrue(operator.isOperator());
		assertEquals(2, operator.getParameterContainer().getChildren().size());
		assertEquals("$[page.x]", check(at(model, 7), PalioModelObjectByCode.class, "$[page.x]").getCode());
		// Path 8, 0, 0 goes from the reference to its parameter container, child 0 of every
		// parametrized expression, then to its first parameter.
		check(at(model, 8, 0, 0), PalioModelNumeric.class, "1");
		check(at(model, 9), PalioModelObjectByID.class, "$[12]");
		// A by-id reference followed by empty parentheses is still one element, and its span takes
		// in the parentheses.
		check(at(model, 10), PalioModelObjectByID.class, "$[12]()");
	}

	@Test
	public void parametersLandInTheirContainers() {
		// Fourteen parameters, one per literal or expression kind; the escaped quote inside the
		// string must not end it.
		PalioInternalModel model = generate("$f(\"a \\\" b\", #2024-05-01#, yes, -7, now, a.b, @v, @a[1], @m.get(2), {x $y {z $w}}, (p $q), [1, @b], (Long) @x, w[1])");
		PalioModelParameterContainer params = ((PalioModelMethod) at(model, 0)).getParameterContainer();
		assertEquals(14, params.getChildren().size());
		// getValue keeps the surrounding quotes and the backslash escape exactly as written.
		assertEquals("\"a \\\" b\"", check(at(params, 0), PalioModelDoubleQuoteString.class, "\"a \\\" b\"").getValue());
		check(at(params, 1), PalioModelDate.class, "#2024-05-01#");
		check(at(params, 2), PalioModelConstant.class, "yes");
		check(at(params, 3), PalioModelNumeric.class, "-7");
		// A built-in method is recognised in lower case too, and its name stays as written.
		assertEquals("now", check(at(params, 4), PalioModelBuiltInMethod.class, "now").getName());
		check(at(params, 5), PalioModelConstant.class, "a.b");
		assertFalse(check(at(params, 6), PalioModelLocalVariable.class, "@v").isStartsWithDollar());
		PalioModelArrayAccess array = check(at(params, 7), PalioModelArrayAccess.class, "@a[1]");
		assertEquals("@a", check(array.getArrayContainer(), PalioModelLocalVariable.class, "@a").getName());
		// A method on a local variable lists the variable first and its parameter container
		// second, so 8, 1, 0 reaches the argument 2.
		check(at(params, 8, 1, 0), PalioModelNumeric.class, "2");
		// The words x and z yield nothing and the inner braces add no element of their own, so $y
		// and $w are both direct children.
		PalioModelBraceBlock brace = check(at(params, 9), PalioModelBraceBlock.class, "{x $y {z $w}}");
		check(at(brace, 0), PalioModelGlobalVariable.class, "$y");
		check(at(brace, 1), PalioModelGlobalVariable.class, "$w");
		check(at(params, 10, 0), PalioModelGlobalVariable.class, "$q");
		check(at(params, 11, 0, 1), PalioModelLocalVariable.class, "@b");
		PalioModelClassCast cast = check(at(params, 12), PalioModelClassCast.class, "(Long) @x");
		assertEquals("Long", cast.getClassElement().getName());
		check(cast.getExpression(), PalioModelLocalVariable.class, "@x");
		// Without a dollar or at-sign, w[1] is a plain constant rather than an array access.
		check(at(params, 13), PalioModelConstant.class, "w[1]");
	}

	@Test
	public void importParametersAndComments() {
		PalioInternalModel model = generate("$import(a.b.C) $#params(Long @id, String @name)\n$/* x\n y */ $// to the end\nnext");
		// The import's name is its whole text, not just a.b.C.
		assertEquals("$import(a.b.C)", check(at(model, 0), PalioModelImport.class, "$import(a.b.C)").getName());
		PalioModelHashParameters params = check(at(model, 1), PalioModelHashParameters.class, "$#params(Long @id, String @name)");
		PalioModelClassCast second = (PalioModelClassCast) at(params.getParameterContainer(), 1);
		// Inside $#params each "Type @name" pair becomes a class cast whose class and variable are
		// both flagged as declarations.
		assertTrue(check(second.getClassElement(), PalioModelClassElement.class, "String").isDeclaration());
		assertTrue(((PalioModelLocalVariable) check(second.getExpression(), PalioModelLocalVariable.class, "@name")).isDeclaration());
		check(at(model, 2), PalioModelMultiComment.class, "$/* x\n y */");
		check(at(model, 3), PalioModelSingleComment.class, "$// to the end");
		// Both comment kinds become elements; the trailing word does not.
		assertEquals(4, model.getChildren().size());
	}

	@Test
	public void everyElementHasItsParent() {
		PalioInternalModel model = generate("$f({$g(@a[1])}) ${ @x = 1 }");
		PalioModelElement call = at(model, 0);
		// Top-level elements have no parent, because the model root is not set as their parent.
		assertNull(call.getParent());
		assertSame(call, at(call, 0).getParent());
		assertSame(at(call, 0), at(call, 0, 0).getParent());
		assertSame(at(call, 0, 0), at(call, 0, 0, 0).getParent());
		assertNull(at(model, 1).getParent());
		assertParents(call);
		assertParents(at(model, 1));
	}

	/**
	 * Walks the whole subtree, skipping the null children that fixed child lists can hold.
	 */
	private static void assertParents(AbstractModelElement element) {
		for (AbstractModelElement child : element.getChildren()) {
			if (child != null) {
				assertSame(element, child.getParent());
				assertParents(child);
			}
		}
	}

	@Test
	public void recoversFromMissingClosers() throws OmeaException {
		// Each unclosed construct ends where the next construct starts or where an outer closer
		// appears; e.g. ']' ends both $n( and the array.
		PalioInternalModel model = generate("$f(@x $g() $a[1 $h() $k($@b[1) $m([$n(@y], @z)");
		check(at(model, 0), PalioModelMethod.class, "$f(@x");
		check(at(model, 1), PalioModelMethod.class, "$g()");
		check(at(model, 2), PalioModelArrayAccess.class, "$a[1");
		check(at(model, 3), PalioModelMethod.class, "$h()");
		PalioModelArrayAccess access = check(at(model, 4, 0, 0), PalioModelArrayAccess.class, "$@b[1");
		assertEquals("$@b", ((PalioModelLocalVariable) access.getArrayContainer()).getName());
		check(at(model, 5, 0, 0, 0, 0), PalioModelMethod.class, "$n(@y");
		check(at(model, 5, 0, 1), PalioModelLocalVariable.class, "@z");
		// One recognition error per unclosed construct, at the token found in place of its closer.
		assertEquals(4, model.getErrorList().size());
		try {
			new CompilationAnalyze(new Session()).make(model);
			fail();
		} catch (OmeaException e) {
			// Positions are zero-based columns: $g starts at column 6 of "$f(@x $g()...". The
			// errors are joined by "; ".
			assertEquals("4 syntax errors: line 1:6 at '$g'; line 1:16 at '$h'; line 1:29 at ')'; line 1:40 at ']'", e.getMessage());
		}
		PalioInternalModel brackets = generate("$k($a[1) $k(@a[1)");
		check(at(brackets, 0, 0, 0), PalioModelArrayAccess.class, "$a[1");
		check(at(brackets, 1, 0, 0), PalioModelArrayAccess.class, "@a[1");
		// Input that ends inside a call gives an error with no usable token, which is reported as
		// "at end of input".
		PalioInternalModel unfinished = generate("Hello $f(1, 2");
		assertEquals(1, unfinished.getErrorList().size());
		try {
			new CompilationAnalyze(new Session()).make(unfinished);
			fail();
		} catch (OmeaException e) {
			assertEquals("1 syntax error: at end of input", e.getMessage());
		}
		// With no errors, make returns normally instead of throwing.
		new CompilationAnalyze(new Session()).make(generate("$f(1)"));
		assertTrue(generator.getInternalModel().getErrorList().isEmpty());
	}

	@Test
	public void emptyContentAndPreviousModel() {
		// Nothing is kept as the previous model before the first generate.
		assertNull(generator.getPreviousInternalModel());
		PalioInternalModel empty = generate("");
		assertEquals(0, empty.getElementEnd());
		assertTrue(empty.getChildren().isEmpty());
		PalioInternalModel previous = generator.getPreviousInternalModel();
		assertEquals(0, previous.getElementStart());
		assertEquals(0, previous.getElementEnd());
		generate("text only");
		// Each generate keeps the model it replaces, so after the second run the previous model is
		// the very object the first run returned.
		assertSame(empty, generator.getPreviousInternalModel());
		assertTrue(generator.getInternalModel().getChildren().isEmpty());
	}
}
