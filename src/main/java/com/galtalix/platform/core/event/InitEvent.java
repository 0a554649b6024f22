/*
 * Keeps a static list of one-shot init listeners: add registers each distinct listener once, and
 * the first onInitSuccess or onInitError call tells every registered listener, in the order added,
 * and then empties the list.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class InitEvent {
	/**
	 * Can hold several distinct listeners, all of which are dropped after the init outcome.
	 */
	private static LinkedList<InitListener> mInitListeners = new LinkedList<InitListener>();

	public static void add(InitListener initListener) {
		if(!mInitListeners.contains(initListener)) mInitListeners.add(initListener);
	}

	public static void onInitSuccess() {
		for (InitListener listener : mInitListeners) {
			listener.onSuccess();
		}
		// Emptied after dispatch, so a later outcome reaches only listeners added since this one.
		mInitListeners.clear();
	}

	public static void onInitError(String error) {
		for (InitListener listener : mInitListeners) {
			listener.onError(error);
		}
		mInitListeners.clear();
	}

	public static interface InitListener {
		void onSuccess();
		void onError(String err);
	}
}
