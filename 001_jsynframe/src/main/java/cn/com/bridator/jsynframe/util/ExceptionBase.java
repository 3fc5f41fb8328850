package cn.com.bridator.jsynframe.util;

/**
 * Checked base of every exception in jsynframe. The cause given to a constructor is kept, so
 * getCause() returns it.
 */
public class ExceptionBase extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionBase(String message) {
		super(message);
	}

	public ExceptionBase(Exception e) {
		super(e);
	}

	public ExceptionBase(String message, Exception e) {
		super(message, e);
	}
}
