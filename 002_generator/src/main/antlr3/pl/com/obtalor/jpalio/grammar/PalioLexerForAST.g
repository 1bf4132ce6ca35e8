/**
 * Lexer of Palio templates. It keeps a stack of modes: template text (T), Palio parameters (P)
 * and SuperPalio code (S). Each mode reads its characters in the member methods below; the two
 * rules only choose between text and code.
 */
lexer grammar PalioLexerForAST;

options {
	tokenVocab=PalioForAST;
}

@header {
package pl.com.obtalor.jpalio.grammar;

import java.util.ArrayList;
import java.util.List;
}

@members {
	private static final int T_TOP = 0, T_BRACE = 1, T_PAREN = 2;
	private static final int P_PAREN = 3, P_BRACKET = 4;
	private static final int S_BRACE = 5, S_PAREN = 6, S_BRACKET = 7;
	private static final String[] OPERATORS = { "==", "!=", "<=", ">=", "&&", "||", "=", "<", ">", "+", "-", "*", "/", "!" };

	private final List<Integer> modes = new ArrayList<Integer>(List.of(T_TOP));
	/** The next '(' opens the parameters of a call. */
	private boolean callParen;
	/** A local variable is followed by '.method(': the dot and the name are code. */
	private boolean methodTail;

	private int mode() {
		return modes.get(modes.size() - 1);
	}

	private boolean inTemplate() {
		return mode() <= T_PAREN && !callParen && !methodTail;
	}

	private boolean inSuperPalio() {
		return mode() >= S_BRACE;
	}

	private void push(int mode) {
		modes.add(mode);
	}

	/** Pops down to the innermost mode that the closer closes; with none, nothing is popped. */
	private void close(int template, int param, int superPalio) {
		for (int i = modes.size() - 1; i > 0; i--) {
			int mode = modes.get(i);
			if (mode == template || mode == param || mode == superPalio) {
				modes.subList(i, modes.size()).clear();
				return;
			}
		}
	}

	private void consume(int count) {
		for (int i = 0; i < count; i++) {
			input.consume();
		}
	}

	private boolean ahead(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (input.LA(i + 1) != text.charAt(i)) return false;
		}
		return true;
	}

	private static boolean isNameStart(int c) {
		return c == '_' || Character.isLetter(c);
	}

	private static boolean isNamePart(int c) {
		return c == '_' || Character.isLetterOrDigit(c);
	}

	private static boolean isWordChar(int c) {
		return c != CharStream.EOF && !Character.isWhitespace(c) && ",()[]{}\"#$@".indexOf(c) < 0;
	}

	private void name() {
		while (isNamePart(input.LA(1))) input.consume();
	}

	/** A name just read is followed by '.name('. */
	private boolean methodFollows() {
		if (input.LA(1) != '.' || !isNameStart(input.LA(2))) return false;
		int i = 3;
		while (isNamePart(input.LA(i))) i++;
		return input.LA(i) == '(';
	}

	private int bracketMode() {
		return inSuperPalio() ? S_BRACKET : P_BRACKET;
	}

	/** A variable name read after '@' or '$@': an array access, a method access or the variable. */
	private int variable(int plain, int array) {
		name();
		if (input.LA(1) == '[') {
			input.consume();
			push(bracketMode());
			return array;
		}
		methodTail = !inSuperPalio() && methodFollows();
		return plain;
	}

	/** Reads what follows a '$'; a '$' that starts no construct is text. */
	private int dollar() {
		int c = input.LA(1);
		if (c == '@' && isNameStart(input.LA(2))) {
			input.consume();
			return variable(DOLLAR_LOCAL, DOLLAR_LOCAL_ARRAY);
		}
		if (c == '{') {
			input.consume();
			push(S_BRACE);
			return SP_START;
		}
		if (ahead("/*")) {
			consume(2);
			while (input.LA(1) != CharStream.EOF && !ahead("*/")) input.consume();
			consume(input.LA(1) == CharStream.EOF ? 0 : 2);
			return MULTI_COMMENT;
		}
		if (ahead("//")) {
			while (input.LA(1) != CharStream.EOF && input.LA(1) != '\n') input.consume();
			return SINGLE_COMMENT;
		}
		if (ahead("#params(") || ahead("import(")) {
			consume(c == '#' ? 8 : 7);
			push(P_PAREN);
			return c == '#' ? HASH_PARAMS_START : IMPORT_START;
		}
		if (isNameStart(c)) {
			name();
			if (input.LA(1) == '[') {
				input.consume();
				push(bracketMode());
				return DOLLAR_GLOBAL_ARRAY;
			}
			callParen = input.LA(1) == '(';
			return callParen ? DOLLAR_CALL : DOLLAR_GLOBAL;
		}
		if (c == '[') {
			int i = 2;
			boolean digits = true;
			while (isNamePart(input.LA(i)) || input.LA(i) == '.') {
				digits &= Character.isDigit(input.LA(i));
				i++;
			}
			if (i > 2 && input.LA(i) == ']') {
				consume(i);
				callParen = input.LA(1) == '(';
				return digits ? OBJECT_ID : OBJECT_CODE;
			}
		}
		for (String operator : OPERATORS) {
			if (ahead(operator + "(")) {
				consume(operator.length());
				callParen = true;
				return OPERATOR;
			}
		}
		return TEXT;
	}

	/** Template mode: text up to a '$' or to a bracket that the block pairs up. */
	private int template() {
		int c = input.LA(-1);
		int mode = mode();
		if (c == '$') return dollar();
		if (mode == T_BRACE && c == '{' || mode == T_PAREN && c == '(') {
			push(mode);
			return c == '{' ? LBRACE : BLOCK_LPAREN;
		}
		if (mode == T_BRACE && c == '}' || mode == T_PAREN && c == ')') {
			modes.remove(modes.size() - 1);
			return c == '}' ? RBRACE : RPAREN;
		}
		while (true) {
			int next = input.LA(1);
			if (next == CharStream.EOF || next == '$' || mode == T_BRACE && (next == '{' || next == '}')
					|| mode == T_PAREN && (next == '(' || next == ')')) {
				return TEXT;
			}
			input.consume();
		}
	}

	/** A '(' in parameters that holds one word and stands before a parameter is a cast. */
	private boolean castFollows() {
		int i = 1;
		while (Character.isWhitespace(input.LA(i))) i++;
		int start = i;
		while (isWordChar(input.LA(i))) i++;
		if (i == start) return false;
		while (Character.isWhitespace(input.LA(i))) i++;
		if (input.LA(i++) != ')') return false;
		while (Character.isWhitespace(input.LA(i))) i++;
		int next = input.LA(i);
		return next != CharStream.EOF && ",)]}".indexOf(next) < 0;
	}

	/** Parameter and SuperPalio modes. */
	private int code() {
		int c = input.LA(-1);
		boolean superPalio = inSuperPalio();
		if (Character.isWhitespace(c)) {
			while (Character.isWhitespace(input.LA(1))) input.consume();
			return WS;
		}
		if (methodTail && c == '.') return DOT;
		if (methodTail && isNameStart(c)) {
			name();
			return NAME;
		}
		switch (c) {
		case '$': return dollar();
		case ',': return COMMA;
		case '(':
			boolean call = callParen || methodTail;
			callParen = methodTail = false;
			if (superPalio || call) {
				push(superPalio ? S_PAREN : P_PAREN);
				return LPAREN;
			}
			if (castFollows()) {
				push(P_PAREN);
				return CAST_LPAREN;
			}
			push(T_PAREN);
			return BLOCK_LPAREN;
		case '[':
			push(bracketMode());
			return LBRACKET;
		case '{':
			push(superPalio ? S_BRACE : T_BRACE);
			return LBRACE;
		case ')':
			close(T_PAREN, P_PAREN, S_PAREN);
			return RPAREN;
		case ']':
			close(-1, P_BRACKET, S_BRACKET);
			return RBRACKET;
		case '}':
			close(T_BRACE, -1, S_BRACE);
			return RBRACE;
		case '"':
			while (input.LA(1) != CharStream.EOF && input.LA(1) != '"') {
				consume(input.LA(1) == '\\' ? 2 : 1);
			}
			consume(input.LA(1) == '"' ? 1 : 0);
			return STRING;
		case '@':
			return isNameStart(input.LA(1)) ? variable(LOCAL, LOCAL_ARRAY) : TEXT;
		}
		if (superPalio) return superPalio(c);
		if (c == '#') {
			while (input.LA(1) != CharStream.EOF && input.LA(1) != '#') input.consume();
			consume(input.LA(1) == '#' ? 1 : 0);
			return DATE;
		}
		while (isWordChar(input.LA(1))) input.consume();
		return WORD;
	}

	/** SuperPalio operators, punctuation, numbers and names. */
	private int superPalio(int c) {
		int next = input.LA(1);
		switch (c) {
		case ';': return SEMI;
		case '.': return DOT;
		case ':': return COLON;
		case '?': return QUESTION;
		case '+': return PLUS;
		case '-': return MINUS;
		case '*': return STAR;
		case '/': return SLASH;
		case '=':
			consume(next == '=' ? 1 : 0);
			return next == '=' ? EQ : ASSIGN;
		case '!':
			consume(next == '=' ? 1 : 0);
			return next == '=' ? NEQ : NOT;
		case '<':
			consume(next == '=' || next == '>' ? 1 : 0);
			return next == '=' ? LE : next == '>' ? LTGT : LT;
		case '>':
			consume(next == '=' ? 1 : 0);
			return next == '=' ? GE : GT;
		case '&':
		case '|':
			if (next != c) return TEXT;
			input.consume();
			return c == '&' ? AND : OR;
		}
		if (Character.isDigit(c)) {
			while (Character.isDigit(input.LA(1))) input.consume();
			if (input.LA(1) != '.' || !Character.isDigit(input.LA(2))) return INT;
			input.consume();
			while (Character.isDigit(input.LA(1))) input.consume();
			return DECIMAL;
		}
		if (isNameStart(c)) {
			name();
			return NAME;
		}
		return TEXT;
	}
}

TEXT
	: {inTemplate()}?=> . { $type = template(); }
	;

WS
	: {!inTemplate()}?=> . { $type = code(); if ($type == WS) $channel = HIDDEN; }
	;
