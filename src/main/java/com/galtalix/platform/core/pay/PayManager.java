/*
 * Requests new orders and keeps a file-backed queue of purchase records that still have to be
 * reported to the server. requestOrder asks the server for an order number on a background thread
 * behind a progress dialog and hands the result to a callback. rechargeOrder turns a completed
 * PayInfo plus session data into a JSON record, appends it to the shared list, saves the list and
 * starts the retry thread. That thread sends each record, reports the outcome through a 504 notify
 * event and drops records that succeed or run out of attempts. Every other method relies on the
 * file and list that instance(Activity) sets up.
 */
package com.galtalix.platform.core.pay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.galtalix.platform.core.event.NotifyEvent;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.FCThread;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;
import com.galtalix.platform.core.web.ServiceException;
import com.galtalix.platform.core.web.WebApiImpl;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayManager {

	public interface RequestOrderCallback {
		void onError(String errorInfo);

		/**
		 * Called from the worker thread after the progress dialog closes, with the server's order
		 * number, ext and order time; sdkUserId is always passed as an empty string.
		 */
		void onSuccess(String sdkUserId, String gameOrderNO, String ext,
				int orderTime);
	}

	/**
	 * Stored in each record as a decimal string rather than an int, and read back with
	 * Integer.parseInt.
	 */
	private static final String KEY_RESEND_COUNT = "resendCount";

	private static final String MISSING_ORDER_FILE = "orders";
	public static final String TAG = "PayManager";

	private static PayManager instance = new PayManager();

	/**
	 * Set when a retry thread starts and cleared in that thread's finally block, so a later call
	 * can start a new thread once the current one ends, even after an exception.
	 */
	private static volatile boolean isRecharging;

	private static File orderFile;

	/**
	 * Shared by the retry thread and the threads of new payments, so each change copies the list.
	 */
	private static List<JSONObject> orders;

	public static PayManager instance(Activity activity) {
		// The file lives in the app's data directory; if creating it fails, the error is only
		// printed and the read below fails too, leaving the list empty.
		if (orderFile == null) {
			ApplicationInfo info = AndroidUtils.instance().getApplicationInfo(
					activity);
			orderFile = new File(info.dataDir + File.separator
					+ MISSING_ORDER_FILE);

			if (!orderFile.exists()) {
				try {
					orderFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (orders == null) {
			try {
				// The list is assigned before the file is read, so a missing file or malformed
				// JSON leaves a list rather than null, holding any records added before the
				// failure.
				orders = new CopyOnWriteArrayList<JSONObject>();
				String ordersString = FileUtils.readFileToString(orderFile);
				if (!StringUtils.isEmpty(ordersString)) {
					JSONArray array = JSONUtils.buildArray(ordersString);
					for (int i = 0; i < array.length(); i++) {
						orders.add(array.getJSONObject(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private String gameCurrencyName;

	public void requestOrder(final Activity activity,
			final PayInfo payInfo, final int channelID, final String ext,
			final RequestOrderCallback callback) {
		try {
			FCThread thread = new FCThread() {
				@Override
				public void run() {
					try {
						JSONObject orderObject = WebApiImpl.instance()
								.requestOrder(payInfo, channelID, ext);
						String gameOrderNO = JSONUtils.getString(orderObject,
								"orderNO");
						String extension = JSONUtils.getString(orderObject,
								"ext");
						int orderTime = JSONUtils.getInt(orderObject,
								"orderTime");
						AndroidUtils.instance().closeProgress(activity);
						// An exception thrown by onSuccess itself is caught below, so the caller
						// then also receives onError.
						callback.onSuccess("", gameOrderNO, extension,
								orderTime);
					} catch (Throwable e) {
						e.printStackTrace();
						AndroidUtils.instance().closeProgress(activity);
						callback.onError("request order error");
					}
				}
			};
			// The dialog is given the thread and shown before the thread starts; both paths inside
			// the thread close it before calling back.
			AndroidUtils.instance().showProgress(activity, "", "", false, false,
					thread);
			thread.start();
		} catch (Exception e) {
			// If creating the thread or showing the dialog throws, onError runs on the caller's
			// thread and no request is sent.
			e.printStackTrace();
			callback.onError("request order with exception :" + e.getMessage());
		}
	}

	/**
	 * The flag is read and set under the instance lock, so only one retry thread runs at a time.
	 */
	synchronized public void rechargeMissingOrders() {
		if (isRecharging) {
			return;
		}
		isRecharging = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Up to five passes, 20 seconds apart; an order is dropped after its 20th failed attempt.
				try {
					// The size is read again on every pass and step, so records added by
					// rechargeOrder while this thread runs are picked up later.
					for (int i = 0; i < 5; i++) {
						// An empty list still waits out each pause, so with nothing to send the
						// thread lives about 80 seconds (four 20-second sleeps).
						if (orders.size() == 0) {
							if (i < 4) {
								Thread.sleep(20 * 1000);
							}
							continue;
						}
						for (int j = 0; j < orders.size(); j++) {
							JSONObject order = orders.get(j);
							try {
								JSONObject response = WebApiImpl.instance()
										.rechargeForOrder(order);
								String orderNO = JSONUtils.getString(order,
										"gameOrderNO");
								String errorDesc = JSONUtils.getString(response,
										"message");
								JSONObject nativeData = new JSONObject();
								JSONUtils.put(nativeData, "orderNO", orderNO);
								JSONUtils.put(nativeData, "errDesc", errorDesc);
								// Any reply that does not throw counts as delivered: the server's
								// message goes out as errDesc and the record is removed at once.
								NotifyEvent.onNotify(504, nativeData.toString());
								orders.remove(j);
								// Stepping j back keeps the record that shifted into slot j from
								// being skipped.
								j--;
								persistOrder();
							} catch (Exception e) {
								// Only a ServiceException is reported to the game; other failures
								// still use up an attempt without a notification.
								if (e instanceof ServiceException) {
									ServiceException se = (ServiceException) e;
									String errorDesc = se.getName();
									String orderNO = JSONUtils.getString(order,
											"gameOrderNO");
									JSONObject nativeData = new JSONObject();
									JSONUtils.put(nativeData, "orderNO", orderNO);
									JSONUtils.put(nativeData, "errDesc", errorDesc);
									NotifyEvent.onNotify(504, nativeData.toString());
								}
								int resendCount = Integer
										.parseInt(JSONUtils.getString(order,
												KEY_RESEND_COUNT));
								// Example: a new record starts at "0" and climbs to "1" through
								// "19"; the failure seen at "19" removes it instead of storing
								// "20".
								if (resendCount == 19) {
									orders.remove(j);
									j--;
									persistOrder();
								} else {
									resendCount++;
									// The raised count changes only the in-memory record; the file
									// receives it the next time any path calls persistOrder.
									order.put(KEY_RESEND_COUNT,
											String.valueOf(resendCount));
									orders.set(j, order);
								}
							}
						}
						// No pause follows the fifth pass, so the thread ends right after it.
						if (i < 4) {
							Thread.sleep(20 * 1000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isRecharging = false;
				}
			}
		}).start();
	}

	public void rechargeOrder(final PayInfo payInfo,
			final int channelID, final String ext) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Numeric values are stored as strings, except orderTime, which stays an int; the
				// product count is always "1".
				JSONObject object = new JSONObject();
				try {
					object.put("sdkUserId", UserSession.instance()
							.getSdkUserId());
					object.put("productId", payInfo.getProductId());
					object.put("productName", payInfo.getProductName());
					object.put("productNum", "1");
					object.put("price", String.valueOf(payInfo.getPrice()));

					object.put("amount", String.valueOf(payInfo.getAmount()));
					object.put("gameOrderNO", payInfo.getGameOrderNO());
					object.put("sdkOrderNO", payInfo.getSdkOrderNO());
					object.put("orderTime", payInfo.getOrderTime());
					object.put("serverId", UserSession.instance().getRoleInfo()
							.getServerId());
					object.put("roleId", UserSession.instance().getRoleInfo()
							.getRoleId());
					object.put("neteaseChannel", UserSession.instance()
							.getNetEaseChannel());
					object.put("neteaseAppChannel", UserSession.instance()
							.getNetEaseAppChannel());
					object.put("neteasePlatform", UserSession.instance()
							.getNetEasePlatform());
					object.put("neteaseUsername", UserSession.instance()
							.getNetEaseUsername());
					object.put("neteaseAid", String.valueOf(UserSession
							.instance().getNetEaseAid()));
					object.put("channelId", String.valueOf(channelID));
					object.put("ext", ext);
					// Every new record starts at a zero attempt count, which the retry loop parses
					// back.
					object.put(KEY_RESEND_COUNT, "0");
					object.put("appId",
							String.valueOf(CommonData.coreId));
					object.put("uniqueKey", CommonData.uniqueKey);
					object.put("platform", "android");
					object.put("sdkVersion",
							CommonData.sdkVersion);
					object.put("mode", CommonData.mode);
					object.put("model", CommonData.model);
					object.put(
							"sandbox",
							UserSession.instance().isServerSandbox() ? "1"
									: "0");
					// The record is saved before the retry starts, so it survives if the app stops
					// first; if a retry thread is already running, this call returns and that
					// thread's next pass sends the record.
					orders.add(object);
					persistOrder();
					rechargeMissingOrders();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Synchronized on the instance so concurrent writers do not interleave file writes. The orders
	 * list itself is not guarded by this lock; it is a copy-on-write list.
	 */
	synchronized public void persistOrder() {
		try {
			if (orderFile != null && orders != null) {
				// Overwrites the whole file with the current list as one JSON array, the same
				// shape instance(Activity) parses on load; an empty list writes [].
				JSONArray array = new JSONArray(orders);
				FileUtils.write(orderFile, array.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getGameCurrencyName() {
		return gameCurrencyName;
	}

	public void setGameCurrencyName(String gameCurrencyName) {
		this.gameCurrencyName = gameCurrencyName;
	}
}
