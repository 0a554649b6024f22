/*
 * Appends each array element to the list in array order; a null array or a null list makes the
 * call do nothing.
 */
package com.galtalix.platform.core.utils;

import java.util.List;

public class CollectionUtils {

	public static <T> void addToList(T[] array, List<T> list) {
		if(array == null || list == null) return;
		for(T item : array) list.add(item);
	}
}
