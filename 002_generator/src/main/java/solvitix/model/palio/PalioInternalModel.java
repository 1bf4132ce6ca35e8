/*
 * Root of a Palio object's internal model: a brace block whose children are the object's top-level
 * elements. It carries the parser's tree and the recognition errors that CompilationAnalyze turns
 * into one message.
 */
package solvitix.model.palio;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

import solvitix.model.palio.element.PalioModelBraceBlock;

/**
 * The root of the internal model of a Palio object, with the parser's tree and errors.
 */
public class PalioInternalModel extends PalioModelBraceBlock {
	private CommonTree debugTree;
	/**
	 * Starts empty, so a model that is given no errors makes CompilationAnalyze.make return
	 * without throwing.
	 */
	private List<RecognitionException> errorList = new ArrayList<>();

	public PalioInternalModel(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}

	public CommonTree getDebugTree() {
		return debugTree;
	}

	public void setDebugTree(CommonTree debugTree) {
		this.debugTree = debugTree;
	}

	public List<RecognitionException> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<RecognitionException> errorList) {
		this.errorList = errorList;
	}
}
