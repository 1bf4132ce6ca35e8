package pl.com.obtalor.jpalio.grammar;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.TokenStream;

/**
 * The Palio parser that keeps the errors it reports in a list instead of printing them.
 */
public class PalioParserForASTAdapter extends PalioParserForAST {

	private final List<RecognitionException> errorList = new ArrayList<RecognitionException>();

	public PalioParserForASTAdapter(TokenStream input) {
		super(input);
	}

	@Override
	public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
		errorList.add(e);
	}

	public List<RecognitionException> getErrorList() {
		return errorList;
	}

	public boolean isTreeGenerationSuccessful() {
		return errorList.isEmpty();
	}
}
