/*
 * Checked exception for domain relation lookups, carrying a message, a wrapped cause, or both.
 */
package evdalio.core.drm.exception;

public class DRMException extends Exception {

	public DRMException(String exceptionCause) {
		super(exceptionCause);
	}

	public DRMException(Exception e) {
		super(e);
	}

	public DRMException(String message, Throwable cause) {
		super(message, cause);
	}
}
