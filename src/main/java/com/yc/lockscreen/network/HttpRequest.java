/*
 * Holds a URL, an int method (0 by default), and ordered query parameters and headers for a
 * connection to use. getQueryString form-encodes the non-null query values as UTF-8 in insertion
 * order. It then optionally passes the result through StringCoder.encode. toString appends the
 * result after "?" unless it is empty.
 */
package com.yc.lockscreen.network;

import com.yc.lockscreen.util.StringCoder;

import java.util.ArrayList;
import java.util.Iterator;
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
		this.method = 0;
		// LinkedHashMap keeps the encoded parameter order equal to the addQuery order; adding a
		// name again replaces its value but keeps its first position.
		this.queries = new LinkedHashMap<String, Object>();
		this.headers = new LinkedHashMap<String, Object>();
	}
	public void addQuery(String name, Object value) {
		
		queries.put(name, value);
	}
	public Map<String, Object> getQueries() {
		
		return queries;
	}
	public void addHeader(String name, Object value) {
		
		headers.put(name, value);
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
		
		String query_stmt;
		if (queries.isEmpty()) {
			
			query_stmt = "";
		}
		else {
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			Iterator<String> iter = queries.keySet().iterator();
			while (iter.hasNext()) {
				
				String name = iter.next();
				Object value = queries.get(name);
				// Null values are skipped; for example, {a=1, b=null, c="x y"} encodes as
				// "a=1&c=x+y". If every value is null, the result is "" and toString returns the
				// bare URL.
				if (value != null) {
					
					list.add(new BasicNameValuePair(name, value.toString()));
				}
			}
			query_stmt = URLEncodedUtils.format(list, "utf-8");
			if (encrypt)
				query_stmt = StringCoder.encode(query_stmt);
		}
		return query_stmt;
	}
	@Override
	public String toString() {
		
		String query = getQueryString();
		// When encryption is on, the encoded string is what follows the "?".
		return (query.equals("") ? url : url + "?" + query);
	}
}
