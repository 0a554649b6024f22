/*
 * Adapts FacebookService to the platform's connection interface and turns its callbacks into
 * LoginEvent, BindEvent, LogoutEvent and ShareEvent calls. init stores the activity and prepares
 * FacebookService before the base connection setup. Login and bind differ only in the extra
 * argument given to loginVerify and in which events report the outcome. share maps the info's type
 * string to a numeric code and then dispatches; the like action relies on the LikeView that an
 * earlier init-type share created.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.share.widget.LikeView;
import com.galtalix.platform.core.PlatformCode;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Facebook platform connection using id FC_PLATFORM_FACEBOOK; login and bind both pass through
 * FacebookService.authorize and then loginVerify.
 */
public class FacebookConnection extends PlatformConnection {
	/**
	 * Set in init; share uses it to build the LikeView.
	 */
	private Activity mActivity;

	public FacebookConnection() {
	}

	/**
	 * Becomes true only after loginVerify succeeds during login, and false on logout.
	 */
	public boolean isLogined = false;
	/**
	 * Null until a TYPE_INIT share creates it.
	 */
	private LikeView likeView = null;

	@Override
	public void init(Activity activity, ConnInitCallback callback) {
		setId(PlatformCode.FC_PLATFORM_FACEBOOK);
		mActivity = activity;
		
		// FacebookService is set up with the activity before the base class's init runs.
		FacebookService.instance().onCreate(activity);
		super.init(activity, callback);
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			accessToken.isExpired();
		}
	}

	@Override
	public void login(final Activity activity) {
		FacebookService.instance().authorize(activity,
				new FacebookService.LoginCallback() {

					@Override
					public void onCancle() {

						LoginEvent.onLoginCancle();
					}

					@Override
					public void onError(String message) {

						LoginEvent.onLoginError(message);
					}

					@Override
					public void onComplete(String appId, String accessTokenuserid,
							String accessTokenKey, String userName, String result) {
						// Login passes an empty string where bind passes the bindId JSON.
						loginVerify(activity, appId, accessTokenuserid,
								accessTokenKey, userName, result,
								PlatformCode.FC_PLATFORM_FACEBOOK, "",
								new LoginVerifyCallback() {

									@Override
									public void onSuccess(LoginInfo loginInfo) {
										isLogined = true;
										LoginEvent
												.onLoginSuccess(loginInfo);
									}

									@Override
									public void onError(String error) {
										LoginEvent.onLoginError(error);
									}

									@Override
									public void onCancle() {
										LoginEvent.onLoginCancle();
									}
								});
					}
				});
	}

	@Override
	public void logout(Activity activity) {
		isLogined = false;
		FacebookService.instance().logout();
		LogoutEvent.onLogoutSuccess();
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
	}

	@Override
	public void bind(final Activity activity) {
		FacebookService.instance().authorize(activity,
				new FacebookService.LoginCallback() {
					@Override
					public void onComplete(String appId, String facebookaccount,
							String accessTokenKey, String userName, String result) {
						// Links the account to the current platform user, e.g. user id "123" gives
						// {"bindId":"123"}.
						String id = UserSession.instance().getUserId();
						JSONObject bindinfo = new JSONObject();
						JSONUtils.put(bindinfo, "bindId", id);
						loginVerify(activity, appId, facebookaccount,
								accessTokenKey, userName, result,
								PlatformCode.FC_PLATFORM_FACEBOOK,
								bindinfo.toString(), new LoginVerifyCallback() {

									@Override
									public void onSuccess(LoginInfo loginInfo) {
										// Bind success reports the Facebook user id, not the
										// platform user id.
										BindEvent.onBindSuccess(facebookaccount);
									}

									@Override
									public void onError(String error) {
										BindEvent.onBindError(error);
										Log.e("PlatformConnection", "Bind Error");
									}

									@Override
									public void onCancle() {
										BindEvent.onBindCancle();
										Log.e("PlatformConnection", "Bind Cancle");
									}
								});
					}

					@Override
					public void onCancle() {
						BindEvent.onBindCancle();
						Log.e("PlatformConnection", "Bind Cancle");
					}

					@Override
					public void onError(String message) {
						BindEvent.onBindError(message);
						Log.e("PlatformConnection", "Bind Error"+message);
					}
				});
	}

	@Override
	public void share(Activity activity, FCShareInfo info) {
		String type = info.getType();
		// Stays -1 for any type not listed, so the second switch does nothing; a null type throws
		// NullPointerException at the string switch.
		int code = -1;
		switch (type) {
		case "TYPE_INIT":
			code = 0;
			break;
		case "TYPE_GET_FREIEND_LIST":
			code = 1;
			break;
		case "TYPE_INVITE":
			code = 2;
			break;
		case "TYPE_IMAGE_ONLY":
			code = 3;
			break;
		case "TYPE_SHARE":
			code = 4;
			break;
		case "TYPE_LIKE":
			code = 5;
			break;
		default:
			break;
		}
		switch (code) {
		case 0:
			// Built on the activity saved in init, with the link treated as a page object id.
			likeView = new LikeView(mActivity);
			String link = info.getLink();
			likeView.setObjectIdAndType(link, LikeView.ObjectType.PAGE);
			break;
		case 1:
			// When no refresh is requested, success is reported at once without fetching the list.
			if (info.needRefresh()) {
				FacebookService.instance().getFriendsList(info, "");
			} else {
				ShareEvent.onShareSuccess();
			}
			break;
		case 2:
			FacebookService.instance().inviteFriends(info.getText(),
					info.getToUser());
			break;
		case 3:
			FacebookService.instance().shareFacebookPhotos(info.getImage());
			break;
		case 4:
			FacebookService.instance().shareToFriend(info.getText());
			break;
		case 5:
			// Presses the LikeView's button by reaching its first child layout and that layout's
			// first child; TYPE_INIT must have run first so likeView is set.
			LinearLayout layout = (LinearLayout) likeView.getChildAt(0);
			View button = layout.getChildAt(0);
			button.callOnClick();
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

		// FacebookService receives the activity result, as FBLoginActivity also does.
		FacebookService.instance().onActivityResult(requestCode, resultCode,
				data);
	}

}
