/*
 * Holds the URL, method, ordered query parameters and headers for one request, and turns the
 * queries into a UTF-8 form-encoded string. The LinkedHashMaps keep insertion order, so parameters
 * are emitted in the order they were added. getQueryString skips null values, can pass the result
 * through StringCoder.encode, and returns an empty string when nothing remains. toString joins
 * that string to the URL.
 */
package com.yc.offers.network;

import com.yc.lockscreen.util.StringCoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest {

	private String url;
	private int method;
	private Map<String, Object> queries;
	private Map<String, Object> headers;
	private boolean encrypt;

	public HttpRequest(String url) {
		this.url = url;
		// ApacheHttpConnection sends method 0 as a GET and any other value as a POST.
		this.method = 0;
		queries = new LinkedHashMap<String, Object>();
		headers = new LinkedHashMap<String, Object>();
	}

	public void addQuery(String k, Object v) {
		queries.put(k, v);
	}

	public Map<String, Object> getQueries() {
		return queries;
	}

	public void addHeader(String k, Object v) {
		headers.put(k, v);
	}

	public Map<String, Object> getHeaders() {
		return headers;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getURL() {
		return url;
	}

	public void setQueryEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
	

	public String getQueryString() {

		String query_stmt = "";
		if (!queries.isEmpty()) {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();

			for (String k : queries.keySet()) {
				Object value = queries.get(k);
				if (value != null) {
					qparams.add(new BasicNameValuePair(k, value.toString()));
				}
			}

			// For example, queries a=1 and b="x y" format to "a=1&b=x+y".
			query_stmt = URLEncodedUtils.format(qparams, "utf-8");

			if (encrypt) {
				query_stmt = StringCoder.encode(query_stmt);
			}
		}

		return query_stmt;
	}

	public String toString() {
		String query = getQueryString();
		// When no query has a non-null value, the URL is returned with no trailing "?".
		return query.equals("") ? url : url + "?" + query;
	}
}
