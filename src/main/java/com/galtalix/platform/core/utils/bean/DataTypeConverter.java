/*
 * Dispatches value conversion to a converter chosen by exact target class, held in one eagerly
 * built shared instance. The constructor fills the registry with primitive and wrapper numbers and
 * booleans, characters, String and date types; register adds or replaces entries and clear empties
 * it. convert skips the registry when the value is null or already of the target class.
 */
package com.galtalix.platform.core.utils.bean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataTypeConverter {
	
	/**
	 * One Integer zero is the default for every numeric primitive and wrapper type, including
	 * double and float.
	 */
	private static final Integer ZERO = new Integer(0);
	private static final Character SPACE = new Character(' ');
	private static DataTypeConverter instance = new DataTypeConverter();
	private Map<Class, Converter> map;
	
	private DataTypeConverter() {
		this.map = new HashMap<Class, Converter>();
		this.init();
	}
	
	public static DataTypeConverter instance() {
		return instance;
	}
	
	private void init() {
		this.register(boolean.class, new BooleanConverter(Boolean.FALSE));
		this.register(byte.class, new NumberConverter(ZERO));
		this.register(char.class, new CharacterConverter(SPACE));
		this.register(double.class, new NumberConverter(ZERO));
		this.register(float.class, new NumberConverter(ZERO));
		this.register(int.class, new NumberConverter(ZERO));
		this.register(long.class, new NumberConverter(ZERO));
		this.register(short.class, new NumberConverter(ZERO));
		
		this.register(BigDecimal.class, new NumberConverter(new BigDecimal("0.0")));
		this.register(BigInteger.class, new NumberConverter(new BigInteger("0")));
		this.register(Boolean.class, new BooleanConverter(Boolean.FALSE));
		this.register(Byte.class, new NumberConverter(ZERO));
		this.register(Character.class, new CharacterConverter(SPACE));
		this.register(Double.class, new NumberConverter(ZERO));
		this.register(Float.class, new NumberConverter(ZERO));
		this.register(Integer.class, new NumberConverter(ZERO));
		this.register(Long.class, new NumberConverter(ZERO));
		this.register(Short.class, new NumberConverter(ZERO));
		this.register(String.class, new StringConverter(""));
		this.register(Date.class, new DateConverter(null));
		this.register(Calendar.class, new DateConverter(null));
		this.register(java.sql.Date.class, new DateConverter(null));
		this.register(Time.class, new DateConverter(null));
		this.register(Timestamp.class, new DateConverter(null));
	}
	
	private Converter lookup(Class type) {
		return this.map.get(type);
	}
	
	public void register(Class type, Converter converter) {
		this.map.put(type, converter);
	}
	
	public Object convert(Class type, Object value) {
		if(type == null || value == null) return value;
		// Class equality is exact: an Integer bound for int.class, or a subclass value, still goes
		// to a converter.
		if(type.equals(value.getClass())) return value;
		// A type with no registered converter makes lookup return null, which throws
		// NullPointerException here; after clear this holds for every type.
		return this.lookup(type).convert(type, value);
	}
	
	public void clear() {
		this.map.clear();
	}
}
