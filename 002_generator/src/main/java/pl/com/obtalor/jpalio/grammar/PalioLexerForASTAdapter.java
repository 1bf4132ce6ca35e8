package pl.com.obtalor.jpalio.grammar;

import java.io.IOException;
import java.io.StringReader;

import org.antlr.runtime.ANTLRReaderStream;

/**
 * The Palio lexer over the text of one object.
 */
public class PalioLexerForASTAdapter extends PalioLexerForAST {

	public PalioLexerForASTAdapter(String content) throws IOException {
		super(new ANTLRReaderStream(new StringReader(content)));
	}
}
