/*
 * Performs one blocking form POST, using a new DefaultHttpClient for each call, and gives back the
 * reply text. It must run off Android's main thread, where network calls throw.
 */
package com.galtalix.platform.core.web;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

	/**
	 * Sends the parameters as a UTF-8 form POST and returns the reply body; a status other than
	 * 200 is an IOException.
	 */
	public static String syncConnect(String url, List<NameValuePair> params) throws IOException {
		// A fresh client on every call, so no state such as cookies carries over from one call to
		// the next.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse response = client.execute(post);
		// The body is read before the status check, so the entity is fully consumed even when a
		// non-200 status then raises the IOException.
		String body = EntityUtils.toString(response.getEntity(), "utf-8");
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(response.getStatusLine().toString());
		}
		return body;
	}
}
