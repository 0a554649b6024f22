/*
 * Sends the SDK's login, order and recharge requests to a backend as POST form parameters through
 * one shared singleton. Each public method builds a URL from CommonData.url and a channel id,
 * fills in the parameters, and passes them to execute. Session values such as server and role ids
 * come from UserSession. execute decodes the reply, parses it as JSON, and turns any non-zero
 * "code" or any failure into a ServiceException.
 */
package com.galtalix.platform.core.web;

import android.util.Log;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebApiImpl implements WebApi {
	
	private static final String TAG = "WebApiImpl";
	
	/**
	 * Created eagerly when the class loads. The private constructor keeps this the only instance.
	 */
	private static WebApiImpl instance = new WebApiImpl();
	
	private WebApiImpl() {
		
	}
	
	public static WebApiImpl instance() {
		return instance;
	}
	
	private JSONObject execute(PostMethod method) throws ServiceException {
		return execute(method, method.getRequestParamList());
	}
	
	/**
	 * The whole response body is URL-decoded as UTF-8 before parsing, so the server's reply is
	 * expected to be URL-encoded JSON.
	 */
	private JSONObject execute(PostMethod method, List<NameValuePair> params) throws ServiceException {
		JSONObject json= new JSONObject();
		try {
			json= JSONUtils.build(URLDecoder.decode(HttpConnection.syncConnect(method.getUrl(), params),"utf-8"));
			if(!isOK(json)){
				throw new ServiceException(JSONUtils.getInt(json, "code"),
						JSONUtils.getString(json, "message"));
			}
		} catch (UnknownHostException e) {
			// UnknownHostException is caught before IOException. Both become the shared
			// ServiceException.CONNECT.
			throw ServiceException.CONNECT;
		} catch (IOException e) {
			throw ServiceException.CONNECT;
		} catch (ServiceException e) {
			// Rethrows the exception unchanged, so the ServiceException built from the reply's
			// code and message is not wrapped by the generic catch below.
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
		return json;
	}			
	
	@Override
	public JSONObject loginVerify(String sdkAppId, String sdkUserId,
			String sdkAccessToken, String ext, int channelId) throws ServiceException {
		// For a channelId of 7, the path is CommonData.url + "/7/login".
		PostMethod post = new PostMethod(CommonData.url + "/" + channelId + "/login");
		// Only the access token and ext are URL-encoded here. The other values go into the form as
		// they are.
		post.setRequestBody(
				new NameValuePair[] {
						new BasicNameValuePair("sdkAppId", sdkAppId),
						new BasicNameValuePair("sdkUserId", sdkUserId),
						new BasicNameValuePair("sdkAccessToken", urlEncode(sdkAccessToken)),
						new BasicNameValuePair("channelId", String.valueOf(channelId)),
						new BasicNameValuePair("serverId", UserSession.instance().getRoleInfo().getServerId()),
						new BasicNameValuePair("ext", urlEncode(ext))
				});
		Log.e(TAG + ":loginverify", post.getUrl());
		return execute(post);
	}

	@Override
	public JSONObject requestOrder(PayInfo payment, int channelId, String ext) throws ServiceException {
		// productNum is always sent as "1". Price and amount are sent as their String.valueOf
		// text.
		PostMethod post = new PostMethod(CommonData.url + "/" + channelId + "/order");
		post.setRequestBody(
				new NameValuePair[] {
						new BasicNameValuePair("sdkUserId", UserSession.instance().getSdkUserId()),
						new BasicNameValuePair("gameOrderNO", urlEncode(payment.getGameOrderNO())),
						new BasicNameValuePair("productId", urlEncode(payment.getProductId())),
						new BasicNameValuePair("productName", urlEncode(payment.getProductName())),
						new BasicNameValuePair("productNum", "1"),
						new BasicNameValuePair("price", String.valueOf(payment.getPrice())),
						new BasicNameValuePair("amount", String.valueOf(payment.getAmount())),
						new BasicNameValuePair("serverId", UserSession.instance().getRoleInfo().getServerId()),
						new BasicNameValuePair("roleId", UserSession.instance().getRoleInfo().getRoleId()),
						new BasicNameValuePair("neteaseChannel", UserSession.instance().getNetEaseChannel()),
						new BasicNameValuePair("neteaseAppChannel", UserSession.instance().getNetEaseAppChannel()),
						new BasicNameValuePair("neteasePayChannel", UserSession.instance().getNetEasePayChannel()),
						new BasicNameValuePair("neteasePlatform", UserSession.instance().getNetEasePlatform()),
						new BasicNameValuePair("neteaseUsername", UserSession.instance().getNetEaseUsername()),
						new BasicNameValuePair("neteaseAid", String.valueOf(UserSession.instance().getNetEaseAid())),
						new BasicNameValuePair("ext", urlEncode(ext))
				});
		Log.e(TAG + ":requestOrder", post.getUrl() + " " + post.getRequestParamList());
		return execute(post);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public JSONObject rechargeForOrder(JSONObject data) throws ServiceException {
		String channelId = JSONUtils.getString(data, "channelId");
		// channelId is read from data to build the path. It is also sent as a form field, because
		// the loop below copies every key.
		PostMethod post = new PostMethod(CommonData.url + "/" + channelId + "/recharge/" + CommonData.coreId);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Each key in data becomes a form parameter with its value URL-encoded. The parameter
		// order follows the JSONObject's key iteration.
		Iterator<String> i = data.keys();
		while (i.hasNext()) {
			String key = i.next();
			String value = JSONUtils.getString(data, key);
			list.add(new BasicNameValuePair(key, urlEncode(value)));
		}
		post.setRequestParamList(list);
		Log.e(TAG + ":rechargeForOrder", post.getUrl() + " " + post.getRequestParamList());
		return execute(post);
	}
	
	private boolean isOK(JSONObject json) {
		// A reply counts as successful only when its "code" field equals 0.
		return JSONUtils.getInt(json, "code") == 0;
	}
	
	private String urlEncode(String str) {
		// Any value that StringUtils.isEmpty accepts is sent as "". The one-argument
		// URLEncoder.encode uses the platform's default charset.
		if(StringUtils.isEmpty(str)) {
			return "";
		} else {
			return URLEncoder.encode(str);
		}
	}

}
