/*
 * Parses the file named by the first argument with PalioModelGenerator, then prints the model tree
 * depth first. Each element gets one line with its class, offsets and source text, and one line
 * per recorded syntax error follows.
 */
package examples;

import java.nio.file.Files;
import java.nio.file.Path;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

import solvitix.model.AbstractModelElement;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.generator.PalioModelGenerator;
import solvitix.project.Session;

/**
 * Parses the Palio file named on the command line and prints its internal model as a tree, then
 * each syntax error.
 */
public class GeneratorExample {

	public static void main(String[] args) throws Exception {
		String content = Files.readString(Path.of(args[0]));
		PalioModelGenerator generator = new PalioModelGenerator(new Session());
		generator.setModelContent(content);
		generator.generate();
		PalioInternalModel model = generator.getInternalModel();
		print(model, "", content);
		for (RecognitionException e : model.getErrorList()) {
			// An error with no token, or with the end-of-file token, has no text to show, so it is
			// reported as end of input.
			boolean endOfInput = e.token == null || e.token.getType() == Token.EOF;
			System.out.println("syntax error at " + (endOfInput ? "end of input"
					: "line " + e.line + ":" + e.charPositionInLine + ", found '" + e.token.getText() + "'"));
		}
	}

	private static void print(AbstractModelElement element, String indent, String content) {
		// Returning on null lets the recursion accept a missing model or a null child without
		// failing.
		if (element == null) {
			return;
		}
		int start = element.getElementStart();
		int end = element.getElementEnd();
		// Source text is cut only when start is non-negative and end is not before start,
		// otherwise it prints as empty; newlines are escaped so each element stays on one line.
		String text = start >= 0 && end >= start ? content.substring(start, end).replace("\n", "\\n") : "";
		System.out.println(indent + element.getClass().getSimpleName() + " " + start + ".." + end + " " + text);
		for (AbstractModelElement child : element.getChildren()) {
			// Each level of nesting adds one tab of indentation.
			print(child, indent + "\t", content);
		}
	}
}
