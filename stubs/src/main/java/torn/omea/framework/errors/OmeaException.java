// Stand-in: replaces the exception class of an outside framework that can't be had here; only
// what this project calls is written.
package torn.omea.framework.errors;

public class OmeaException extends Exception {

	private static final long serialVersionUID = 1L;

	public OmeaException(String message) {
		super(message);
	}
}
