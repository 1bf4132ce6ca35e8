package solvitix.model.palio.element;

import java.util.Arrays;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

/**
 * An access to an element of an array: name[ index ].
 */
public class PalioModelArrayAccess extends PalioModelExpression {
	private PalioModelExpression arrayContainer;
	private PalioModelExpression arrayIndex;

	public PalioModelArrayAccess(int elementStart, int elementEnd) {
		super(elementStart, elementEnd);
	}

	public PalioModelExpression getArrayContainer() {
		return arrayContainer;
	}

	public void setArrayContainer(PalioModelExpression arrayContainer) {
		this.arrayContainer = arrayContainer;
	}

	public PalioModelExpression getArrayIndex() {
		return arrayIndex;
	}

	public void setArrayIndex(PalioModelExpression arrayIndex) {
		this.arrayIndex = arrayIndex;
	}

	/**
	 * The end of the array's name: the container's end, or the access's start without a container.
	 */
	public int getNameEndOffset() {
		return arrayContainer == null ? getElementStart() : arrayContainer.getElementEnd();
	}

	@Override
	public List<PalioModelElement> getChildren() {
		return Arrays.asList(arrayContainer, arrayIndex);
	}
}
