package com.galtalix.platform.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Android helpers. The dialog and toast methods may be called from any thread: their work is
 * posted to the activity's UI thread.
 */
public class AndroidUtils {
	/**
	 * A single shared instance, so one progress dialog is tracked for the whole process.
	 */
	private static AndroidUtils instance = new AndroidUtils();

	/**
	 * At most one dialog is tracked. It is read and written only inside UI-thread runnables, so it
	 * needs no lock.
	 */
	private ProgressDialog progressDialog;

	public static AndroidUtils instance() {
		return instance;
	}

	public void showToast(final Activity activity, final String text, final int duration) {
		// runOnUiThread runs at once when already on the UI thread; otherwise it queues. activity
		// must not be null.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}

	/**
	 * Manifest meta-data as text; a number such as android:value="16" reaches the Bundle as an
	 * Integer. Null when the key is missing.
	 */
	public String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all.
			Object value = metaData == null ? null : metaData.get(key);
			// String.valueOf turns an Integer 16 into "16", and a Boolean true into "true".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package name is expected to succeed. A failure is only
			// printed.
			e.printStackTrace();
			return null;
		}
	}

	public String fetchUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public ApplicationInfo getApplicationInfo(Activity activity) {
		return activity.getApplicationInfo();
	}

	/**
	 * Cancelling the dialog, where cancelable, marks the thread destroyed so its result is dropped.
	 */
	public void showProgress(final Activity activity, final String title, final String message,
			final boolean indeterminate, final boolean cancelable, final FCThread thread) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissed first so a second showProgress replaces the dialog instead of stacking
				// another window.
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				progressDialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// thread may be null. Cancelling then only closes the dialog.
								if (thread != null) thread.destory();
							}
						});
			}
		});
	}

	public void closeProgress(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				// Cleared after dismissal, so a repeated closeProgress is a no-op.
				progressDialog = null;
			}
		});
	}
}
