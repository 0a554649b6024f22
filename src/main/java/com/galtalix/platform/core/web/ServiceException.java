package com.galtalix.platform.core.web;

/**
 * A failed server call: the server's error code and message, or CONNECT when the server could not
 * be reached.
 */
public class ServiceException extends Exception {

	/**
	 * One shared instance, so its stack trace points to class loading, not to the failed call.
	 */
	public static final ServiceException CONNECT = new ServiceException(-1, "connect error");

	private final String name;

	public ServiceException(int code, String name) {
		// For example, (-1, "connect error") gives the message "code -1: connect error", while
		// getName() returns "connect error".
		super("code " + code + ": " + name);
		this.name = name;
	}

	public ServiceException(String name) {
		super(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
