/*
 * Static dispatcher for logout results that holds one listener at a time: add replaces the
 * previous one, and dispatch leaves it registered, so repeated logouts reach the same listener.
 * PlatformConnection's default logout calls onLogoutSuccess directly.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class LogoutEvent {
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();
	
	public static void add(LogoutListener logoutListener) {
	    // Replace rather than append.
	    if(mLogoutListeners.size()>0) mLogoutListeners.clear();
        mLogoutListeners.add(logoutListener);
    }
	
	public static void remove(LogoutListener logoutListener) {
        mLogoutListeners.remove(logoutListener);
    }
	
	public static void clear() {
        mLogoutListeners.clear();
    }

	public static void onLogoutSuccess() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onSuccess();
		}
	}
	
	public static void onLogoutError(String error) {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onError(error);
		}
	}
	
    public static interface LogoutListener {
        void onSuccess();
        void onError(String err);
    }
}
