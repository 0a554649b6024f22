/*
 * Maps common yes/no words to Boolean, falling back to the configured default for anything else.
 */
package com.galtalix.platform.core.utils.bean;

public class BooleanConverter extends AbstractConverter {
	
	public BooleanConverter(Object defaultValue) {
		super(defaultValue);
	}
	
	private static final String[] trueStrings = {"true", "yes", "y", "on", "1"};
	
	private static final String[] falseStrings = {"false", "no", "n", "off", "0"};

	@Override
	public Object convert(Class type, Object value) {
		// Matching ignores case but not spaces, so "ON" gives TRUE while " on" or "2" gives the
		// default.
		String stringValue = value.toString().toLowerCase();
		for(int i=0; i<trueStrings.length; ++i) if(trueStrings[i].equals(stringValue)) return Boolean.TRUE;
		for(int i=0; i<falseStrings.length; ++i) if(falseStrings[i].equals(stringValue)) return Boolean.FALSE;
		return defaultValue;
	}

}
