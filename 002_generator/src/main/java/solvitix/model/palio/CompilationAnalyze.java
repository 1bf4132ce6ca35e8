package solvitix.model.palio;

import java.util.List;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

import solvitix.project.Session;
import torn.omea.framework.errors.OmeaException;

/**
 * Reports the syntax errors recorded on an internal model.
 */
public class CompilationAnalyze {
	private final Session session;

	public CompilationAnalyze(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * Throws one exception naming every syntax error of the model, e.g.
	 * "2 syntax errors: line 1:7 at '$g'; at end of input".
	 */
	public void make(PalioInternalModel model) throws OmeaException {
		List<RecognitionException> errors = model.getErrorList();
		if (errors.isEmpty()) return;
		StringBuilder message = new StringBuilder(errors.size() + (errors.size() == 1 ? " syntax error:" : " syntax errors:"));
		String separator = " ";
		for (RecognitionException error : errors) {
			boolean endOfInput = error.token == null || error.token.getType() == Token.EOF;
			message.append(separator).append(endOfInput ? "at end of input"
					: "line " + error.line + ':' + error.charPositionInLine + " at '" + error.token.getText() + "'");
			separator = "; ";
		}
		throw new OmeaException(message.toString());
	}
}
