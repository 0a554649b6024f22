package com.galtalix.platform.core.web;

import com.galtalix.platform.core.pay.PayInfo;

import org.json.JSONObject;

/**
 * Calls to the game server; each returns the reply of a successful request.
 */
public interface WebApi {

	/**
	 * Failures never arrive as a returned object. They throw, with CONNECT meaning the server
	 * could not be reached.
	 */
	JSONObject loginVerify(String sdkAppId, String sdkUserId, String sdkAccessToken, String ext,
			int channelId) throws ServiceException;

	JSONObject requestOrder(PayInfo payment, int channelId, String ext) throws ServiceException;

	JSONObject rechargeForOrder(JSONObject data) throws ServiceException;
}
