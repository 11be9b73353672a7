/*
 * Runs one HttpRequest through an Apache DefaultHttpClient and records the outcome in the status,
 * headers, stream and exception fields kept by HttpConnection. establish() builds a new client on
 * every call, applies the timeout and proxy, sends a GET or a POST, and stores the response
 * headers and body stream for the caller. release() shuts that client down and clears those
 * fields. A caller reads getInputStream() after establish() returns true, and must then call
 * release(), because the stream stays open until then.
 */
package com.yc.offers.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class ApacheHttpConnection extends HttpConnection {

	/**
	 * Replaced on each establish() call; release() shuts down the connection manager of the newest
	 * one.
	 */
	private org.apache.http.client.HttpClient client;

	public ApacheHttpConnection(Context context, HttpRequest request) {
		super(context, request);
	}

	@Override
	public boolean establish() {
		// Refuses to start while the status is Waiting or any other non-idle value, such as the
		// 200 left by a success, so the same connection is not sent twice.
		if (!isIdle())
			return false;

		if (!isNetworkAvaliable()) {
			setStatus(HttpConnectionStatusListener.Interrupted);
			return false;
		}

		setException(null);
		setStatus(HttpConnectionStatusListener.Waiting);

		client = new DefaultHttpClient();

		// The timeout is in seconds and is converted to milliseconds, so 30.0 gives 30000 for both
		// the read and the connect timeout. Zero or a negative value leaves the library defaults
		// in place.
		float timeout = getTimeout();
		if (timeout > 0) {
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					(int) (timeout * 1000));
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					(int) (timeout * 1000));
		}

		HttpProxy proxy = getProxy();
		if (proxy != null) {
			HttpHost hp = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
			client.getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, hp);
		}

		HttpRequest request = getRequest();
		HttpUriRequest hr;
		int method = request.getMethod();

		// method 0 is GET, anything else is sent as POST
		if (method == 0) {
			// toString() adds the encoded query to the URL, so a GET carries its parameters in the
			// URL while a POST sends the same string as its body.
			hr = new HttpGet(request.toString());
		} else {
			HttpPost post = new HttpPost(request.getURL());

			try {
				String origin_query_content = request.getQueryString();
				HttpEntity entity = new StringEntity(origin_query_content);
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			hr = post;
		}

		Map<String, Object> req_headers = request.getHeaders();

		// Every header value must be non-null, because each one is converted with toString().
		for (String k : req_headers.keySet()) {
			hr.addHeader(k, req_headers.get(k).toString());
		}

		try {
			HttpResponse resp = client.execute(hr);
			int code = resp.getStatusLine().getStatusCode();

			HashMap<String, String> headers = new HashMap<String, String>();
			Header[] respHeaders = resp.getAllHeaders();

			for (Header h : respHeaders) {
				headers.put(h.getName(), h.getValue());
			}

			setResponseHeaders(headers);
			setInputStream(resp.getEntity().getContent());

			String str_code = code + "";
			// Any 2xx code counts as success; for example 204 becomes "204", which starts with
			// "2". The status is then set to 200 rather than an idle value, so the connection
			// stays busy until release().
			if (str_code.startsWith("2")) {
				setStatus(200);
				return true;
			}
			// For a non-2xx response the headers and stream are still stored, while the code and
			// reason phrase are kept as an HttpResponseException and Received marks the connection
			// finished.
			setException(new HttpResponseException(code, resp.getStatusLine().getReasonPhrase()));
			setStatus(HttpConnectionStatusListener.Received);
		} catch (OutOfMemoryError e) {
			// Running out of memory is recorded as finished with a null exception.
			setException(null);
			setStatus(HttpConnectionStatusListener.Received);
		} catch (Exception e) {
			setException(e);
			setStatus(HttpConnectionStatusListener.Received);
		}

		return false;
	}

	@Override
	public void release() {
		// An idle connection holds no client work, so there is nothing to shut down.
		if (isIdle())
			return;

		if (client != null) {
			client.getConnectionManager().shutdown();
		}

		setResponseHeaders(null);
		setInputStream(null);
		setException(null);
		// Ends as Received, which HttpClient's queues treat as removable.
		setStatus(HttpConnectionStatusListener.Received);
	}
}
