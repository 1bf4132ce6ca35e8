package solvitix.model.palio.generator;

import static org.junit.Assert.assertEquals;

import solvitix.model.AbstractModelElement;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.project.Session;

/**
 * Runs the generator over a text and reaches into the model it builds.
 */
abstract class GeneratorTestBase {

	protected final PalioModelGenerator generator = new PalioModelGenerator(new Session());
	protected String content;

	protected PalioInternalModel generate(String text) {
		content = text;
		generator.setModelContent(text);
		generator.generate();
		return generator.getInternalModel();
	}

	/** Follows child indices down from the element. */
	protected static PalioModelElement at(PalioModelElement element, int... path) {
		for (int index : path) {
			element = element.getChildren().get(index);
		}
		return element;
	}

	/** Checks the class and the bounds, given as the source text they span. */
	@SuppressWarnings("unchecked")
	protected <T extends AbstractModelElement> T check(Object element, Class<T> type, String text) {
		assertEquals(type, element.getClass());
		T typed = (T) element;
		assertEquals(text, content.substring(typed.getElementStart(), typed.getElementEnd()));
		return typed;
	}
}
