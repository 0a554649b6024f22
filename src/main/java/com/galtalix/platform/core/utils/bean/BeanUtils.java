/*
 * Reads, writes and lists object fields by reflection, bypassing access checks with setAccessible.
 * Lookups cover the object's own class and its direct superclass, never higher ancestors.
 * setProperty passes the raw value through the shared DataTypeConverter so it fits the field's
 * declared type. Reflection failures are printed rather than thrown, leaving callers with an empty
 * string, null or an unchanged object.
 */
package com.galtalix.platform.core.utils.bean;

import com.galtalix.platform.core.utils.CollectionUtils;
import com.galtalix.platform.core.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeanUtils {
	
	/**
	 * Yields String.valueOf of the field, or an empty string for a null object, blank name, absent
	 * field or null value.
	 */
	public static String getProperty(Object object, String propertyName) {
		String propertyValue = "";
		if(object == null || StringUtils.isBlank(propertyName)) return propertyValue;
		Field field = null;
		Object obj = null;
		try {
			field = object.getClass().getDeclaredField(propertyName);
			field.setAccessible(true);
			obj = field.get(object);
		} catch (Exception e) {
		}
		// The superclass is tried only when no field was found; if the field exists but reading it
		// fails, the empty string comes back.
		if(field == null) {
			try {
				field = object.getClass().getSuperclass().getDeclaredField(propertyName);
				field.setAccessible(true);
				obj = field.get(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(obj != null) propertyValue = String.valueOf(obj);
		return propertyValue;
	}
	
	public static void setProperty(Object object, String propertyName, Object propertyVal) {
		// A null value is ignored rather than stored, so this cannot clear a field.
		if(object == null || StringUtils.isBlank(propertyName) || propertyVal == null) return;
		Field field = null;
		Object obj = null;
		try {
			field = object.getClass().getDeclaredField(propertyName);
			// Conversion runs before assignment, e.g. the string "12" for an int field becomes
			// Integer 12 through NumberConverter.
			obj = DataTypeConverter.instance().convert(field.getType(), propertyVal);
			field.setAccessible(true);
			field.set(object, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(field == null) {
			try {
				field = object.getClass().getSuperclass().getDeclaredField(propertyName);
				obj = DataTypeConverter.instance().convert(field.getType(), propertyVal);
				field.setAccessible(true);
				field.set(object, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getClassName(Class clazz) {
		return clazz == null ? null : clazz.getSimpleName().toLowerCase();
	}
	
	public static String getClassName(Object object) {
		return object == null ? null : object.getClass().getSimpleName().toLowerCase();
	}
	
	public static String getFieldNameWithValue(Class clazz, int value) {
		if(clazz == null) return "";
		Field[] fileds  = clazz.getDeclaredFields();
		for(Field field : fileds) {
			try {
				// Passing the class as the instance only works for static fields; an instance,
				// non-int or private field raises an exception and is skipped.
				if(field.getInt(clazz) == value) {
					return field.getName();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Null when no field matches, but an empty string for a null class.
		return null;
	}
	
	public static List<Field> getFieldListWithPrefix(Class clazz, String prefix) {
		// The prefix may sit anywhere in the name, case-sensitively, so "type" selects both
		// typeCode and subtype; bad input gets the immutable shared empty list.
		if(clazz == null || StringUtils.isBlank(prefix)) return Collections.EMPTY_LIST;
		List<Field> fieldList = new ArrayList<Field>();
		Field[] fields = clazz.getDeclaredFields();
		for(Field field : fields) {
			if(field == null) continue;
			if(field.getName().contains(prefix)) fieldList.add(field);
		}
		return fieldList;
	}
	
	public static List<Field> getFieldList(Class clazz) {
		if(clazz == null) return Collections.EMPTY_LIST;
		List<Field> fieldList = new ArrayList<Field>();
		Field[] fields = clazz.getDeclaredFields();
		CollectionUtils.addToList(fields, fieldList);
		Class superClazz = clazz.getSuperclass();
		if(superClazz != null) {
			fields = superClazz.getDeclaredFields();
			CollectionUtils.addToList(fields, fieldList);
		}
		return fieldList;
	}
	
}
