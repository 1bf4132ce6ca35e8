package solvitix.model.engine;

/**
 * Builds an internal and a public model from a content.
 */
public interface ModelGenerator<I, P> {
	void setModelContent(String content);

	void generate();

	I getInternalModel();

	P getPublicModel();
}
