/*
 * The unchecked error a converter throws when it cannot produce the requested target.
 */
package com.galtalix.platform.core.utils.bean;

public class ConversionException extends RuntimeException {
	public ConversionException(String message) {
		super(message);
	}
}
