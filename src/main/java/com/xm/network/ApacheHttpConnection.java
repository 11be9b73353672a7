/*
 * Runs one blocking HTTP request with Apache's DefaultHttpClient and reports the outcome through
 * the status, exception, headers and stream held by HttpConnection. establish sets the status to
 * -2 while the request runs. It then sets 200 for a 2xx response, -3 for an error, or -4 when no
 * network is available. On success the response headers and open content stream are left on the
 * object for the caller to read. release shuts the client down and resets these fields to -3,
 * which HttpClient's queues treat as finished.
 */
package com.xm.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import com.yc.lockscreen.network.HttpProxy;

public class ApacheHttpConnection extends HttpConnection {

    private org.apache.http.client.HttpClient client;

    public ApacheHttpConnection(Context context, HttpRequest request) {
        super(context, request);
    }

    @Override
    public boolean establish() {
        // Check to avoid multi usage of one connection.
        if (!isIdle()) {
            return false;
        }
        // With no network, the status is set to -4 and no client is created.
        if (!isNetworkAvaliable()) {
            setStatus(-4);
            return false;
        }
        setException(null);
        setStatus(-2);
        client = new DefaultHttpClient();

        // set connection timeout and socket timeout
        float timeout = getTimeout();

        // The timeout is in seconds. For example, 2.5 becomes 2500 ms for both the socket read and
        // the connect timeout. Zero or a negative value leaves the library defaults.
        if (timeout > 0) {
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int) (timeout * 1000));
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) (timeout * 1000));
        }
        HttpProxy proxy = getProxy();
        if (proxy != null) {
            HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        }

        HttpRequest myRequest = getRequest();
        HttpUriRequest request = null;
        // Method 0 sends a GET to the request's toString() form. Any other value sends a POST to
        // getURL() with the query string as a StringEntity body. If encoding that body fails, the
        // POST goes out with no body.
        if(myRequest.getMethod() == 0) {
        	request = new HttpGet(myRequest.toString());
        }else{
        	HttpPost post = new HttpPost(myRequest.getURL());
        	try {
        		String queryString = myRequest.getQueryString();
				HttpEntity entity = new StringEntity(queryString);
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	request = post;
        }

        Map<String, Object> headers = myRequest.getHeaders();
        Iterator<String> iter = headers.keySet().iterator();
        while (iter.hasNext()) {
            String name = iter.next();
            // Each header value has toString called on it here, outside the try block, so a null
            // value would propagate out of establish.
            request.addHeader(name, headers.get(name).toString());
        }
        try {
            HttpResponse response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();

            HashMap<String, String> responseHeaders = new HashMap<String, String>();
            Header[] responseHeaderAry = response.getAllHeaders();

            for (Header h : responseHeaderAry) {
                responseHeaders.put(h.getName(), h.getValue());
            }
            setResponseHeaders(responseHeaders);

            // The stream is left open for the caller; release closes it by shutting down the
            // connection manager.
            setInputStream(response.getEntity().getContent());

            // Any 2xx status is normalized to 200; for example, 204 becomes 200. Any other status
            // returns false with the status left at -2 and the stream still set.
            if (("" + statusCode).startsWith("2")) {
                setStatus(200);
                return true;
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError is recorded as status -3 with no exception object, unlike other
            // failures.
            setException(null);
            setStatus(-3);
        } catch (Exception e) {
            setException(e);
            setStatus(-3);
        }

        return false;
    }

    @Override
    public void release() {
        // Acts only when the connection is not idle. The final -3 is the value
        // HttpClient.cleanReleasedConnections uses to drop connections from its queues.
        if (!isIdle()) {
            if (null != client) {
                ClientConnectionManager cm = client.getConnectionManager();
                cm.shutdown();
            }
            setResponseHeaders(null);
            setInputStream(null);
            setException(null);
            setStatus(-3);
        }
    }

}
