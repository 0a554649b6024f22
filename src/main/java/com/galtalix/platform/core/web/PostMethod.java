/*
 * Pairs a target url with an ordered list of name/value parameters, ready to be passed to
 * HttpConnection.syncConnect.
 */
package com.galtalix.platform.core.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One form POST to be sent by HttpConnection: the url and its parameters.
 */
public class PostMethod {
	private String url;
	/**
	 * Starts empty, so a request with no parameters sends an empty form.
	 */
	private List<NameValuePair> requestParamList = new ArrayList<NameValuePair>();

	public PostMethod(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setRequestBody(NameValuePair[] body) {
		// Copies the array into a fresh ArrayList, so later changes to the array do not reach the
		// request and the list can still grow.
		this.requestParamList = new ArrayList<NameValuePair>(Arrays.asList(body));
	}

	public List<NameValuePair> getRequestParamList() {
		return requestParamList;
	}

	public void setRequestParamList(List<NameValuePair> requestParamList) {
		// Keeps the given list itself, so later changes the caller makes to it show up here.
		this.requestParamList = requestParamList;
	}
}
