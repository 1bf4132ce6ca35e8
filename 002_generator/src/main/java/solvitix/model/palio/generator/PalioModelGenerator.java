/*
 * Builds an in-memory model of Palio and SuperPalio source from the text given to setModelContent.
 * It lexes and parses that text with the ANTLR-generated Palio parser, then walks the tree and
 * turns each recognized node into a model element whose start and end offsets point into the text.
 * generate drives one run: it keeps the prior internal model, gets a fresh one spanning the whole
 * text, fills it from the tree, links parents and hands it to CompilationAnalyze. Plain Palio
 * nodes go through getElementForPalioBlock and addParametersToNode; SP_BLOCK subtrees switch to
 * getSuperPalioExpression, which also flattens chains of arithmetic, logical and comparison
 * operators. All builders read the shared objectContent and internalModel fields, so
 * setModelContent must come before generate, and each run overwrites the model fields.
 */
package solvitix.model.palio.generator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import solvitix.model.AbstractModelElement;
import solvitix.model.engine.ModelGenerator;
import solvitix.model.palio.CompilationAnalyze;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;
import solvitix.model.palio.PalioModelParametrizedExpression;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.element.PalioModelArray;
import solvitix.model.palio.element.PalioModelArrayAccess;
import solvitix.model.palio.element.PalioModelBraceBlock;
import solvitix.model.palio.element.PalioModelBuiltInMethod;
import solvitix.model.palio.element.PalioModelClassCast;
import solvitix.model.palio.element.PalioModelClassElement;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelDate;
import solvitix.model.palio.element.PalioModelDoubleQuoteString;
import solvitix.model.palio.element.PalioModelGlobalVariable;
import solvitix.model.palio.element.PalioModelHashParameters;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelLocalVariableMethod;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.PalioModelMultiComment;
import solvitix.model.palio.element.PalioModelNumeric;
import solvitix.model.palio.element.PalioModelObjectByCode;
import solvitix.model.palio.element.PalioModelObjectByID;
import solvitix.model.palio.element.PalioModelParameterContainer;
import solvitix.model.palio.element.PalioModelParenBlock;
import solvitix.model.palio.element.PalioModelSingleComment;
import solvitix.model.palio.element.SuperPalioModelBlock;
import solvitix.model.palio.element.superPalio.SuperPalioModelAdditive;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.model.palio.element.superPalio.SuperPalioModelConjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelDisjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelMultiplication;
import solvitix.model.palio.element.superPalio.SuperPalioModelNegation;
import solvitix.model.palio.element.superPalio.SuperPalioModelQuestion;
import solvitix.model.palio.element.superPalio.SuperPalioModelRelation;
import solvitix.project.Session;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonErrorNode;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

import pl.com.obtalor.jpalio.grammar.PalioLexerForASTAdapter;
import pl.com.obtalor.jpalio.grammar.PalioParserForAST;
import pl.com.obtalor.jpalio.grammar.PalioParserForASTAdapter;

import torn.omea.framework.errors.OmeaException;

/**
 * The <code>PalioModelGenerator</code> class is a parser for Palio language (also as SuperPalio language).
 * The algorithm analizes raw AST model received from the Palio parser and generate internal reference model of Palio file.
 *
 */
public class PalioModelGenerator
						implements ModelGenerator<PalioInternalModel, PalioPublicModel> {
	/**
	 * Source text being modelled. Every element's text is cut from it with substring(start, stop),
	 * so offsets are character indices with an exclusive stop. It stays empty until
	 * setModelContent is called.
	 */
	private String objectContent = "";
	/**
	 * Receives the finished internal model through make at the end of each successful parse; it is
	 * built once per generator from the session.
	 */
	private CompilationAnalyze compiler;
	/**
	 * Replaced by a new model spanning 0 to objectContent.length() each time generateRawAntlrModel
	 * runs; null before the first generate.
	 */
	private PalioInternalModel internalModel = null;
	/**
	 * Model from the run before the latest one, so callers can compare old and new results; it is
	 * an empty model with zero bounds after the first run.
	 */
	private PalioInternalModel previousInternalModel = null;
	/**
	 * Created anew at the end of each generate, even when parsing produced no tree.
	 */
	private PalioPublicModel publicModel = null;
	
	
	/**
	 * The session is only passed on to the CompilationAnalyze that later processes each generated
	 * model.
	 */
	public PalioModelGenerator(Session session) {
		this.compiler = new CompilationAnalyze(session);
	}
	
	/**
	 * Null before any generate, an empty (0,0) model after the first run, and from then on the
	 * internal model of the previous run.
	 */
	public PalioInternalModel getPreviousInternalModel() {
		return previousInternalModel;
	}
	
	/**
	 * Holds the model of the latest run; it is replaced, not updated, by each generate.
	 */
	public PalioInternalModel getInternalModel() {
		return internalModel;
	}

	public PalioPublicModel getPublicModel() {
		return publicModel;
	}

	/**
	 * Runs one full generation. previousInternalModel must be captured before
	 * generateRawAntlrModel, because that call overwrites internalModel with a fresh model; with
	 * the order reversed both fields would point at the new model.
	 */
	public void generate() {
		
		System.out.println("generate1");
		try {
			if (internalModel == null) {
				previousInternalModel = new PalioInternalModel(0,0);
			} else {
				previousInternalModel = internalModel;
			}
			// The result is null when the lexer produced no tokens, or when the parser threw
			// before returning. In that case no elements are added and make is skipped, so the
			// fresh, empty internalModel stays as the result.
			PalioParserForAST.allRules_return allRulesTree = generateRawAntlrModel();
			if (allRulesTree != null) {
				// internalModel itself is passed as the root block, so the top-level nodes of the
				// tree become its direct children.
				addElementsToPalioBraceBlock((Tree) allRulesTree.getTree(), internalModel);
								
				System.out.println("Radek has not failed");
				// The raw ANTLR tree is stored on the model next to the elements built from it.
				internalModel.setDebugTree((CommonTree)allRulesTree.getTree());
								
				System.out.println("Damian has not failed");
				// A failure in make is only printed; the model built so far stays in place, and
				// publicModel is still created below.
				try {
					compiler.make(internalModel);
				} catch (OmeaException e) {
					e.printStackTrace();
				}
				
			}
			publicModel = new PalioPublicModel();
		} catch (Throwable exception) {
			exception.printStackTrace();
		}
		
		
		System.out.println("generate2");
	}

	/**
	 * Adds one element per recognized child of node to palioBlock, in tree order. Children whose
	 * type getElementForPalioBlock does not handle are skipped. A node without children adds
	 * nothing. It is called for the root and, through getPalioBraceBlock, for brace blocks nested
	 * in parameters.
	 */
	private void addElementsToPalioBraceBlock(Tree node, PalioModelBraceBlock palioBlock) {
		if (node == null || ((CommonTree)node).getChildren() == null) return;
		
		// The bound is one less than the child count, so the last child is never examined; with
		// children [a, b, c], only a and b become elements.
		int numberOfChildren = ((CommonTree)node).getChildren().size() - 1;
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = node.getChild(i);
			int nodeType = child.getType();
			PalioModelElement element = getElementForPalioBlock(child, nodeType);
			if (element != null) {
				palioBlock.addChild(element);
			}
		}
		
		// Parent links are recomputed over the whole internal model, not just palioBlock. A nested
		// block is attached to the model only after this returns, so the walk made after the root
		// loop is the one that reaches every element.
		setParentForExpressionsInInternalModel();
	}
	
	/**
	 * Same walk as addElementsToPalioBraceBlock, but fills a parenthesised block; it also leaves
	 * out the last child and recomputes parents over the whole model.
	 */
	private void addElementsToPalioParenBlock(Tree node, PalioModelParenBlock palioBlock) {
		if (node == null || ((CommonTree)node).getChildren() == null) return;

		int numberOfChildren = ((CommonTree)node).getChildren().size() - 1;
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = node.getChild(i);
			int nodeType = child.getType();
			
			PalioModelElement element = getElementForPalioBlock(child, nodeType);
			if (element != null) {
				palioBlock.addChild(element);
			}
		}
		
		setParentForExpressionsInInternalModel();
	}

	/**
	 * Maps a plain Palio node type to the builder for that construct. Unhandled types yield null,
	 * which callers treat as nothing to add. SP_BLOCK is where the walk moves into the SuperPalio
	 * builders. OBJECT_CODE_CALL here uses getObjectReferenceWithParameters, which handles a
	 * missing closing parenthesis; inside parameters getPalioObjectCodeWithParameters is used
	 * instead.
	 */
	private PalioModelElement getElementForPalioBlock(Tree child, int nodeType) {
		PalioModelElement element = null;
		if (nodeType == PalioParserForAST.DOLLAR_LOCAL) {
			element = getPalioLocalVariableWithDollar(child);
		}
		else if (nodeType == PalioParserForAST.DOLLAR_LOCAL_ARRAY_ACCESS) {
			element = getLocalVariableWithDollarArray(child);
		}
		else if (nodeType == PalioParserForAST.DOLLAR_LOCAL_METHOD_ACCESS) {
			element = getLocalVariableWithDollarMethodAccess(child);
		} 
		else if (nodeType == PalioParserForAST.DOLLAR_GLOBAL_ARRAY_ACCESS) {
		    element = getGlobalVariableArray(child);
		}
		else if (nodeType == PalioParserForAST.DOLLAR_GLOBAL) {
			element = getPalioGlobalVariableWithDollar(child);
		}
		else if (nodeType == PalioParserForAST.CALL){
			element = getPalioMethod(child, false);
		}
		else if (nodeType == PalioParserForAST.OPERATOR_CALL) {
			element = getPalioMethod(child, true);
		} 
		else if (nodeType == PalioParserForAST.OBJECT_CODE) {
			element = getPalioObjectCode(child);
		}
		else if (nodeType == PalioParserForAST.OBJECT_CODE_CALL) {
			element = getObjectReferenceWithParameters(child);
		}
		else if (nodeType == PalioParserForAST.OBJECT_ID) {
			element = getPalioObjectID(child);
		}
		else if (nodeType == PalioParserForAST.OBJECT_ID_CALL) {
			element = getObjectIDWithParameters(child);
		}
		else if (nodeType == PalioParserForAST.MULTI_COMMENT_NODE) {
			element = getMultilineCommentElement(child);
		}
		else if (nodeType == PalioParserForAST.SINGLE_COMMENT_NODE) {
			element = getSinglelineCommentElement(child);
		}
		else if (nodeType == PalioParserForAST.SP_BLOCK) {
			element = getSuperPalioBlock(child);
		} 
		else if (nodeType == PalioParserForAST.IMPORT) {
			element = getImportElement(child);
		}
		else if (nodeType == PalioParserForAST.HASH_PARAMS) {
			element = getHashParametersElement(child);
		}
		return element;
	}

	/**
	 * Builds a hash-parameters element from a node laid out as an opening child, then alternating
	 * TYPE and PARAM_NAME children, then a closing child. Each TYPE/PARAM_NAME pair becomes a
	 * PalioModelClassCast of a class element over a local variable, added to the element's
	 * parameter container. Returns null when the end offset is -1.
	 */
	private PalioModelElement getHashParametersElement(Tree node) {
		int lastTokenIndex = node.getChildCount() - 1;
		PalioModelHashParameters element = null;
		// The start is first read from child 0's token and replaced below when child 0 is an ANTLR
		// error node. In that case the error node's start and stop tokens give the span, with the
		// stop index used exactly as getStopIndex returns it.
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset;
		if (node.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).start).getStartIndex();
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).stop).getStopIndex();
		} else {
			// ANTLR 3 error recovery can insert a conjured token with the text "<missing RPAREN>"
			// when the closing parenthesis is absent; then the end is taken from the last real
			// child before it.
			if (((CommonTree)node.getChild(lastTokenIndex)).getToken().getText().equals("<missing RPAREN>")) {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex-1)).getToken());
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
			}
		}
		
		if (stopOffset != -1) {
			element = new PalioModelHashParameters(startOffset, stopOffset);
			
			// Parity check on the middle children. With children [open, TYPE, NAME, TYPE, NAME,
			// close], lastTokenIndex is 5 and (5-1)%2 is 0, so the pairs at 1-2 and 3-4 are read.
			// An odd number of middle children adds no parameters, though the element is still
			// returned.
			if ((lastTokenIndex-1)%2 == 0) {
				for (int parametersTokenIndex=1; parametersTokenIndex<=(lastTokenIndex-1); parametersTokenIndex+=2) {
					// The first pair that is not TYPE followed by PARAM_NAME stops the loop; pairs
					// already added stay in the container.
					if (node.getChild(parametersTokenIndex).getType() != PalioParserForAST.TYPE) break;
					if (node.getChild(parametersTokenIndex+1).getType() != PalioParserForAST.PARAM_NAME) break;
					
					startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(parametersTokenIndex)).getToken());
					stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(parametersTokenIndex)).getToken());
					// startOffset and stopOffset are reused as scratch values for each token; the
					// element's own bounds were fixed at construction and are not affected.
					String text = objectContent.substring(startOffset, stopOffset);
					PalioModelClassElement castType = new PalioModelClassElement(startOffset, stopOffset,text, true);
					startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(parametersTokenIndex+1)).getToken());
					stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(parametersTokenIndex+1)).getToken());
					text = objectContent.substring(startOffset, stopOffset);
					PalioModelExpression castedExpression = new PalioModelLocalVariable(startOffset, stopOffset, text, false, true);
					element.getParameterContainer().addChild(new PalioModelClassCast(castType, castedExpression));
				
				}
			} 
		}
		return element;
	}
	/**
	 * An import spans from its first to its last child. Returns null when child 0 is an error node
	 * or when the end offset is -1.
	 */
	private PalioModelElement getImportElement(Tree node) {
		int lastTokenIndex = node.getChildCount() - 1;
		PalioModelImport element = null;
		
		if (!(node.getChild(0) instanceof CommonErrorNode)) {
			int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
			int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
			if (stopOffset != -1) {
				String text = objectContent.substring(startOffset, stopOffset);
				element = new PalioModelImport(startOffset, stopOffset,text);
			}
		} 
		return element;
	}
	
	/**
	 * Walks from the internal model's top-level children with a null parent, so top-level elements
	 * get null as parent rather than the model.
	 */
	private void setParentForExpressionsInInternalModel() {
		List<PalioModelElement> expressions = internalModel.getChildren();
		for (PalioModelElement expression : expressions) {
			setParent(null, expression);
		}
	}

	/**
	 * Post-order walk: all children are linked to expression before expression is linked to its
	 * parent. Null children are skipped. Leaves and inner nodes are linked the same way, and the
	 * recursion is as deep as the tree.
	 */
	private void setParent(AbstractModelElement parent, AbstractModelElement expression) {
		if (expression.getChildren().isEmpty()) {
			expression.setParent(parent);
		} else {
			for (AbstractModelElement child : expression.getChildren()) {
				if (child != null) {
					setParent(expression, child);
				}
			}
			expression.setParent(parent);
		}
	}

	/**
	 * Builds a SuperPalio block spanning its first to last child. Child 1 holds the statements
	 * when its type is STATEMENTS; otherwise the block stays empty. Returns null when the end
	 * offset is -1.
	 */
	private SuperPalioModelBlock getSuperPalioBlock(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
	
		SuperPalioModelBlock superPalioBlock = null;
		if (stopOffset != -1) {
			
			superPalioBlock = new SuperPalioModelBlock(startOffset, stopOffset);
			Tree parameterNode = node.getChild(1);
			if (parameterNode.getType() == PalioParserForAST.STATEMENTS) {
				addElementsToSuperPalioRootNode(parameterNode, superPalioBlock);
			}
		}
		return superPalioBlock;
	}

	/**
	 * Adds each statement of a STATEMENTS node. A CAST node is a sibling placed just before the
	 * expression it applies to, so the loop consumes it together with the next child and the pair
	 * becomes one PalioModelClassCast. Null builder results are dropped.
	 */
	private void addElementsToSuperPalioRootNode(
			Tree genericParameters,
			SuperPalioModelBlock superPalioBlock) {
		assert superPalioBlock != null:"superPalioBlock node can't be null";
		
		int numberOfChildren = genericParameters.getChildCount();
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = genericParameters.getChild(i);
			
			PalioModelClassElement castType = null;
			if (child.getType() == PalioParserForAST.CAST) {
				castType = getCastType(child);
				// Advancing i here together with the loop's own increment skips the cast target
				// next time round. With children [CAST, x, y], the first pass reads the cast and
				// x, and the next pass starts at y.
				i++;
				child = genericParameters.getChild(i);
			}
			PalioModelExpression element = getSuperPalioExpression(child);
			if (element != null) {
				superPalioBlock.addChild(getCastedExpression(castType, element));
			}
			
		}
	}
	
	/**
	 * Brace block inside SuperPalio code, with the same layout as getSuperPalioBlock: STATEMENTS
	 * at child 1, span from the first to the last child, null when the end is -1.
	 */
	private PalioModelBraceBlock getSuperPalioBraceCodeBlock(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
	
		PalioModelBraceBlock superPalioBraceBlock = null;
		if (stopOffset != -1) {
			
			superPalioBraceBlock = new PalioModelBraceBlock(startOffset, stopOffset);
			Tree codeBlockNode = node.getChild(1);
			if (codeBlockNode.getType() == PalioParserForAST.STATEMENTS) {
				addElementsToSuperPalioBraceCodeBlock(codeBlockNode, superPalioBraceBlock);
			}
		}
		return superPalioBraceBlock;
	}
	
	/**
	 * Parenthesised block inside SuperPalio code; its contents sit in a PARAMS node at child 1
	 * rather than in STATEMENTS.
	 */
	private PalioModelParenBlock getSuperPalioParenCodeBlock(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
	
		PalioModelParenBlock superPalioParenBlock = null;
		if (stopOffset != -1) {
			
			superPalioParenBlock  = new PalioModelParenBlock(startOffset, stopOffset);
			Tree codeBlockNode = node.getChild(1);
			if (codeBlockNode.getType() == PalioParserForAST.PARAMS) {
				addElementsToSuperPalioParenCodeBlock(codeBlockNode, superPalioParenBlock);
			}
		}
		return superPalioParenBlock;
	}
	
	
	/**
	 * Same CAST pairing as addElementsToSuperPalioRootNode, filling a brace block; null
	 * expressions are dropped.
	 */
	private void addElementsToSuperPalioBraceCodeBlock(
			Tree codeBlockNode,
			PalioModelBraceBlock palioCodeBraceBlock) {
		assert palioCodeBraceBlock != null:"codeBlockNode node can't be null";
		
		int numberOfChildren = codeBlockNode.getChildCount();
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = codeBlockNode.getChild(i);
			PalioModelClassElement castType = null;
			if (child.getType() == PalioParserForAST.CAST) {
				castType = getCastType(child);
				i++;
				child = codeBlockNode.getChild(i);
			}
			PalioModelExpression element = getSuperPalioExpression(child);
			if (element != null) {
				palioCodeBraceBlock.addChild(getCastedExpression(castType, element));
			}
		}
	}
	
	/**
	 * Same CAST pairing, filling a parenthesised block; null expressions are dropped.
	 */
	private void addElementsToSuperPalioParenCodeBlock(
			Tree codeBlockNode,
			PalioModelParenBlock palioCodeParenBlock) {
		assert palioCodeParenBlock != null:"palioCodeParenBlock node can't be null";
		
		int numberOfChildren = codeBlockNode.getChildCount();
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = codeBlockNode.getChild(i);
			PalioModelClassElement castType = null;
			if (child.getType() == PalioParserForAST.CAST) {
				castType = getCastType(child);
				i++;
				child = codeBlockNode.getChild(i);
			}
			PalioModelExpression element = getSuperPalioExpression(child);
			if (element != null) {
				palioCodeParenBlock.addChild(getCastedExpression(castType, element));
			}
		}
	}

	/**
	 * Unlike the block fillers, this passes each result to addChild even when the expression
	 * builder returned null, so every parameter position gets an entry.
	 */
	private void addElementsToSuperPalioParameterContainer(
			Tree genericParameters,
			PalioModelParameterContainer superPalioBlock) {
		
		assert superPalioBlock != null:"parametersNode node can't be null";
		int numberOfChildren = genericParameters.getChildCount();
		
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = genericParameters.getChild(i);
			PalioModelClassElement castType = null;
			if (child.getType() == PalioParserForAST.CAST) {
				castType = getCastType(child);
				i++;
				child = genericParameters.getChild(i);
			}
			superPalioBlock.addChild(getCastedExpression(castType, getSuperPalioExpression(child)));
		}
	}

	/**
	 * Central dispatcher for SuperPalio expressions: each node type picks one builder, and unknown
	 * types return null. Both NEQ and LTGT map to NOT_EQUALS, both DECIMAL_NUMBER and INT_NUMBER
	 * to PalioModelNumeric. LOCAL_ARRAY_ACCESS and DOLLAR_LOCAL_ARRAY_ACCESS differ only in the
	 * dollar flag passed on. Operator builders call back here for their operands, so the recursion
	 * follows the operator tree.
	 */
	private PalioModelExpression getSuperPalioExpression(Tree child) {
		PalioModelExpression element = null;
		
		if (child.getType() == PalioParserForAST.OBJECT_CODE) {
			element = getSuperPalioObjectCode(child);
		}
		else if (child.getType() == PalioParserForAST.OBJECT_CODE_CALL) {
			element = getSuperPalioObjectCodeWithParameters(child);
		}
		else if (child.getType() == PalioParserForAST.OBJECT_ID) {
			element = getSuperPalioObjectID(child);
		}
		else if (child.getType() == PalioParserForAST.OBJECT_ID_CALL) {
			element = getSuperPalioObjectIDWithParameters(child);
		}
		else if (child.getType() == PalioParserForAST.CALL){
			element = getSuperPalioMethod(child);
		}
		else if (child.getType() == PalioParserForAST.OPERATOR_CALL) {
			element = getSuperPalioOperatorWithDollar(child);
		} 
		else if (child.getType() == PalioParserForAST.SP_NAME_ARRAY) {
			element = getSuperPalioGlobalVariableWithoutDollarArray(child);
		}
		else if (child.getType() == PalioParserForAST.SP_NAME) {
			element = getSuperPalioGlobalVariableWithoutDollar(child);
		}
		else if (child.getType() == PalioParserForAST.DOLLAR_GLOBAL_ARRAY_ACCESS) {
			element = getSuperPalioGlobalVariableWithDollarArray(child);
		}
		else if (child.getType() == PalioParserForAST.DOLLAR_GLOBAL) {
			element = getSuperPalioGlobalVariableWithDollar(child);
		}
		else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL_ARRAY_ACCESS) {
			element = getSuperPalioLocalVariableArray(child,true);
		} 
		else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL_METHOD_ACCESS) {
			element = getSuperPalioLocalVariableWithDollarMethodAccess(child);
		}
		else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL) {
			element = getSuperPalioLocalVariableWithDollar(child);
		}
		else if (child.getType() == PalioParserForAST.LOCAL_ARRAY_ACCESS) {
			element = getSuperPalioLocalVariableArray(child, false);
		} 
		else if (child.getType() == PalioParserForAST.LOCAL_METHOD_ACCESS) {
			element = getSuperPalioLocalVariableWithoutDollarMethodAccess(child);
		}
		else if (child.getType() == PalioParserForAST.LOCAL) {
			element = getSuperPalioLocalVariableWithoutDollar(child);
		}
		else if (child.getType() == PalioParserForAST.STRING_NODE) {
			element = addSuperPalioDoubleQuoteString(child);
		}
		else if (child.getType() == PalioParserForAST.DECIMAL_NUMBER) {
			element = addSuperPalioNumericExpression(child);
		}
		else if (child.getType() == PalioParserForAST.INT_NUMBER) {
			element = addSuperPalioNumericExpression(child);
		}
		else if (child.getType() == PalioParserForAST.ASSIGN) {
			element = getSuperPalioAssignmentExpression(child);
		}
		else if (child.getType() == PalioParserForAST.QUESTION) {
			element = getSuperPalioQuestionExpression(child);
		}
		else if (child.getType() == PalioParserForAST.OR) {
			element = getSuperPalioOrExpression(child);
		} 
		else if (child.getType() == PalioParserForAST.AND) {
			element = getSuperPalioAndExpression(child);
		} 
		else if (child.getType() == PalioParserForAST.NEQ) {
			element= getSuperPalioCompareExpression(child, PalioParserForAST.NEQ,SuperPalioModelRelation.Operator.NOT_EQUALS);
		}
		else if (child.getType() == PalioParserForAST.NOT) {
			element = getSuperPalioNegationExpression(child);
		} 
		else if (child.getType() == PalioParserForAST.EQ) {
			element = getSuperPalioCompareExpression(child, PalioParserForAST.EQ, SuperPalioModelRelation.Operator.EQUALS);
		}
		else if (child.getType() == PalioParserForAST.LE) {
			element = getSuperPalioCompareExpression(child, PalioParserForAST.LE, SuperPalioModelRelation.Operator.LESSER_EQUALS);
		}
		else if (child.getType() == PalioParserForAST.LT) {
			element = getSuperPalioCompareExpression(child, PalioParserForAST.LT, SuperPalioModelRelation.Operator.LESSER);
		}
		else if (child.getType() == PalioParserForAST.GE) {
			element = getSuperPalioCompareExpression(child, PalioParserForAST.GE, SuperPalioModelRelation.Operator.GREATER_EQUALS);
		}
		else if (child.getType() == PalioParserForAST.GT) {
			element = getSuperPalioCompareExpression(child, PalioParserForAST.GT, SuperPalioModelRelation.Operator.GREATER);
		}
		else if (child.getType() == PalioParserForAST.LTGT) {
			element = getSuperPalioCompareExpression(child, PalioParserForAST.LTGT, SuperPalioModelRelation.Operator.NOT_EQUALS);
		}
		else if (child.getType() == PalioParserForAST.PLUS) {
			element = getSuperPalioAdditivePositiveExpression(child);
		}
		else if (child.getType() == PalioParserForAST.MINUS) {
			element = getSuperPalioAdditiveNegativeExpression(child);
		}
		else if (child.getType() == PalioParserForAST.STAR) {
			element = getSuperPalioMultiplicativePositiveExpression(child);
		}
		else if (child.getType() == PalioParserForAST.SLASH) {
			element = getSuperPalioMultiplicativeNegativeExpression(child);
		}
		else if (child.getType() == PalioParserForAST.ARRAY) {
			element = getSuperPalioArrayExpression(child);
		}
		else if (child.getType() == PalioParserForAST.BRACE_BLOCK) {
			element = getSuperPalioBraceCodeBlock(child);
		}
		else if (child.getType() == PalioParserForAST.PAREN_BLOCK) {
			element = getSuperPalioParenCodeBlock(child);
		}
		else if (child.getType() == PalioParserForAST.SP_BLOCK) {
			element = getSuperPalioBlock(child);
		} 
	
		return element;
	}

	/**
	 * A number spans its first to last child and keeps its source text; returns null when the end
	 * is -1.
	 */
	private PalioModelExpression addSuperPalioNumericExpression(Tree child) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelNumeric element = null;
		
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelNumeric(startOffset, stopOffset,text);
			element.setSuperPalio(true);
		}
		return element;
	}

		
	/**
	 * Builds one flattened product from a STAR node. Either operand may be preceded by a CAST
	 * sibling, which shifts the later child indices by one. Nested STAR or SLASH operands are
	 * flattened into one operand list with a sign each, true for multiply and false for divide.
	 * For a*b*c, the tree STAR(STAR(a,b),c) yields [a true, b true, c true].
	 */
	private PalioModelExpression getSuperPalioMultiplicativePositiveExpression(
			Tree child) {
		Tree leftExpressionCast = null;
		Tree leftExpression = child.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		// Child layouts handled: [l, r], [CAST, l, r], [CAST, l, CAST, r] and [l, CAST, r].
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = child.getChild(1);
			rightExpression = child.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(3);
			}
		} else {
			rightExpression = child.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(2);
			}
		}

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> leftNestedOperatorsSigns = new ArrayList<Boolean>(1);
		
		if (leftExpression.getType() == PalioParserForAST.STAR) {
			getNestedMultiplicativePositiveOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns);
		}
		else if (leftExpression.getType() == PalioParserForAST.SLASH) {
			getNestedMultiplicativeNegativeOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns,true);
		} else {
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			leftNestedOperators.add(getCastedExpression(castType,getSuperPalioExpression(leftExpression)));
			leftNestedOperatorsSigns.add(true);
		}
		
		
		// The product starts where its first flattened operand starts; the end below comes from
		// the last flattened operand.
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> rightNestedOperatorsSigns = new ArrayList<Boolean>(1);
		if (rightExpression.getType() == PalioParserForAST.STAR) {
			getNestedMultiplicativePositiveOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns);
		}
		else if (rightExpression.getType() == PalioParserForAST.SLASH) {
			getNestedMultiplicativeNegativeOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns,false);
		} 	
		else 
		{
			PalioModelClassElement castType = null;
			if (rightExpressionCast != null) {
				castType = getCastType(rightExpressionCast);
				castType.setSuperPalio(true);
			}
			rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
			rightNestedOperatorsSigns.add(true);
		}
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelMultiplication element = null;
		
		// If either end is -1 the result is null and the operands built above are discarded.
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelMultiplication(startOffset, stopOffset);
			element.setSuperPalio(true);
			for (int i=0; i< leftNestedOperatorsSigns.size(); i++) {
				element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
			}
			
			// The first right-hand operand is the one written directly after this node's operator,
			// so it is given this node's sign, true for STAR, whatever the nested call assigned.
			rightNestedOperatorsSigns.set(0,true);
			for (int i=0; i< rightNestedOperatorsSigns.size(); i++) {
				element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
			}
			
		}
		return element;
	}

	/**
	 * Same as the multiplication builder but for a SLASH node, so the first right-hand operand
	 * gets sign false. For a*b/c, the tree SLASH(STAR(a,b),c) yields [a true, b true, c false].
	 */
	private PalioModelExpression getSuperPalioMultiplicativeNegativeExpression(
			Tree child) {
		Tree leftExpressionCast = null;
		Tree leftExpression = child.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = child.getChild(1);
			rightExpression = child.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(3);
			}
		} else {
			rightExpression = child.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(2);
			}
		}

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> leftNestedOperatorsSigns = new ArrayList<Boolean>(1);
		
		if (leftExpression.getType() == PalioParserForAST.STAR) {
			getNestedMultiplicativePositiveOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns);
		}
		else if (leftExpression.getType() == PalioParserForAST.SLASH) {
			getNestedMultiplicativeNegativeOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns,true);
		} else {
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			leftNestedOperators.add(getCastedExpression(castType,getSuperPalioExpression(leftExpression)));
			leftNestedOperatorsSigns.add(true);
		}
		
		
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> rightNestedOperatorsSigns = new ArrayList<Boolean>(1);
		if (rightExpression.getType() == PalioParserForAST.STAR) {
			getNestedMultiplicativePositiveOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns);
		}
		else if (rightExpression.getType() == PalioParserForAST.SLASH) {
			getNestedMultiplicativeNegativeOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns,false);
		} 	
		else 
		{
			PalioModelClassElement castType = null;
			if (rightExpressionCast != null) {
				castType = getCastType(rightExpressionCast);
				castType.setSuperPalio(true);
			}
			rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
			// A plain right operand of a division is the divisor, hence false.
			rightNestedOperatorsSigns.add(false);
		}
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelMultiplication element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelMultiplication(startOffset, stopOffset);
			element.setSuperPalio(true);
			for (int i=0; i< leftNestedOperatorsSigns.size(); i++) {
				element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
			}
			
			// Whatever the right side flattened to, its first operand is the divisor of this
			// SLASH.
			rightNestedOperatorsSigns.set(0,false);
			for (int i=0; i< rightNestedOperatorsSigns.size(); i++) {
				element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
			}
			
		}
		return element;
	}

	/**
	 * Appends the operands of a nested positive node to nestedOperators, and their signs to
	 * nestedOperatorsSigns at the same positions. A nested left operand is flattened first, else it
	 * is appended with sign true; the right operand is then appended with sign true.
	 */
	private void getNestedMultiplicativePositiveOperators(
			Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns) {
		
		Tree leftExpressionCast = null;
		Tree leftExpression = expression.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = expression.getChild(1);
			rightExpression = expression.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(3);
			}
		} else {
			rightExpression = expression.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(2);
			}
		}
		

		// A left operand that carries a cast is not flattened even if it is a STAR or SLASH node;
		// it is added whole as a cast expression.
		if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.STAR) {
			getNestedMultiplicativePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
		}
		else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.SLASH) {
			getNestedMultiplicativeNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns,true);
		}
		else
		{
			
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
			nestedOperatorsSigns.add(true);
		}
		
		PalioModelClassElement castType = null;
		if (rightExpressionCast != null) {
			castType = getCastType(rightExpressionCast);
			castType.setSuperPalio(true);
		}
		nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
		nestedOperatorsSigns.add(true);
	}

	/**
	 * Flattens a SLASH node into the caller's lists. The right operand always gets false. A plain
	 * leftmost operand gets isOnLeft: true when this node is the left operand of its parent, false
	 * when it is a right operand. SLASH(a,b) on the left appends [a true, b false].
	 */
	private void getNestedMultiplicativeNegativeOperators(
			Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns, boolean isOnLeft) {
		
		Tree leftExpressionCast = null;
		Tree leftExpression = expression.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = expression.getChild(1);
			rightExpression = expression.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(3);
			}
		} else {
			rightExpression = expression.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(2);
			}
		}
		
				
		if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.STAR) {
			getNestedMultiplicativePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
		}
		else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.SLASH) {
			getNestedMultiplicativeNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns,true);
		}
		else
		{
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
			nestedOperatorsSigns.add(isOnLeft);
		}
		
		PalioModelClassElement castType = null;
		if (rightExpressionCast != null) {
			castType = getCastType(rightExpressionCast);
			castType.setSuperPalio(true);
		}
		nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
		nestedOperatorsSigns.add(false);
	}

	/**
	 * Builds a relation node. Both sides go through getNestedOperators with the same operator
	 * type; only the first element of each side's list becomes the left or right expression. The
	 * span runs from the first left element's start to the last right element's end.
	 */
	private PalioModelExpression getSuperPalioCompareExpression(Tree child,
			int compareOperatorType, SuperPalioModelRelation.Operator operator) {
		
		Tree leftExpression = child.getChild(0);
		Tree rightExpression = child.getChild(1);

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		leftNestedOperators.addAll(getNestedOperators(leftExpression, compareOperatorType));
		
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		rightNestedOperators.addAll(getNestedOperators(rightExpression, compareOperatorType));
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelRelation element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelRelation(startOffset, stopOffset, operator);
			
			element.setLeftExpression(leftNestedOperators.get(0));
			element.setRightExpression(rightNestedOperators.get(0));
		}
		return element;
	}


	/**
	 * Conjunction. a && b && c, parsed as AND(AND(a,b),c), is flattened by getNestedOperators into
	 * children [a, b, c] of one node spanning from a's start to c's end.
	 */
	private PalioModelExpression getSuperPalioAndExpression(Tree child) {
		Tree leftExpression = child.getChild(0);
		Tree rightExpression = child.getChild(1);

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		leftNestedOperators.addAll(getNestedOperators(leftExpression, PalioParserForAST.AND));
		
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		rightNestedOperators.addAll(getNestedOperators(rightExpression, PalioParserForAST.AND));
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelConjunction element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelConjunction(startOffset,stopOffset);
			element.addChildren(leftNestedOperators);
			element.addChildren(rightNestedOperators);
		}
		return element;
	}
	
	/**
	 * Disjunction, built from OR chains the same way as the conjunction above and flagged as
	 * SuperPalio.
	 */
	private PalioModelExpression getSuperPalioOrExpression(Tree child) {
		Tree leftExpression = child.getChild(0);
		Tree rightExpression = child.getChild(1);

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		leftNestedOperators.addAll(getNestedOperators(leftExpression, PalioParserForAST.OR));
		
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		rightNestedOperators.addAll(getNestedOperators(rightExpression, PalioParserForAST.OR));
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelDisjunction element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelDisjunction(startOffset,stopOffset);
			element.setSuperPalio(true);
			element.addChildren(leftNestedOperators);
			element.addChildren(rightNestedOperators);
		}
		return element;
	}

	/**
	 * The negation starts at the NOT token itself and ends where its operand ends; null if either
	 * offset is -1.
	 */
	private PalioModelExpression getSuperPalioNegationExpression(Tree child) {
		PalioModelExpression expression = getSuperPalioExpression(child.getChild(0));

		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child).getToken());
		
		SuperPalioModelNegation element = null;
		
		if (startOffset != -1 && expression.getElementEnd() != -1) {
			element = new SuperPalioModelNegation(expression, startOffset,expression.getElementEnd());
		}
		return element;
	}
	
	/**
	 * Additive counterpart of the multiplication builder for a PLUS node: signs are true for plus
	 * and false for minus, and a+b+c yields [a true, b true, c true].
	 */
	private PalioModelExpression getSuperPalioAdditivePositiveExpression(
			Tree child) {
		Tree leftExpressionCast = null;
		Tree leftExpression = child.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = child.getChild(1);
			rightExpression = child.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(3);
			}
		} else {
			rightExpression = child.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(2);
			}
		}

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> leftNestedOperatorsSigns = new ArrayList<Boolean>(1);
		
		if (leftExpression.getType() == PalioParserForAST.PLUS) {
			getNestedAdditivePositiveOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns);
		}
		else if (leftExpression.getType() == PalioParserForAST.MINUS) {
			getNestedAdditiveNegativeOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns,true);
		} else {
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			leftNestedOperators.add(getCastedExpression(castType,getSuperPalioExpression(leftExpression)));
			leftNestedOperatorsSigns.add(true);
		}
		
		
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> rightNestedOperatorsSigns = new ArrayList<Boolean>(1);
		if (rightExpression.getType() == PalioParserForAST.PLUS) {
			getNestedAdditivePositiveOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns);
		}
		else if (rightExpression.getType() == PalioParserForAST.MINUS) {
			getNestedAdditiveNegativeOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns,false);
		} 	
		else 
		{
			PalioModelClassElement castType = null;
			if (rightExpressionCast != null) {
				castType = getCastType(rightExpressionCast);
				castType.setSuperPalio(true);
			}
			rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
			rightNestedOperatorsSigns.add(true);
		}
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelAdditive element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelAdditive(startOffset, stopOffset);
			element.setSuperPalio(true);
			for (int i=0; i< leftNestedOperatorsSigns.size(); i++) {
				element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
			}
			
			// The operand right after this PLUS is always added with sign true.
			rightNestedOperatorsSigns.set(0,true);
			for (int i=0; i< rightNestedOperatorsSigns.size(); i++) {
				element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
			}
			
		}
		return element;
	}
	
	/**
	 * MINUS node. For a-b-c, parsed as MINUS(MINUS(a,b),c), the nested call with isOnLeft true
	 * gives [a true, b false]; then c is added and its sign forced to false, giving [a true, b
	 * false, c false].
	 */
	private PalioModelExpression getSuperPalioAdditiveNegativeExpression(
			Tree child) {
		Tree leftExpressionCast = null;
		Tree leftExpression = child.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = child.getChild(1);
			rightExpression = child.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(3);
			}
		} else {
			rightExpression = child.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = child.getChild(2);
			}
		}

		List<PalioModelExpression> leftNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> leftNestedOperatorsSigns = new ArrayList<Boolean>(1);
		
		if (leftExpression.getType() == PalioParserForAST.PLUS) {
			getNestedAdditivePositiveOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns);
		}
		else if (leftExpression.getType() == PalioParserForAST.MINUS) {
			getNestedAdditiveNegativeOperators(leftExpression, leftNestedOperators,leftNestedOperatorsSigns,true);
		} else {
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			leftNestedOperators.add(getCastedExpression(castType,getSuperPalioExpression(leftExpression)));
			leftNestedOperatorsSigns.add(true);
		}
		
		
		int startOffset = leftNestedOperators.get(0).getElementStart();
		
		List<PalioModelExpression> rightNestedOperators = new ArrayList<PalioModelExpression>(1);
		List<Boolean> rightNestedOperatorsSigns = new ArrayList<Boolean>(1);
		if (rightExpression.getType() == PalioParserForAST.PLUS) {
			getNestedAdditivePositiveOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns);
		}
		else if (rightExpression.getType() == PalioParserForAST.MINUS) {
			getNestedAdditiveNegativeOperators(rightExpression, rightNestedOperators,rightNestedOperatorsSigns,false);
		} 	
		else 
		{
			PalioModelClassElement castType = null;
			if (rightExpressionCast != null) {
				castType = getCastType(rightExpressionCast);
				castType.setSuperPalio(true);
			}
			rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
			rightNestedOperatorsSigns.add(false);
		}
		
		int stopOffset = rightNestedOperators.get(rightNestedOperators.size()-1).getElementEnd();
		
		SuperPalioModelAdditive element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelAdditive(startOffset, stopOffset);
			element.setSuperPalio(true);
			for (int i=0; i< leftNestedOperatorsSigns.size(); i++) {
				element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
			}
			
			// The first right-hand operand is the one being subtracted by this MINUS.
			rightNestedOperatorsSigns.set(0,false);
			for (int i=0; i< rightNestedOperatorsSigns.size(); i++) {
				element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
			}
			
		}
		return element;
	}

	/**
	 * Flattens a PLUS node into the caller's lists. Both operands are appended with true unless
	 * the left is an uncast PLUS or MINUS, which is recursed into first so the order stays left to
	 * right.
	 */
	private void getNestedAdditivePositiveOperators(
			Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns) {
		
				
		Tree leftExpressionCast = null;
		Tree leftExpression = expression.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = expression.getChild(1);
			rightExpression = expression.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(3);
			}
		} else {
			rightExpression = expression.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(2);
			}
		}
	
		// As in the multiplicative case, a cast on the left operand stops flattening; the cast
		// operand is kept whole.
		if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.PLUS) {
			getNestedAdditivePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
		}
		else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.MINUS) {
			getNestedAdditiveNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns,true);
		}
		else
		{
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
			nestedOperatorsSigns.add(true);
		}
		
		PalioModelClassElement castType = null;
		if (rightExpressionCast != null) {
			castType = getCastType(rightExpressionCast);
			castType.setSuperPalio(true);
		}
		nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
		nestedOperatorsSigns.add(true);
	}

	/**
	 * MINUS counterpart of the PLUS flattener: the right operand always gets false, and a plain
	 * leftmost operand gets isOnLeft.
	 */
	private void getNestedAdditiveNegativeOperators(
			Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns, boolean isOnLeft) {
		Tree leftExpressionCast = null;
		Tree leftExpression = expression.getChild(0);
		Tree rightExpressionCast = null;
		Tree rightExpression;
		if (leftExpression.getType() == PalioParserForAST.CAST) {
			leftExpressionCast = leftExpression;
			leftExpression = expression.getChild(1);
			rightExpression = expression.getChild(2);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(3);
			}
		} else {
			rightExpression = expression.getChild(1);
			if (rightExpression.getType() == PalioParserForAST.CAST) {
				rightExpressionCast = rightExpression;
				rightExpression = expression.getChild(2);
			}
		}
		
				
		if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.PLUS) {
			getNestedAdditivePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
		}
		else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.MINUS) {
			getNestedAdditiveNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns,true);
		}
		else
		{
			PalioModelClassElement castType = null;
			if (leftExpressionCast != null) {
				castType = getCastType(leftExpressionCast);
				castType.setSuperPalio(true);
			}
			nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
			nestedOperatorsSigns.add(isOnLeft);
		}
		
		PalioModelClassElement castType = null;
		if (rightExpressionCast != null) {
			castType = getCastType(rightExpressionCast);
			castType.setSuperPalio(true);
		}
		nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
		nestedOperatorsSigns.add(false);
	}

	/**
	 * Flattens a chain of one operator type into its operands from left to right. A node of that
	 * type with a single child is treated as an operand. Any other node, including a different
	 * operator, becomes one operand through getCastedSuperPalioElement, so a leading CAST child is
	 * applied. With AND, the tree AND(AND(a,b),OR(c,d)) gives [a, b, c||d].
	 */
	private List<PalioModelExpression> getNestedOperators(Tree child,
			int operatorType) {
		List<PalioModelExpression> expressions = new ArrayList<PalioModelExpression>(2);
		if (child.getType() == operatorType) {
			if (child.getChildCount() == 1) {
				expressions.add(getCastedSuperPalioElement(child));
			} else {
				expressions.addAll(getNestedOperators(child.getChild(0), operatorType));
				expressions.addAll(getNestedOperators(child.getChild(1), operatorType));
			}
		} else {
			expressions.add(getCastedSuperPalioElement(child));
		}
		return expressions;
	}
	
	/**
	 * Ternary: children 0, 1 and 2 are the condition, true result and false result. The span runs
	 * from the condition's start to the false result's end; null if either is -1.
	 */
	private PalioModelExpression getSuperPalioQuestionExpression(Tree child) {
		PalioModelExpression condition = getCastedSuperPalioElement(child.getChild(0));
		PalioModelExpression trueResult = getCastedSuperPalioElement(child.getChild(1));
		PalioModelExpression falseResult = getCastedSuperPalioElement(child.getChild(2));
		
		int startOffset = condition.getElementStart();
		int stopOffset = falseResult.getElementEnd();
		
		SuperPalioModelQuestion element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			element = new SuperPalioModelQuestion(startOffset, stopOffset);
			element.setSuperPalio(true);
			
			element.setCondition(condition);
			element.setTrueResult(trueResult);
			element.setFalseResult(falseResult);
		}
		
		return element;
	}
	
	
	/**
	 * Assignment: the left side is child 0; the right side is child 1, or child 2 when child 1 is
	 * a CAST sibling that applies to it. The span runs from the left side's start to the right
	 * side's end.
	 */
	private SuperPalioModelAssignment getSuperPalioAssignmentExpression(Tree child) {
		PalioModelExpression elementOnLeft = getCastedSuperPalioElement(child.getChild(0));
		PalioModelExpression elementOnRight;
		
		if (child.getChild(1).getType() == PalioParserForAST.CAST) {
			elementOnRight = getCastedSuperPalioElement(child.getChild(1), child.getChild(2));
		} else {
			elementOnRight = getCastedSuperPalioElement(child.getChild(1));
		}
		
		int startOffset = elementOnLeft.getElementStart();
		int stopOffset = elementOnRight.getElementEnd();
		
		SuperPalioModelAssignment element = null;
		
		if (startOffset != -1 && stopOffset != -1) {
			
			element = new SuperPalioModelAssignment(startOffset, stopOffset);
			
			element.setLeftSide(elementOnLeft);
			element.setRightSide(elementOnRight);
		}
		return element;
	}
	
	/**
	 * Returns the expression for a node, wrapped in a cast when the node is not an operator and
	 * its first child is a CAST; then child 1 is the expression. Operator nodes are excluded
	 * because their child 0 is an operand, and a CAST there belongs to that operand.
	 */
	private PalioModelExpression getCastedSuperPalioElement(Tree genericParameters) {
		
		PalioModelClassElement castType = null;
		Tree child;
		
		if (!isSuperPalioOperatorExpression(genericParameters.getType()) &&
				genericParameters.getChild(0) != null && 
				genericParameters.getChild(0).getType() == PalioParserForAST.CAST) {
			castType = getCastType(genericParameters.getChild(0));
			castType.setSuperPalio(true);
			child = genericParameters.getChild(1);
		} else {
			child = genericParameters;
		}
		return getCastedExpression(castType, getSuperPalioExpression(child));
	}
	
	/**
	 * Two-argument form for a cast that is a separate sibling of the expression. A castNode that
	 * is not CAST trips the assertion when assertions are on and is otherwise ignored.
	 */
	private PalioModelExpression getCastedSuperPalioElement(Tree castNode, Tree genericParameters) {
		PalioModelClassElement castType = null;
		
		if (!isSuperPalioOperatorExpression(genericParameters.getType()) 
				&& castNode != null)
		{
			if (castNode.getType() == PalioParserForAST.CAST) {
				castType = getCastType(castNode);
				castType.setSuperPalio(true);
			} else {
				assert false:"Impossible condition";
			}
		}
		return getCastedExpression(castType, getSuperPalioExpression(genericParameters));
	}

	/**
	 * Operator node types whose first child getCastedSuperPalioElement must not read as a cast for
	 * the node itself.
	 */
	private boolean isSuperPalioOperatorExpression(int type) {
		return (type == PalioParserForAST.ASSIGN ||
            type == PalioParserForAST.QUESTION ||
		    type == PalioParserForAST.OR ||
		    type == PalioParserForAST.AND ||
		    type == PalioParserForAST.NOT ||
		    type == PalioParserForAST.NEQ ||
		    type == PalioParserForAST.EQ ||
		    type == PalioParserForAST.LE ||
		    type == PalioParserForAST.LT ||
		    type == PalioParserForAST.GE ||
		    type == PalioParserForAST.GT ||
		    type == PalioParserForAST.LTGT ||
		    type == PalioParserForAST.PLUS ||
		    type == PalioParserForAST.MINUS ||
		    type == PalioParserForAST.STAR ||
		    type == PalioParserForAST.SLASH);
	}
	
	/**
	 * SuperPalio string literal from its first to last child; null when the end is -1.
	 */
	private PalioModelDoubleQuoteString addSuperPalioDoubleQuoteString(Tree child) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelDoubleQuoteString element = null;
		
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelDoubleQuoteString(startOffset, stopOffset,text);
			element.setSuperPalio(true);
		} 
		return element;
	}
	
	/**
	 * The SuperPalio variable wrappers reuse the plain Palio builders and only set the SuperPalio
	 * flag on the result.
	 */
	private PalioModelLocalVariable getSuperPalioLocalVariableWithoutDollar(
			Tree child) {
		PalioModelLocalVariable element = getPalioLocalVariableWithoutDollar(child);
		element.setSuperPalio(true);
		return element;
	}

	/**
	 * Method call on a local variable without dollar: child 0 is the variable and child 1 the
	 * method node.
	 */
	private PalioModelLocalVariableMethod getSuperPalioLocalVariableWithoutDollarMethodAccess(
			Tree child) {
		PalioModelLocalVariable variableElement =  getSuperPalioLocalVariableWithoutDollar(child.getChild(0));
		
		return getSuperPalioMethodAccessOnLocalVariable(child, variableElement);
	}

	private PalioModelLocalVariable getSuperPalioLocalVariableWithDollar(
			Tree child) {
		PalioModelLocalVariable element = getPalioLocalVariableWithDollar(child);
		element.setSuperPalio(true);
		return element;
	}

	private PalioModelLocalVariableMethod getSuperPalioLocalVariableWithDollarMethodAccess(
			Tree child) {
		PalioModelLocalVariable variableElement =  getSuperPalioLocalVariableWithDollar(child.getChild(0));
		
		return getSuperPalioMethodAccessOnLocalVariable(child, variableElement);
	}

	/**
	 * The method node is child 1 of child. Its first child starts the method name, its last child
	 * ends it, and its second-to-last child holds the parameters when that is a BRACE_BLOCK. The
	 * result is created with the raw stop offset even when it is -1; then no name, bounds or
	 * parameters are set.
	 */
	private PalioModelLocalVariableMethod getSuperPalioMethodAccessOnLocalVariable(
			Tree child, PalioModelLocalVariable localVariable) {
		final int METHOD_NODE_INDEX = 1;
		final int METHOD_TOKEN_INDEX = 0;

		int lastTokenIndex = child.getChild(METHOD_NODE_INDEX).getChildCount() - 1;
		
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(METHOD_NODE_INDEX).getChild(METHOD_TOKEN_INDEX)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(METHOD_NODE_INDEX).getChild(lastTokenIndex)).getToken());
		
		PalioModelLocalVariableMethod localVariableMethod = new PalioModelLocalVariableMethod(localVariable,stopOffset);
		
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			localVariableMethod.setElementBounds(startOffset, stopOffset);
			localVariableMethod.setName(text);
			localVariableMethod.setSuperPalio(true);
			
			final int PARAMETER_TOKEN_INDEX = lastTokenIndex - 1;
			Tree parameterNode = child.getChild(METHOD_NODE_INDEX).getChild(PARAMETER_TOKEN_INDEX);
			if (parameterNode.getType() == PalioParserForAST.BRACE_BLOCK) {
				addElementsToSuperPalioParameterContainer(parameterNode, localVariableMethod.getParameterContainer());
			}
		}
		return localVariableMethod;
	}

	/**
	 * SuperPalio array access. The outer end is chosen by case. An error node at child 0 gives
	 * both its start and stop. An error node as last child gives its stop. A conjured "<missing
	 * RBRACKET>" last child makes the end come from the deepest real last node, one past its stop
	 * when that node is a no-viable-alternative error node. Otherwise the last child's stop is
	 * used. Child 1 holds the index.
	 */
	private PalioModelArrayAccess getSuperPalioLocalVariableArray(Tree child, boolean startsWithDollar) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		if (child.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).stop).getStopIndex();
		} else if (child.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(lastTokenIndex)).stop).getStopIndex();
		} else if (((CommonTree)child.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(child);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex() + 1;
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		Token token = ((CommonTree)child.getChild(0)).getToken();
		startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		// The container name is the first token minus its last character: for a token spanning 10
		// to 14, the name spans 10 to 13.
		stopOffset = OffsetFixer.getStopOffset((CommonToken)token) - 1;
		PalioModelExpression element = null;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelLocalVariable(startOffset,stopOffset,text,startsWithDollar,false);
			element.setSuperPalio(true);
		}
		accessToArray.setArrayContainer(element);
		addSuperPalioParametersToArray(child.getChild(1), accessToArray);
		return accessToArray;
	}	
	
	/**
	 * Dollar global variable flagged as SuperPalio.
	 */
	private PalioModelGlobalVariable getSuperPalioGlobalVariableWithDollar(
			Tree child) {
		PalioModelGlobalVariable element = getPalioGlobalVariableWithDollar(child);
		element.setSuperPalio(true);
		return element;	
	}

	/**
	 * Same end-offset cases and name trimming as the SuperPalio local array access, but the
	 * container is a dollar global variable.
	 */
	private PalioModelArrayAccess getSuperPalioGlobalVariableWithDollarArray(
			Tree child) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		if (child.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).stop).getStopIndex();
		}else if (child.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(lastTokenIndex)).stop).getStopIndex();
		}else if (((CommonTree)child.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(child);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex() + 1;
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		Token token = ((CommonTree)child.getChild(0)).getToken();
		startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		stopOffset = OffsetFixer.getStopOffset((CommonToken)token) - 1 ;
		PalioModelGlobalVariable element = null;	
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelGlobalVariable(startOffset,stopOffset,text,true);
			element.setSuperPalio(true);
		}
		accessToArray.setArrayContainer(element);
		addSuperPalioParametersToArray(child.getChild(1), accessToArray);
		return accessToArray;
	}	
	
	/**
	 * A bare SuperPalio name spanning its children is classified by its text: built-in method
	 * names first, then the keywords null, false and true, otherwise a global variable without
	 * dollar. Returns null when the end is -1.
	 */
	private PalioModelExpression getSuperPalioGlobalVariableWithoutDollar(
			Tree child) {
		
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelExpression element = null;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			if (isBuildInMethod(text)) {
				element = new PalioModelBuiltInMethod(startOffset,stopOffset,text);
			}
			else if (isPalioKeyword(text)) {
				element = new PalioModelConstant(startOffset,stopOffset,text);
			} else {
				element = new PalioModelGlobalVariable(startOffset,stopOffset,text,false);
			}
			element.setSuperPalio(true);
		}
		return element;
	}
	
	/**
	 * Case-insensitive, so "Null" and "TRUE" both count as keywords.
	 */
	private boolean isPalioKeyword(String text) {
		String upperText = text.toUpperCase();
		return upperText.equals("NULL") || upperText.equals("FALSE") || upperText.equals("TRUE");
		
	}

	/**
	 * Name array access without a dollar. Child 0 is a name node whose first and last children
	 * bound the name, the node's last child ends the whole access, and child 2 holds the index.
	 * The access start is the name start.
	 */
	private PalioModelArrayAccess getSuperPalioGlobalVariableWithoutDollarArray(
			Tree child) {
		final int FUN_INDEX = 0;
		final int FIRST_LETTER_INDEX = 0;
		final int lastLetterIndex = child.getChild(FUN_INDEX).getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(FUN_INDEX).getChild(FIRST_LETTER_INDEX)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(FUN_INDEX).getChild(lastLetterIndex)).getToken());
		PalioModelGlobalVariable element = null;
		
			if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelGlobalVariable(startOffset,stopOffset,text,false);
			element.setSuperPalio(true);
		}
		// startOffset still holds the name start here, so the access spans from the name to the
		// node's last child.
		int lastTokenIndex = child.getChildCount() - 1;
		stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		
		accessToArray.setArrayContainer(element);
		final int ARRAY_CONTENT_TOKEN_INDEX = 2;
		addSuperPalioParametersToArray(child.getChild(ARRAY_CONTENT_TOKEN_INDEX), accessToArray);
		return accessToArray;
	}

	/**
	 * OPERATOR_CALL in SuperPalio: a method with both constructor flags true. Parameters come from
	 * the second-to-last child when it is PARAMS; the last child ends the call.
	 */
	private PalioModelExpression getSuperPalioOperatorWithDollar(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelParametrizedExpression methodElement = null;
		
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			methodElement = new PalioModelMethod(startOffset,stopOffset, text, true, true);
			methodElement.setSuperPalio(true);
			
			Tree parameterNode = child.getChild(lastTokenIndex-1);
			if (parameterNode.getType() == PalioParserForAST.PARAMS) {
				addElementsToSuperPalioParameterContainer(parameterNode, methodElement.getParameterContainer());
			}
		} 
		return methodElement;
	}

	/**
	 * CALL in SuperPalio: the last constructor flag is true only when child 0 is a DOLLAR_CALL
	 * token. As for operators, parameters sit in the second-to-last child.
	 */
	private PalioModelExpression getSuperPalioMethod(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelParametrizedExpression methodElement = null;
	
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			if (child.getChild(0).getType() == PalioParserForAST.DOLLAR_CALL) {
				methodElement = new PalioModelMethod(startOffset,stopOffset, text, false, true);
			} else {
				methodElement = new PalioModelMethod(startOffset,stopOffset, text, false, false);
			}
			methodElement.setSuperPalio(true);
			
			Tree parameterNode = child.getChild(lastTokenIndex-1);
			if (parameterNode.getType() == PalioParserForAST.PARAMS) {
				addElementsToSuperPalioParameterContainer(parameterNode, methodElement.getParameterContainer());
			}
		} 
		return methodElement;
	}

	/**
	 * Array literal; its elements are read from child 1 when that child is ARRAY_PARAMS.
	 */
	private PalioModelExpression getSuperPalioArrayExpression(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		
		PalioModelParametrizedExpression array = null;
		
		if (stopOffset != -1) {
			array = new PalioModelArray(startOffset,stopOffset);
			array.setSuperPalio(true);
			
			final int PARAMETER_TOKEN_INDEX = 1;
			Tree parameterNode = child.getChild(PARAMETER_TOKEN_INDEX);
			if (parameterNode.getType() == PalioParserForAST.ARRAY_PARAMS) {
				addElementsToSuperPalioParameterContainer(parameterNode, array.getParameterContainer());
			}
		}
		return array;
	}

	/**
	 * Object-by-ID call; parameters come from the second-to-last child when it is PARAMS.
	 */
	private PalioModelExpression getSuperPalioObjectIDWithParameters(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelParametrizedExpression objectElement = null;
	
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			objectElement = new PalioModelObjectByID(startOffset,stopOffset, text);
			objectElement.setSuperPalio(true);

			Tree parameterNode = child.getChild(lastTokenIndex-1);
			if (parameterNode.getType() == PalioParserForAST.PARAMS) {
				addElementsToSuperPalioParameterContainer(parameterNode, objectElement.getParameterContainer());
			}
		} 
		return objectElement;
	}

	
	private PalioModelObjectByID getSuperPalioObjectID(Tree child) {
		PalioModelObjectByID element = getPalioObjectID(child);
		element.setSuperPalio(true);
		return element;
	}
	
	/**
	 * Object-by-code call, with the same layout as the object-by-ID call.
	 */
	private PalioModelExpression getSuperPalioObjectCodeWithParameters(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelParametrizedExpression objectElement = null;
	
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			objectElement = new PalioModelObjectByCode(startOffset,stopOffset, text);
			objectElement.setSuperPalio(true);

			Tree parameterNode = child.getChild(lastTokenIndex-1);
			if (parameterNode.getType() == PalioParserForAST.PARAMS) {
				addElementsToSuperPalioParameterContainer(parameterNode, objectElement.getParameterContainer());
			}
		} 
		return objectElement;
	}
	
	private PalioModelObjectByCode getSuperPalioObjectCode(Tree child) {
		PalioModelObjectByCode element = getPalioObjectCode(child);
		element.setSuperPalio(true);
		return element;
	}
	
	/**
	 * The index container spans from the end of the array name to the end of the whole access.
	 * Only its first child becomes the array index; with no children the index is null. Node types
	 * other than ARRAY_PARAMS leave the index unset.
	 */
	private void addSuperPalioParametersToArray(Tree genericParametersNode, PalioModelArrayAccess arrayAccess) {
		if (genericParametersNode.getType() == PalioParserForAST.ARRAY_PARAMS) {
			PalioModelParameterContainer element = new PalioModelParameterContainer(arrayAccess.getNameEndOffset(),arrayAccess.getElementEnd());
			addElementsToSuperPalioParameterContainer(genericParametersNode, element);
			arrayAccess.setArrayIndex(element.getChildren().isEmpty() ? null : (PalioModelExpression)element.getChildren().get(0));
		}
	}	

	/**
	 * Plain Palio dollar local array access at block level. It uses the same end-offset cases as
	 * the SuperPalio builder, including one past a no-viable-alternative error node, then trims
	 * the container name and reads the index through addParametersToArray.
	 */
	private PalioModelArrayAccess getLocalVariableWithDollarArray(Tree node) {
		int lastTokenIndex = node.getChildCount() - 1;
		PalioModelLocalVariable element = null;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset;
		if (node.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).stop).getStopIndex();
		} else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(lastTokenIndex)).stop).getStopIndex();
		} else if (((CommonTree)node.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(node);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex() + 1;
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		CommonToken token = (CommonToken)((CommonTree)node.getChild(0)).getToken();
		startOffset = OffsetFixer.getStartOffset(token);
		stopOffset = OffsetFixer.getStopOffset(token) - 1;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelLocalVariable(startOffset,stopOffset,text,true,false);
		}
		accessToArray.setArrayContainer(element);
		
		addParametersToArray(node, accessToArray);
		
		return accessToArray;	
	}

	/**
	 * Plain Palio method access on a dollar variable at block level. Child 0 gives the variable,
	 * child 1 the method-name node and child 3 the parameters, and the node's last child ends the
	 * whole access. The access is created with that end even if it is -1; then no name or
	 * parameters are set.
	 */
	private PalioModelLocalVariableMethod getLocalVariableWithDollarMethodAccess(Tree node) {
		final int LOCAL_VARIABLE_INDEX = 0;
		
		CommonToken token = (CommonToken)((CommonTree)node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
		int startOffset = OffsetFixer.getStartOffset(token);
		int stopOffset = OffsetFixer.getStopOffset(token);
		PalioModelLocalVariable variableElement = null;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			variableElement = new PalioModelLocalVariable(startOffset,stopOffset,text,true,false);
		}
		
		final int METHOD_NODE_INDEX = 1;
		final int METHOD_TOKEN_INDEX = 0;

		int lastTokenIndex = node.getChildCount() - 1;
		
		startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(METHOD_NODE_INDEX).getChild(METHOD_TOKEN_INDEX)).getToken());
		// This end, from the node's last child, is the end of the whole access; inside the block
		// below it is replaced by the end of the method name to cut the name text.
		stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		PalioModelLocalVariableMethod accessToMethod = new PalioModelLocalVariableMethod(variableElement,stopOffset);
		
		if (stopOffset != -1) {
			int methodLastTokenIndex = node.getChild(METHOD_NODE_INDEX).getChildCount() - 1;
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(METHOD_NODE_INDEX).getChild(methodLastTokenIndex)).getToken());
			String text = objectContent.substring(startOffset, stopOffset);
			
			final int PARAMETER_TOKEN_INDEX = 3;

			accessToMethod.setName(text);
			addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), accessToMethod.getParameterContainer());
			// The parameter container spans from the end of the method name to the end of the
			// whole access.
			accessToMethod.getParameterContainer().setElementBounds(stopOffset,accessToMethod.getElementEnd());
		}
		
		return accessToMethod;	
	}
	
	/**
	 * Top-level dollar global array access. In the missing-bracket case with a
	 * no-viable-alternative error node, the end is that node's stop index as returned, with no
	 * added one.
	 */
	private PalioModelArrayAccess getGlobalVariableArray(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		PalioModelExpression element = null;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset;
		if (node.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).stop).getStopIndex();
		} else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(lastTokenIndex)).stop).getStopIndex();
		} else if (((CommonTree)node.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(node);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		CommonToken token = (CommonToken)((CommonTree)node.getChild(0)).getToken();
		startOffset = OffsetFixer.getStartOffset(token);
		stopOffset = OffsetFixer.getStopOffset(token) - 1 ;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelGlobalVariable(startOffset,stopOffset,text,true);
		}
		accessToArray.setArrayContainer(element);
		
		addParametersToArray(node, accessToArray);
		
		return accessToArray;	
	}

	/**
	 * Index for plain Palio array access. Child 1 must be INDEX_PARAMS; its parameters are built
	 * by addParametersToNode into a container from the name end to the access end, and only the
	 * first is kept as the index.
	 */
	private void addParametersToArray(Tree node,
			PalioModelArrayAccess arrayAccess) {
		if (node.getChild(1).getType() == PalioParserForAST.INDEX_PARAMS) {
			Tree genericParametersNode = node.getChild(1);
			
			
			PalioModelParameterContainer element = new PalioModelParameterContainer(arrayAccess.getNameEndOffset(),arrayAccess.getElementEnd());
			addParametersToNode(genericParametersNode, element);
			arrayAccess.setArrayIndex(element.getChildren().isEmpty() ? null : (PalioModelExpression)element.getChildren().get(0));
		}
	}
	
	/**
	 * Plain Palio method call for CALL or OPERATOR_CALL. The end is chosen among the error-node
	 * and missing-parenthesis cases, using getLastChildNodeForMissingRightParen to find the last
	 * real node. Parameters come from child 1 when it is PARAMS or ARRAY_PARAMS, and the last
	 * constructor flag is always true.
	 */
	private PalioModelMethod getPalioMethod(Tree node, boolean operatorMethod) {
		int lastTokenIndex = node.getChildCount() - 1;
		PalioModelMethod element = null;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset;
		if (node.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).stop).getStopIndex();
		} else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(lastTokenIndex)).stop).getStopIndex();
		} else if (((CommonTree)node.getChild(lastTokenIndex)).getToken().getText().equals("<missing RPAREN>")) {
			Tree lastChild = getLastChildNodeForMissingRightParen(node);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		}
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelMethod(startOffset,stopOffset,text, operatorMethod, true);
			final int PARAMETER_TOKEN_INDEX = 1;
			addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
		} 
		return element;
	}

	/**
	 * Plain Palio array literal; the parameter node is child 0, the same child whose token starts
	 * the span.
	 */
	private PalioModelExpression getPalioArrayElement(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		PalioModelArray element = null;
		
		if (stopOffset != -1) {
			element = new PalioModelArray(startOffset,stopOffset);
			final int PARAMETER_TOKEN_INDEX = 0;
			addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
		} 
		return element;
	}

	/**
	 * Descends along last children to a leaf, stepping to the second-to-last child wherever the
	 * last one is a conjured "<missing RPAREN>". For a node whose last child is a PARAMS node
	 * ending in token b, b is returned. A node with no children is returned itself. A level whose
	 * last child is conjured must have at least two children.
	 */
	private Tree getLastChildNodeForMissingRightParen(Tree node) {
		if (node.getChildCount() > 0) {
			if (!node.getChild(node.getChildCount() - 1).getText().equals("<missing RPAREN>")) {
				return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 1));
			} else {
				return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 2));
			}
		} 
		return node;
	}
	
	/**
	 * Bracket variant: only the top level checks for "<missing RBRACKET>"; the lower levels go
	 * through the parenthesis variant.
	 */
	private Tree getLastChildNodeForMissingRightBracket(Tree node) {
		if (node.getChildCount() > 0) {
			if (!node.getChild(node.getChildCount() - 1).getText().equals("<missing RBRACKET>")) {
				return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 1));
			} else {
				return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 2));
			}
		} 
		return node;
	}

	/**
	 * Only PARAMS and ARRAY_PARAMS nodes are read; any other node leaves the container empty.
	 */
	private void addParametersToElement(Tree genericParametersNode,
			PalioModelParameterContainer container) {
		if (genericParametersNode.getType() == PalioParserForAST.PARAMS || 
				genericParametersNode.getType() == PalioParserForAST.ARRAY_PARAMS) {
			addParametersToNode(genericParametersNode, container);
		}
	}

	/**
	 * Builds plain Palio parameters in order, with the same CAST-sibling pairing as the SuperPalio
	 * loops. An unrecognized child type returns from the method at once, so that child and every
	 * parameter after it are left out. Null results from builders are dropped. BRACE_BLOCK and
	 * PAREN_BLOCK recurse back into the block walkers, which reach getElementForPalioBlock again.
	 */
	private void addParametersToNode(Tree genericParameters,
			PalioModelParameterContainer parametersNode) {
		assert parametersNode != null:"parametersNode node can't be null";
		int numberOfChildren = genericParameters.getChildCount();
		for (int i=0 ;i<numberOfChildren ;i++) {
			Tree child = genericParameters.getChild(i);
			
			PalioModelClassElement castType = null;
			if (child.getType() == PalioParserForAST.CAST) {
				castType = getCastType(child);
				i++;
				child = genericParameters.getChild(i);
			}
			
			PalioModelExpression element = null;
			
			if (child.getType() == PalioParserForAST.CALL){
				element = getPalioMethod(child, false);
			}
			else if (child.getType() == PalioParserForAST.OPERATOR_CALL){
				element = getPalioMethod(child, true);
			}
			else if (child.getType() == PalioParserForAST.OBJECT_CODE) {
				element = getPalioObjectCode(child);
			}
			else if (child.getType() == PalioParserForAST.OBJECT_CODE_CALL) {
				element = getPalioObjectCodeWithParameters(child);
			}
			else if (child.getType() == PalioParserForAST.OBJECT_ID) {
				element = getPalioObjectID(child);
			}
			else if (child.getType() == PalioParserForAST.OBJECT_ID_CALL) {
				element = getObjectIDWithParameters(child);
			}
			else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL_ARRAY_ACCESS) {
				element = getPalioLocalVariableWithDollarArray(child);
			}
			else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL_METHOD_ACCESS) {
				element = getLocalVariableWithDollarMethodAccess(child);
			} 
			else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL) {
				element = getPalioLocalVariableWithDollar(child);
			}
			else if (child.getType() == PalioParserForAST.LOCAL_METHOD_ACCESS) {
				element = getPalioLocalVariableWithoutDollarMethodAccess(child);
			}
			else if (child.getType() == PalioParserForAST.LOCAL_ARRAY_ACCESS) {
				element = getPalioLocalVariableArray(child, false);
			} 
			else if (child.getType() == PalioParserForAST.LOCAL) {
				element = getPalioLocalVariableWithoutDollar(child);
			}
			else if (child.getType() == PalioParserForAST.DOLLAR_GLOBAL_ARRAY_ACCESS) {
				element = getPalioGlobalVariableWithDollarArray(child);
			}
			else if (child.getType() == PalioParserForAST.DOLLAR_GLOBAL) {
				element = getPalioGlobalVariableWithDollar(child);
			}
			else if (child.getType() == PalioParserForAST.WORD_PARAM) {
				element = getPalioSimpleParameterOrBuiltInMethod(child);
			}
			else if (child.getType() == PalioParserForAST.STRING_NODE) {
				element = getDoubleQuoteString(child);
			}
			else if (child.getType() == PalioParserForAST.DATE_NODE) {
				element = getDataParameter(child);
			}
			else if (child.getType() == PalioParserForAST.BRACE_BLOCK) {
				element = getPalioBraceBlock(child);
			}
			else if (child.getType() == PalioParserForAST.PAREN_BLOCK) {
				element = getPalioParenBlock(child);
			}
			else if (child.getType() == PalioParserForAST.ARRAY) {
				element = getPalioArrayElement(child);
			} else {
				return;
			}
			
			PalioModelExpression castedExpression = getCastedExpression(castType, element);
			if (castedExpression != null) {
				parametersNode.addChild(castedExpression);
			}
		}
	}

	/**
	 * Brace block nested in parameters. Its bounds come from the first and last child without a -1
	 * check, and its contents are added by addElementsToPalioBraceBlock.
	 */
	private PalioModelExpression getPalioBraceBlock(Tree child) {
		PalioModelBraceBlock element = null;
		if (child.getType() == PalioParserForAST.BRACE_BLOCK) {
			int lastTokenIndex = child.getChildCount()-1;
			int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
			int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
			

			element = new PalioModelBraceBlock(startOffset, stopOffset);
			addElementsToPalioBraceBlock(child, element);
		}
		return element;
	}

	/**
	 * Parenthesised block nested in parameters, built like the brace block and filled by
	 * addElementsToPalioParenBlock.
	 */
	private PalioModelExpression getPalioParenBlock(Tree child) {
		PalioModelParenBlock element = null;
		if (child.getType() == PalioParserForAST.PAREN_BLOCK) {
			int lastTokenIndex = child.getChildCount()-1;
			int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
			int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
			
			element = new PalioModelParenBlock(startOffset, stopOffset);
			addElementsToPalioParenBlock(child, element);
		}
		return element;
	}

	/**
	 * A date keeps only its span; no text is cut and no -1 check is made.
	 */
	private PalioModelExpression getDataParameter(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		
		return new PalioModelDate(startOffset, stopOffset);
	}

	/**
	 * A WORD_PARAM is classified by its text: built-in method names first, then numeric text,
	 * otherwise a constant. There is no -1 check before the substring.
	 */
	private PalioModelExpression getPalioSimpleParameterOrBuiltInMethod(
			Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		// When the last child is an ARRAY node, the end comes from that array's last child, so the
		// text runs through the array's last token.
		if (child.getChild(lastTokenIndex).getType() != PalioParserForAST.ARRAY) {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		} else {
			int arrayChildrenCount = child.getChild(lastTokenIndex).getChildCount() - 1;
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex).getChild(arrayChildrenCount)).getToken());
		}

		String text = objectContent.substring(startOffset, stopOffset);
		PalioModelExpression element;
		if (isBuildInMethod(text)) {
			element = new PalioModelBuiltInMethod(startOffset, stopOffset,text);
		}
		else if (isPalioNumericExpression(text)) {
			element = new PalioModelNumeric(startOffset, stopOffset,text);
		} else {
			element = new PalioModelConstant(startOffset, stopOffset,text);
		}
		return element;
	}

	/**
	 * Plain Palio string literal from its first to last child; null when the end is -1.
	 */
	private PalioModelDoubleQuoteString getDoubleQuoteString(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelDoubleQuoteString element = null;
		
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelDoubleQuoteString(startOffset, stopOffset,text);
		} 
		return element;
	}

	/**
	 * Dollar global variable: the node's own token gives both the span and the text.
	 */
	private PalioModelGlobalVariable getPalioGlobalVariableWithDollar(Tree child) {
		Token token = ((CommonTree)child).getToken();
		int startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)token);
		String text = objectContent.substring(startOffset, stopOffset);
		return new PalioModelGlobalVariable(startOffset,stopOffset,text,true);
	}

	/**
	 * Dollar global array access inside parameters. It uses the same end-offset cases as the
	 * top-level version, then trims the container name and reads the index from an INDEX_PARAMS
	 * child.
	 */
	private PalioModelArrayAccess getPalioGlobalVariableWithDollarArray(Tree child) {
		int lastTokenIndex = child.getChildCount()-1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		if (child.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).stop).getStopIndex();
		}else if (child.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(lastTokenIndex)).stop).getStopIndex();
		}else if (((CommonTree)child.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(child);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		PalioModelExpression element = null;
		Token token = ((CommonTree)child.getChild(0)).getToken();
		startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		stopOffset = OffsetFixer.getStopOffset((CommonToken)token) - 1;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelGlobalVariable(startOffset,stopOffset,text,true);
		}
		accessToArray.setArrayContainer(element);
		
		addParametersToArray(child, accessToArray);
		
		return accessToArray;
	}

	/**
	 * Local variable without dollar: the node's own token gives the span, and both constructor
	 * flags are false.
	 */
	private PalioModelLocalVariable getPalioLocalVariableWithoutDollar(
			Tree child) {
		Token token = ((CommonTree)child).getToken();
		int startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)token);
		String text = objectContent.substring(startOffset, stopOffset);
		return new PalioModelLocalVariable(startOffset,stopOffset,text,false,false);
	}

	/**
	 * The container name is the first token without its last character, the [, and its dollar
	 * flag comes from startsFromDollar.
	 */
	private PalioModelArrayAccess getPalioLocalVariableArray(Tree child, boolean startsFromDollar) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset  = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		if (child.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).stop).getStopIndex();
		} else if (child.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(lastTokenIndex)).stop).getStopIndex();
		} else if (((CommonTree)child.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(child);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		Token token = ((CommonTree)child.getChild(0)).getToken();
		startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		stopOffset = OffsetFixer.getStopOffset((CommonToken)token) - 1;
		PalioModelExpression element = null;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelLocalVariable(startOffset,stopOffset,text,startsFromDollar,false);
		}
		accessToArray.setArrayContainer(element);

		addParametersToArray(child, accessToArray);
		return accessToArray;
	}
	
	/**
	 * Method access on a local variable without dollar inside parameters. The layout matches
	 * getLocalVariableWithDollarMethodAccess: variable at child 0, method-name node at child 1,
	 * parameters at child 3, and the whole access ending at the last child.
	 */
	private PalioModelLocalVariableMethod getPalioLocalVariableWithoutDollarMethodAccess(
			Tree child) {
		final int LOCAL_VARIABLE_INDEX = 0;
		
		CommonToken token = (CommonToken)((CommonTree)child.getChild(LOCAL_VARIABLE_INDEX)).getToken();
		int startOffset = OffsetFixer.getStartOffset(token);
		int stopOffset = OffsetFixer.getStopOffset(token);
		PalioModelLocalVariable variableElement = null;
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			variableElement = new PalioModelLocalVariable(startOffset,stopOffset,text,false,false);
		}
		
		final int METHOD_NODE_INDEX = 1;
		final int METHOD_TOKEN_INDEX = 0;

		int lastTokenIndex = child.getChildCount() - 1;
		
		startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(METHOD_NODE_INDEX).getChild(METHOD_TOKEN_INDEX)).getToken());
		stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		PalioModelLocalVariableMethod accessToMethod = new PalioModelLocalVariableMethod(variableElement,stopOffset);
		
		if (stopOffset != -1) {
			int methodLastTokenIndex = child.getChild(METHOD_NODE_INDEX).getChildCount() - 1;
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(METHOD_NODE_INDEX).getChild(methodLastTokenIndex)).getToken());
			String text = objectContent.substring(startOffset, stopOffset);
			final int PARAMETER_TOKEN_INDEX = 3;

			accessToMethod.setName(text);
			addParametersToElement(child.getChild(PARAMETER_TOKEN_INDEX), accessToMethod.getParameterContainer());
			// The parameter container spans from the end of the method name to the end of the
			// whole access.
			accessToMethod.getParameterContainer().setElementBounds(stopOffset, accessToMethod.getElementEnd());
		}
		
		return accessToMethod;
	}	


	
	/**
	 * Dollar local variable from the node's own token; only the dollar flag is true.
	 */
	private PalioModelLocalVariable getPalioLocalVariableWithDollar(
			Tree child) {
		Token token = ((CommonTree)child).getToken();
		int startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)token);
		String text = objectContent.substring(startOffset, stopOffset);
		return new PalioModelLocalVariable(startOffset, stopOffset,text,true,false);
	}

	/**
	 * Dollar local array access inside parameters, with the same end-offset cases as the other
	 * array builders.
	 */
	private PalioModelArrayAccess getPalioLocalVariableWithDollarArray(Tree child) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		if (child.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).stop).getStopIndex();
		} else if (child.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(lastTokenIndex)).stop).getStopIndex();
		} else if (((CommonTree)child.getChild(lastTokenIndex)).getToken().getText().equals("<missing RBRACKET>")) {
			Tree lastChild = getLastChildNodeForMissingRightBracket(child);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		}
		PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset,stopOffset);

		PalioModelExpression element = null;
		if (stopOffset != -1) {
			// The container name is built only when the outer end is not -1. Its start reuses
			// startOffset, which is the error node's start when child 0 is an error node; its end
			// is child 0's stop minus one.
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(0)).getToken()) - 1;
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelLocalVariable(startOffset, stopOffset,text,true,false);
		}
		accessToArray.setArrayContainer(element);
		
		addParametersToArray(child, accessToArray);
		
		return accessToArray;
	}


	/**
	 * Object-by-ID reference from the node's own token.
	 */
	private PalioModelObjectByID getPalioObjectID(Tree child) {
		Token token = ((CommonTree)child).getToken();
		int startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)token);
		String text = objectContent.substring(startOffset, stopOffset);
		
		return new PalioModelObjectByID(startOffset,stopOffset,text);
	}
	
	/**
	 * Object-by-code call inside parameters. It handles error nodes but has no missing-parenthesis
	 * case; parameters come from child 1.
	 */
	private PalioModelObjectByCode getPalioObjectCodeWithParameters(Tree child) {
		int lastTokenIndex = child.getChildCount() - 1;
		PalioModelObjectByCode element = null;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset;
		if (child.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(0)).stop).getStopIndex();
		} else if (child.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)child.getChild(lastTokenIndex)).stop).getStopIndex();
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		}
		
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelObjectByCode(startOffset,stopOffset, text);
			final int BLOCK_NODE_INDEX = 1;
			addParametersToElement(child.getChild(BLOCK_NODE_INDEX), element.getParameterContainer());
			
		} 
		return element;
	}
	
	/**
	 * Object-by-code reference from the node's own token.
	 */
	private PalioModelObjectByCode getPalioObjectCode(Tree child) {
		Token token = ((CommonTree)child).getToken();
		int startOffset = OffsetFixer.getStartOffset((CommonToken)token);
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)token);
		String text = objectContent.substring(startOffset, stopOffset);
		
		return new PalioModelObjectByCode(startOffset,stopOffset,text);
	}
	
	
	
	
	/**
	 * Wraps the element in a PalioModelClassCast only when a cast type was read; otherwise the
	 * element is returned unchanged, null included.
	 */
	private PalioModelExpression getCastedExpression(PalioModelClassElement castType,
			PalioModelExpression element) {
		return (castType != null) ?
				new PalioModelClassCast(castType,element) : 
				element;
	}

	/**
	 * Cast type from a CAST node: the first and last characters of its span are dropped from the
	 * name. For a node spanning 10 to 18, the name is the text from 11 to 17. Returns null when
	 * the end is -1; the SuperPalio paths call setSuperPalio directly on the result.
	 */
	private PalioModelClassElement getCastType(Tree child) {
		int lastTokenIndex = child.getChildCount() - 1;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)child.getChild(0)).getToken());
		int stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)child.getChild(lastTokenIndex)).getToken());
		if (stopOffset != -1) {
			String name = objectContent.substring(startOffset + 1, stopOffset - 1);
			return new PalioModelClassElement(startOffset, stopOffset,name,false);
		}
		return null;
	}

	/**
	 * Checking if the name is a buildIn Palio method  
	 * @param text 
	 * @return true if buildIn Palio method
	 */
	private boolean isBuildInMethod(String text) {
		// Case-insensitive, so "sysdate" and "Now" match.
		String upperText = text.toUpperCase();
		return (upperText.equals("SYSDATE") || upperText.equals("NOW") || upperText.equals("DEFAULT_PAGE"));
	}
	
	/**
	 * Checking if the string is a Palio numeric expression
	 * @param text - string to check
	 * @return true if is numeric string
	 */
	private boolean isPalioNumericExpression(String text) {
		// "-12" and "42" pass, "1.5" fails at the dot, and "x1" fails on its first character;
		// empty text is not expected here.
		if (!(Character.isDigit(text.charAt(0)) || 
				(text.charAt(0) == '-'))	) 
		{
			return false;
		}
		for (int i=1; i<text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Top-level OBJECT_CODE_CALL. End handling matches getPalioMethod, including the
	 * missing-parenthesis search, and parameters come from child 1.
	 */
	private PalioModelObjectByCode getObjectReferenceWithParameters(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		PalioModelObjectByCode element = null;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset;
		if (node.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).stop).getStopIndex();
		}else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(lastTokenIndex)).stop).getStopIndex();
		}else if (((CommonTree)node.getChild(lastTokenIndex)).getToken().getText().equals("<missing RPAREN>")) {
			Tree lastChild = getLastChildNodeForMissingRightParen(node);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		}
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelObjectByCode(startOffset,stopOffset, text);
			final int PARAMETER_TOKEN_INDEX = 1;
			addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
		} 
		return element;
	}

	/**
	 * Top-level OBJECT_ID_CALL, built the same way as the object-by-code call but producing an
	 * object-by-ID element.
	 */
	private PalioModelObjectByID getObjectIDWithParameters(Tree node) {
		int lastTokenIndex = node.getChildCount()-1;
		PalioModelObjectByID element = null;
		int startOffset = OffsetFixer.getStartOffset((CommonToken)((CommonTree)node.getChild(0)).getToken());
		int stopOffset;
		if (node.getChild(0) instanceof CommonErrorNode) {
			startOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).start).getStartIndex();	
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(0)).stop).getStopIndex();
		}else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
			stopOffset = ((CommonToken)((CommonErrorNode)node.getChild(lastTokenIndex)).stop).getStopIndex();
		}else if (((CommonTree)node.getChild(lastTokenIndex)).getToken().getText().equals("<missing RPAREN>")) {
			Tree lastChild = getLastChildNodeForMissingRightParen(node);
			if (lastChild instanceof CommonErrorNode && ((CommonErrorNode)lastChild).trappedException instanceof NoViableAltException) {
				stopOffset = ((CommonToken)((CommonErrorNode)lastChild).stop).getStopIndex();
			} else {
				stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)lastChild).getToken());
			}
		} else {
			stopOffset = OffsetFixer.getStopOffset((CommonToken)((CommonTree)node.getChild(lastTokenIndex)).getToken());
		}
		if (stopOffset != -1) {
			String text = objectContent.substring(startOffset, stopOffset);
			element = new PalioModelObjectByID(startOffset,stopOffset,text);
			final int PARAMETER_TOKEN_INDEX = 1;
			addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
		} 
		return element;
	}

	/**
	 * Comment bounds are read straight from the ANTLR token. getStopIndex is inclusive, so adding
	 * one gives an exclusive end like the other elements: a comment at indices 5 to 9 gets bounds
	 * 5 and 10.
	 */
	private PalioModelMultiComment getMultilineCommentElement(Tree node) {
		Token comment = ((CommonTree)node.getChild(0)).getToken();
		int startOffset = ((CommonToken)comment).getStartIndex();
		int endOffset = ((CommonToken)comment).getStopIndex() + 1;
		return new PalioModelMultiComment(startOffset, endOffset);
	}

	/**
	 * Same inclusive-to-exclusive conversion as for multi-line comments.
	 */
	private PalioModelSingleComment getSinglelineCommentElement(Tree node) {
		Token comment = ((CommonTree)node.getChild(0)).getToken();
		int startOffset = ((CommonToken)comment).getStartIndex();
		int endOffset = ((CommonToken)comment).getStopIndex() + 1;
		return new PalioModelSingleComment(startOffset, endOffset);
	}

	/**
	 * Lexes and parses objectContent. internalModel is first reset to an empty model spanning the
	 * whole text, so parser errors have a model to be stored on. Returns null when the lexer
	 * produced no tokens. A RecognitionException is swallowed. When the adapter reports that tree
	 * generation failed, its error list is copied to the model and printed only if the system
	 * property debug is "yes" or "true". The returned tree may be partial and contain error nodes.
	 */
	private PalioParserForAST.allRules_return generateRawAntlrModel() {
		PalioLexerForASTAdapter lexer = null;
		try {
			lexer = new PalioLexerForASTAdapter(objectContent);
		} catch (IOException e) {
			// A lexer that cannot be built only trips an assertion.
			assert false:"LEXER: can't be build";
		}
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		PalioParserForAST.allRules_return allRules = null;
		internalModel = new PalioInternalModel(0, objectContent.length());
		if (tokens.getTokens().size() > 0) {
			PalioParserForASTAdapter parser = new PalioParserForASTAdapter(tokens);
			try {
				allRules = parser.allRules();
			} catch (RecognitionException e) {
			}
			if (!parser.isTreeGenerationSuccessful()) {
				internalModel.setErrorList(parser.getErrorList());
				String debug = System.getProperty("debug");
				if ("yes".equals(debug) ||
					"true".equals(debug)) 
				{
					for (RecognitionException e : parser.getErrorList()) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return null;
		}
		return allRules;
	}
	
	/**
	 * Must be called before generate. The same text is parsed and used for every substring, so
	 * offsets always refer to this string.
	 */
	public void setModelContent(String objectContent) {
		this.objectContent = objectContent;
	}

	
}
