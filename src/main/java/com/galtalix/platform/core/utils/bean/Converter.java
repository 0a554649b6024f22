/*
 * The contract for turning a value into an instance of the given target class, returned as Object.
 */
package com.galtalix.platform.core.utils.bean;

public interface Converter {
	Object convert(Class type, Object value);
}
