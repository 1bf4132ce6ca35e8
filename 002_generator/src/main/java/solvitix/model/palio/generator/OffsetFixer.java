package solvitix.model.palio.generator;

import org.antlr.runtime.CommonToken;

/**
 * Turns ANTLR token positions into element offsets: the start index, and the stop index + 1 as
 * an exclusive end. A token that was not read from the content gives -1.
 */
public class OffsetFixer {

	public static int getStartOffset(CommonToken token) {
		return token.getTokenIndex() < 0 ? -1 : token.getStartIndex();
	}

	public static int getStopOffset(CommonToken token) {
		return token.getTokenIndex() < 0 ? -1 : token.getStopIndex() + 1;
	}
}
