/*
 * Runs one Facebook login attempt and reports the outcome through the login callback held by
 * FacebookService. onCreate logs the app's signing-key hashes, initializes the SDK and registers a
 * result callback on the shared LoginManager using FacebookService's callbackManager, then starts
 * login with the gaming_profile read permission. The login screen's result comes back through
 * onActivityResult, which hands it to FacebookService. On success a Graph "me" request fetches the
 * display name before app id, user id, token and name are passed on. Every path, including a setup
 * failure, finishes the activity.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galtalix.platform.core.utils.AndroidUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FBLoginActivity extends Activity {

	LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// print out the app key hash
		    genKeyHash(this);

		    // Called before the SDK work; the activity never sets a content view, so it shows no
		    // title bar over the login flow.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The SDK is initialized with the application context before LoginManager.getInstance
			// is used on the next line.
			FacebookSdk.sdkInitialize(getApplicationContext());
			loginManager = LoginManager.getInstance();
			// Registered on FacebookService's shared callbackManager, so these methods run only
			// when a login result is routed to that manager.
			loginManager.registerCallback(FacebookService.instance()
					.callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(
								final LoginResult result) {
							// A non-cancelable progress dialog stays up while the Graph request
							// runs; it is closed only in onCompleted.
							AndroidUtils.instance().showProgress(
									FBLoginActivity.this, "", "loading",
									false, false, null);

							GraphRequest request = GraphRequest
									.newMeRequest(result.getAccessToken(),
											new GraphRequest.GraphJSONObjectCallback() {
												@Override
												public void onCompleted(
														JSONObject object,
														GraphResponse response) {
													AccessToken accessToken = result
															.getAccessToken();
													String accessTokenKey = accessToken
															.getToken();

													String accessTokenuserid = accessToken
															.getUserId();

													String appId = accessToken
															.getApplicationId();

													// Stays empty if reading "name" throws, for example
													// when the key is missing or the response object is
													// null.
													String userName = "";

													try {
														userName = object
																.getString("name");
													} catch (Exception e) {
														e.printStackTrace();
													}
													// the accessToken result
													// should by send to
													// platform, so that our
													// platform can verify user
													// login is sucessful or not

													FacebookService.LoginCallback callback = FacebookService
															.instance()
															.getLoginCallback();
													if (callback != null) {
														// The last argument is always an empty result
														// string.
														callback.onComplete(
																appId,
																accessTokenuserid,
																accessTokenKey,
																userName, "");
													} else {
														Log.e("FBLoginActivity", "callback is null");
													}

													AndroidUtils.instance()
															.closeProgress(
																	FBLoginActivity.this);

													FBLoginActivity.this
															.finish();
												}
											});
							// Asynchronous: onSuccess returns at once and the callback, dialog
							// close and finish all happen later in onCompleted.
							request.executeAsync();
						}

						@Override
						public void onCancel() {
							Toast.makeText(FBLoginActivity.this,
									"Facebook Login cancel", Toast.LENGTH_SHORT)
									.show();
							if (FacebookService.instance().getLoginCallback() != null)
								FacebookService.instance().getLoginCallback().onCancle();
							AccessToken accessToken = AccessToken
									.getCurrentAccessToken();
							if (accessToken != null) {
								Log.e("FBLoginActivity",
										AccessToken.getCurrentAccessToken()
												.toString());
							}
							FBLoginActivity.this.finish();
						}

						@Override
						public void onError(FacebookException e) {
							Toast.makeText(FBLoginActivity.this,
									"Facebook Login Ready", Toast.LENGTH_SHORT)
									.show();
							if (FacebookService.instance().getLoginCallback() != null)
								FacebookService.instance().getLoginCallback().onError(e.getMessage());
							// Only an authorization failure with a live token clears the stored
							// session through FacebookService.logout.
							if (e instanceof FacebookAuthorizationException) {
								if (AccessToken.getCurrentAccessToken() != null) {
									FacebookService.instance().logout();
								}
							}
							FBLoginActivity.this.finish();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure clears an existing session, reports the error and closes the screen.
			if (AccessToken.getCurrentAccessToken() != null) {
				FacebookService.instance().logout();
			}
			if (FacebookService.instance().getLoginCallback() != null)
				FacebookService.instance().getLoginCallback().onError(e.getMessage());
			FBLoginActivity.this.finish();
			// Returning here keeps the login call below from running after setup failed.
			return;
		}

		// Login asks for a single read permission, gaming_profile.
		String PERMISSION = "gaming_profile";
		List<String> permissionNeeds = Arrays.asList(PERMISSION);
		loginManager.logInWithReadPermissions(this, permissionNeeds);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FacebookService receives the login screen's result, which lets the callback registered
		// in onCreate fire.
		FacebookService.instance().onActivityResult(requestCode, resultCode,
				data);
	}

	/**
	 * generate the key hash from app signature
     */
	private void genKeyHash(Activity context) {
    	// For each signing certificate, a SHA-1 digest is Base64-encoded and logged under the
    	// "KeyHash:" tag; Base64.DEFAULT appends a line break. A missing package or digest
    	// algorithm just skips the logging.
    	try {
    	    PackageInfo info = context.getPackageManager().getPackageInfo(
    	            context.getPackageName(), 
    	            PackageManager.GET_SIGNATURES);
    	    for (Signature signature : info.signatures) {
    	        MessageDigest md = MessageDigest.getInstance("SHA");
    	        md.update(signature.toByteArray());
    	        String sHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.e("KeyHash:", sHash);
    	    }
    	} catch (PackageManager.NameNotFoundException e) {

    	} catch (NoSuchAlgorithmException e) {

    	}
	}
}
