/*
 * Static dispatcher for registration results that holds one listener: add drops any earlier
 * listener before adding, and onRegisterSuccess, onRegisterCancle and onRegisterError forward to
 * it while leaving it registered until remove, clear or the next add.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class RegisterEvent {
	private static LinkedList<RegisterListener> mRegisterListeners = new LinkedList<RegisterListener>();
	
	public static void add(RegisterListener registerListener) {
	    if(mRegisterListeners.size()>0) mRegisterListeners.clear();
	    mRegisterListeners.add(registerListener);
    }
	
	public static void remove(RegisterListener registerListener) {
	    mRegisterListeners.remove(registerListener);
    }
	
	public static void clear() {
	    mRegisterListeners.clear();
    }
	
	public static void onRegisterSuccess(String ext){
        for (RegisterListener listener : mRegisterListeners) {
            // The ext passed in reaches the listener as its tip parameter.
            listener.onSuccess(ext);
        }
    }
	
	public static void onRegisterCancle(){
        for (RegisterListener listener : mRegisterListeners) {
            listener.onCancle();
        }
    }
	
	public static void onRegisterError(String error) {
		for (RegisterListener listener : mRegisterListeners) {
			listener.onError(error);
		}
	}
	
	public static interface RegisterListener {
	    void onSuccess(String tip);
        void onCancle();
        void onError(String err);
	}
}
