package com.galtalix.platform.core.utils;

/**
 * A worker thread that can be marked destroyed, for example when the user cancels its progress
 * dialog; the work checks isDestory() before reporting.
 */
public class FCThread extends Thread {
	/**
	 * volatile, so a destory() called on the UI thread is seen by the worker's next isDestory()
	 * check.
	 */
	private volatile boolean destory = false;

	public boolean isDestory() {
		return destory;
	}

	public void destory() {
		destory = true;
	}
}
