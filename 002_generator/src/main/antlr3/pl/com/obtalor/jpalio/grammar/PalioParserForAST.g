/**
 * Parser of Palio templates into the AST that PalioModelGenerator reads. The generator reads
 * node types and child positions, so every rewrite below keeps its shape exactly.
 */
parser grammar PalioParserForAST;

options {
	tokenVocab=PalioForAST;
	output=AST;
}

@header {
package pl.com.obtalor.jpalio.grammar;
}

@members {
	/**
	 * A cast operand on a side of a relation, '&&', '||', '?:' or on the left of '=' becomes one
	 * node holding the cast and the operand.
	 */
	private void wrapCastSides(Tree node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			wrapCastSides(node.getChild(i));
		}
		int type = node.getType();
		boolean sides = type == EQ || type == NEQ || type == LTGT || type == LT || type == LE || type == GT
				|| type == GE || type == AND || type == OR || type == QUESTION;
		int last = type == ASSIGN ? 1 : sides ? node.getChildCount() - 1 : 0;
		for (int i = 0; i < last && i < node.getChildCount() - 1; i++) {
			if (node.getChild(i).getType() == CAST) {
				Tree operand = (Tree) adaptor.create(CAST_OPERAND, "CAST_OPERAND");
				operand.addChild(node.getChild(i));
				operand.addChild(node.getChild(i + 1));
				node.replaceChildren(i, i + 1, operand);
			}
		}
	}
}

allRules
@after { wrapCastSides((Tree) retval.tree); }
	: templateItem* EOF
	;

// ---- template (T) ----

templateItem
	: templateElement
	| TEXT!
	;

templateElement
	: dollarConstruct
	| MULTI_COMMENT -> ^(MULTI_COMMENT_NODE MULTI_COMMENT)
	| SINGLE_COMMENT -> ^(SINGLE_COMMENT_NODE SINGLE_COMMENT)
	| IMPORT_START WORD RPAREN -> ^(IMPORT IMPORT_START WORD RPAREN)
	| HASH_PARAMS_START (hashParameter (COMMA hashParameter)*)? RPAREN
		-> ^(HASH_PARAMS HASH_PARAMS_START hashParameter* RPAREN)
	| superPalioBlock
	;

hashParameter
	: t=WORD n=LOCAL -> TYPE[$t] PARAM_NAME[$n]
	;

braceContent
	: templateItem
	| LBRACE! braceContent* RBRACE!
	;

parenContent
	: templateItem
	| BLOCK_LPAREN! parenContent* RPAREN!
	;

// constructs that stand both in templates and in parameters
dollarConstruct
	: DOLLAR_LOCAL (d=DOT NAME LPAREN parameters? RPAREN)?
		-> {$d != null}? ^(DOLLAR_LOCAL_METHOD_ACCESS DOLLAR_LOCAL ^(METHOD NAME) LPAREN parameters? RPAREN)
		-> DOLLAR_LOCAL
	| DOLLAR_LOCAL_ARRAY index RBRACKET -> ^(DOLLAR_LOCAL_ARRAY_ACCESS DOLLAR_LOCAL_ARRAY index RBRACKET)
	| DOLLAR_GLOBAL
	| DOLLAR_GLOBAL_ARRAY index RBRACKET -> ^(DOLLAR_GLOBAL_ARRAY_ACCESS DOLLAR_GLOBAL_ARRAY index RBRACKET)
	| DOLLAR_CALL LPAREN parameters? RPAREN -> ^(CALL DOLLAR_CALL parameters? RPAREN)
	| OPERATOR LPAREN parameters? RPAREN -> ^(OPERATOR_CALL OPERATOR parameters? RPAREN)
	| OBJECT_CODE (p=LPAREN parameters? RPAREN)?
		-> {$p != null}? ^(OBJECT_CODE_CALL OBJECT_CODE parameters? RPAREN)
		-> OBJECT_CODE
	| OBJECT_ID (p=LPAREN parameters? RPAREN)?
		-> {$p != null}? ^(OBJECT_ID_CALL OBJECT_ID parameters? RPAREN)
		-> OBJECT_ID
	;

// ---- Palio parameters (P) ----

parameters
	: castParameter (COMMA castParameter)* -> ^(PARAMS castParameter+)
	;

index
	: castParameter -> ^(INDEX_PARAMS castParameter)
	;

castParameter
	: cast? parameter
	;

cast
	: castTokens -> ^(CAST castTokens)
	;

castTokens
	: CAST_LPAREN WORD RPAREN
	| LPAREN NAME (DOT NAME)* RPAREN
	;

parameter
	: dollarConstruct
	| LOCAL (d=DOT NAME LPAREN parameters? RPAREN)?
		-> {$d != null}? ^(LOCAL_METHOD_ACCESS LOCAL ^(METHOD NAME) LPAREN parameters? RPAREN)
		-> LOCAL
	| LOCAL_ARRAY index RBRACKET -> ^(LOCAL_ARRAY_ACCESS LOCAL_ARRAY index RBRACKET)
	| STRING -> ^(STRING_NODE STRING)
	| DATE -> ^(DATE_NODE DATE)
	| LBRACE braceContent* RBRACE -> ^(BRACE_BLOCK LBRACE braceContent* RBRACE)
	| BLOCK_LPAREN parenContent* RPAREN -> ^(PAREN_BLOCK BLOCK_LPAREN parenContent* RPAREN)
	| parameterArray
	| WORD parameterArray? -> ^(WORD_PARAM WORD parameterArray?)
	;

parameterArray
	: lb=LBRACKET (castParameter (COMMA castParameter)*)? RBRACKET
		-> ^(ARRAY ^(ARRAY_PARAMS[$lb] castParameter*) RBRACKET)
	;

// ---- SuperPalio (S) ----

superPalioBlock
	: SP_START statements? RBRACE -> ^(SP_BLOCK SP_START statements? RBRACE)
	;

statements
	: expression (SEMI expression)* SEMI? -> ^(STATEMENTS expression+)
	;

callArguments
	: expression (COMMA expression)* -> ^(PARAMS expression+)
	;

arrayItems
	: expression (COMMA expression)* -> ^(ARRAY_PARAMS expression+)
	;

methodArguments
	: expression (COMMA expression)* -> ^(BRACE_BLOCK expression+)
	;

arrayIndex
	: expression -> ^(ARRAY_PARAMS expression)
	;

expression
	: conditional (ASSIGN^ expression)?
	;

conditional
	: disjunction (QUESTION^ conditional COLON! conditional)?
	;

disjunction
	: conjunction (OR^ conjunction)*
	;

conjunction
	: relation (AND^ relation)*
	;

relation
	: additive ((EQ^ | NEQ^ | LTGT^ | LT^ | LE^ | GT^ | GE^) additive)?
	;

additive
	: multiplicative ((PLUS^ | MINUS^) multiplicative)*
	;

multiplicative
	: castUnary ((STAR^ | SLASH^) castUnary)*
	;

castUnary
	: (cast unary)=> cast unary
	| unary
	;

unary
	: NOT^ unary
	| operand
	;

operand
	: LOCAL (d=DOT NAME LPAREN methodArguments? RPAREN)?
		-> {$d != null}? ^(LOCAL_METHOD_ACCESS LOCAL ^(METHOD NAME methodArguments? RPAREN))
		-> LOCAL
	| LOCAL_ARRAY arrayIndex RBRACKET -> ^(LOCAL_ARRAY_ACCESS LOCAL_ARRAY arrayIndex RBRACKET)
	| DOLLAR_LOCAL (d=DOT NAME LPAREN methodArguments? RPAREN)?
		-> {$d != null}? ^(DOLLAR_LOCAL_METHOD_ACCESS DOLLAR_LOCAL ^(METHOD NAME methodArguments? RPAREN))
		-> DOLLAR_LOCAL
	| DOLLAR_LOCAL_ARRAY arrayIndex RBRACKET -> ^(DOLLAR_LOCAL_ARRAY_ACCESS DOLLAR_LOCAL_ARRAY arrayIndex RBRACKET)
	| DOLLAR_GLOBAL
	| DOLLAR_GLOBAL_ARRAY arrayIndex RBRACKET -> ^(DOLLAR_GLOBAL_ARRAY_ACCESS DOLLAR_GLOBAL_ARRAY arrayIndex RBRACKET)
	| DOLLAR_CALL LPAREN callArguments? RPAREN -> ^(CALL DOLLAR_CALL callArguments? RPAREN)
	| NAME (p=LPAREN callArguments? RPAREN | b=LBRACKET arrayIndex RBRACKET)?
		-> {$p != null}? ^(CALL NAME callArguments? RPAREN)
		-> {$b != null}? ^(SP_NAME_ARRAY ^(SP_NAME NAME) LBRACKET arrayIndex RBRACKET)
		-> ^(SP_NAME NAME)
	| OPERATOR LPAREN callArguments? RPAREN -> ^(OPERATOR_CALL OPERATOR callArguments? RPAREN)
	| OBJECT_CODE (p=LPAREN callArguments? RPAREN)?
		-> {$p != null}? ^(OBJECT_CODE_CALL OBJECT_CODE callArguments? RPAREN)
		-> OBJECT_CODE
	| OBJECT_ID (p=LPAREN callArguments? RPAREN)?
		-> {$p != null}? ^(OBJECT_ID_CALL OBJECT_ID callArguments? RPAREN)
		-> OBJECT_ID
	| STRING -> ^(STRING_NODE STRING)
	| MINUS? INT -> ^(INT_NUMBER MINUS? INT)
	| MINUS? DECIMAL -> ^(DECIMAL_NUMBER MINUS? DECIMAL)
	| LBRACKET arrayItems? RBRACKET -> ^(ARRAY LBRACKET arrayItems? RBRACKET)
	| LBRACE statements? RBRACE -> ^(BRACE_BLOCK LBRACE statements? RBRACE)
	| LPAREN callArguments? RPAREN -> ^(PAREN_BLOCK LPAREN callArguments? RPAREN)
	| superPalioBlock
	;
