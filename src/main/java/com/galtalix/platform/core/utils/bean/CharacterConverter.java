/*
 * Turns a value into the first character of its string form; an empty string throws.
 */
package com.galtalix.platform.core.utils.bean;

public class CharacterConverter extends AbstractConverter {

	public CharacterConverter(Object defaultValue) {
		super(defaultValue);
	}
	
	@Override
	public Object convert(Class type, Object value) {
		if(type == null || value == null) return defaultValue;
		return new Character(value.toString().charAt(0));
	}

}
