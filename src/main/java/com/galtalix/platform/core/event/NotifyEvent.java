/*
 * Static single-listener dispatcher for typed notifications: add replaces any earlier listener,
 * and onNotify passes type and message through unchanged.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class NotifyEvent {
	private static LinkedList<NotifyListener> mNotifyListeners = new LinkedList<NotifyListener>();

	public static void add(NotifyListener notifyListener) {
		if (mNotifyListeners.size() > 0)
			mNotifyListeners.clear();
		mNotifyListeners.add(notifyListener);
	}

	public static void remove(NotifyListener notifyListener) {
		mNotifyListeners.remove(notifyListener);
	}

	public static void clear() {
		mNotifyListeners.clear();
	}
	
	public static void onNotify(int type, String msg) {
		for (NotifyListener listener : mNotifyListeners) {
			// An exception from the listener is printed and swallowed, so onNotify never throws it
			// back to its caller.
			try {
				listener.onNotify(type, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static interface NotifyListener {
		void onNotify(int type, String msg);
	}
}
