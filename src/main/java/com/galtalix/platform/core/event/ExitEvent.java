/*
 * Static dispatcher for exit results that allows several listeners but is one-shot. add skips a
 * listener already present, and each of onExitSuccess, onExitCancel and onExitError notifies every
 * listener and then clears the list, so listeners must register again before the next exit.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class ExitEvent {
	private static LinkedList<ExitListener> mExitListeners = new LinkedList<ExitListener>();
	
	public static void add(ExitListener exitListener) {
        // contains compares with equals, so a listener equal to one already registered is not
        // added twice.
        if(!mExitListeners.contains(exitListener)) mExitListeners.add(exitListener);
    }
	
	public static void remove(ExitListener exitListener) {
        mExitListeners.remove(exitListener);
    }
	
	public static void clear() {
        mExitListeners.clear();
    }

    public static void onExitSuccess() {
        for (ExitListener listener : mExitListeners) {
            listener.onSuccess();
        }
        clear();
    }

    public static void onExitCancel() {
        // A cancel reaches the listener through its onCancle method.
        for (ExitListener listener : mExitListeners) {
            listener.onCancle();
        }
        clear();
    }

    public static void onExitError(String error) {
        for (ExitListener listener : mExitListeners) {
            listener.onError(error);
        }
        clear();
    }

    public static interface ExitListener {
        void onSuccess();
        void onError(String err);
        void onCancle();
    }
}
