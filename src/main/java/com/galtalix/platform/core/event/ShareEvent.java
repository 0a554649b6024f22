/*
 * Static single-listener dispatcher for share results: add replaces the earlier listener,
 * onShareSuccess and onShareError forward to it, and the listener stays registered after dispatch.
 * Only success and error outcomes exist here.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class ShareEvent {
	private static LinkedList<ShareListener> mShareListeners = new LinkedList<ShareListener>();
	
	public static void add(ShareListener shareListener) {
            // Clearing first means a second add replaces the first listener rather than joining
            // it.
            if(mShareListeners.size()>0) mShareListeners.clear();
            mShareListeners.add(shareListener);
    }
	
	public static void remove(ShareListener shareListener) {
            mShareListeners.remove(shareListener);
    }
	
	public static void clear() {
        mShareListeners.clear();
    }
		
	public static void onShareSuccess(){
		for (ShareListener listener : mShareListeners) {
			listener.onSuccess();
		}
	}
		
	public static void onShareError(String error) {
		for (ShareListener listener : mShareListeners) {
			listener.onError(error);
		}
	}
	
	
	public static interface ShareListener {
		void onSuccess();
		void onError(String err);
	}
}
