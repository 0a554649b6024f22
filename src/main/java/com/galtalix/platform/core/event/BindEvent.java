/*
 * Static single-listener dispatcher for bind results: add replaces whatever listener was
 * registered, and each on… method forwards the result to it without unregistering it, so the
 * listener stays until remove, clear or the next add.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class BindEvent {
	private static LinkedList<BindListener> mBindListeners = new LinkedList<BindListener>();
	
	
	public static void add(BindListener bindListener) {
	    // Clearing before adding holds the list to one listener; a second add drops the first.
	    if(mBindListeners.size()>0) mBindListeners.clear();
        mBindListeners.add(bindListener);
    }
	
	public static void remove(BindListener bindListener) {
        mBindListeners.remove(bindListener);
    }
	
	public static void clear() {
        mBindListeners.clear();
    }
	
	public static void onBindSuccess(String ext){
        // The ext passed in reaches the listener as its tip parameter.
        for (BindListener listener : mBindListeners) {
            listener.onBindSuccess(ext);
        }
    }

	public static void onBindError(String error) {
		for (BindListener listener : mBindListeners) {
			listener.onBindError(error);
		}
	}
	
	public static void onBindCancle(){
        for (BindListener listener : mBindListeners) {
            listener.onBindCancle();
        }
    }
	
    public static interface BindListener {
        void onBindSuccess(String tip);
        void onBindError(String err);
        void onBindCancle();
    }
}
