/*
 * Returns the value's toString text, or the configured default when the value is null.
 */
package com.galtalix.platform.core.utils.bean;

public class StringConverter extends AbstractConverter {

	public StringConverter(String defaultValue) {
		super(defaultValue);
	}

	@Override
	public Object convert(Class type, Object value) {
		if (value == null) return defaultValue;
		return value.toString();
	}

}
