package com.galtalix.platform.core.event;

import com.galtalix.platform.core.user.LoginInfo;

import java.util.LinkedList;

/**
 * Unlike InitEvent, registrations outlive each dispatch.
 */
public class LoginEvent {
	/**
	 * Can hold several distinct listeners; they stay registered after dispatch until clear.
	 */
	private static LinkedList<LoginListener> mLoginListeners = new LinkedList<LoginListener>();

	public static void add(LoginListener loginListener) {
		// Duplicates by equals are skipped, so each listener hears an outcome once.
		if(!mLoginListeners.contains(loginListener)) mLoginListeners.add(loginListener);
	}

	/**
	 * This is the only way listeners leave.
	 */
	public static void clear() {
		mLoginListeners.clear();
	}

	/**
	 * Dispatches over a copy, because a listener may clear the list while it runs.
	 */
	public static void onLoginSuccess(LoginInfo loginInfo) {
		for (LoginListener listener : new LinkedList<LoginListener>(mLoginListeners)) {
			listener.onSuccess(loginInfo);
		}
	}

	/**
	 * Uses the same copy as onLoginSuccess, so a listener added or cleared during dispatch only
	 * affects the next dispatch.
	 */
	public static void onLoginCancle() {
		for (LoginListener listener : new LinkedList<LoginListener>(mLoginListeners)) {
			listener.onCancle();
		}
	}

	public static void onLoginError(String error) {
		for (LoginListener listener : new LinkedList<LoginListener>(mLoginListeners)) {
			listener.onError(error);
		}
	}

	public static interface LoginListener {
		void onSuccess(LoginInfo loginInfo);
		void onCancle();
		void onError(String err);
	}
}
