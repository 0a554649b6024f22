package com.galtalix.platform.core.utils.bean;

/**
 * Base of the converters: holds the value a converter gives when it has nothing to convert.
 */
public abstract class AbstractConverter implements Converter {
	/**
	 * Returned as is without conversion, so it may be null or of any type.
	 */
	protected Object defaultValue;

	public AbstractConverter(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
}
