/*
 * Performs one blocking HTTP exchange with Apache's DefaultHttpClient for the HttpRequest held by
 * the HttpConnection base class. It records the outcome in that base class's status, exception,
 * response headers and input stream. establish does the whole exchange and leaves the response
 * stream open for the caller; release then shuts down the client's connections and clears that
 * state. establish returns at once when the connection is not idle, and release returns at once
 * when it is.
 */
package com.yc.lockscreen.network;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApacheHttpConnection extends HttpConnection {
    private org.apache.http.client.HttpClient client;

    public ApacheHttpConnection(Context clienthandle, HttpRequest request) {
        super(clienthandle, request);
    }

    public boolean establish() {
        boolean successed = false;
        if (!isIdle()) {
            return successed;
        } else if (!isNetworkAvaliable()) {
            setStatus(-4);
            return false;
        } else {
            setException(null);
            setStatus(-2);
            client = new DefaultHttpClient();
            // The timeout is in seconds and is converted to milliseconds for both the connect and
            // socket timeouts, e.g. 2.5 becomes 2500; zero or negative leaves the client defaults.
            float timeout = getTimeout();
            if (timeout > 0.0F) {
                client.getParams().setParameter("http.socket.timeout", Integer.valueOf((int) (1000F * timeout)));
                client.getParams().setParameter("http.connection.timeout", Integer.valueOf((int) (1000F * timeout)));
            }
            HttpProxy proxy = getProxy();
            if (proxy != null) {
                HttpHost host = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
                client.getParams().setParameter("http.route.default-proxy", host);
            }
            HttpRequest request = getRequest();
            HttpUriRequest url;
            // Method 0 selects GET, with request.toString() used as the whole URI. Any other value
            // sends a POST to getURL() with the query string as the body, encoded in
            // StringEntity's default charset.
            if (request.getMethod() == 0) {
                url = new HttpGet(request.toString());
            } else {
                HttpPost httppost = new HttpPost(request.getURL());
                try {
                    String str = request.getQueryString();
                    HttpEntity reqEntity = new StringEntity(str);
                    httppost.setEntity(reqEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = httppost;
            }
            Map<String, Object> headers = request.getHeaders();
            for (String key : headers.keySet()) {
                Object value = headers.get(key);
                url.addHeader(key, value.toString());
            }

            try {
                HttpResponse resp = client.execute(url);
                int statusCode = resp.getStatusLine().getStatusCode();
                HashMap<String, String> responseHeaders = new HashMap<String, String>();
                Header[] hs = resp.getAllHeaders();
                for (Header h : hs) {
                    String name = h.getName();
                    String value = h.getValue();
                    responseHeaders.put(name, value);
                }

                setResponseHeaders(responseHeaders);
                HttpEntity respEntity = resp.getEntity();
                InputStream ins = respEntity.getContent();
                setInputStream(ins);
                // Any 2xx code, e.g. 204, is recorded as status 200 and succeeds. Other codes keep
                // status -2 and return false, though the headers and stream have already been
                // stored.
                String codeStr = (new StringBuilder()).append(statusCode).append("").toString();
                if (codeStr.startsWith("2")) {
                    setStatus(200);
                    successed = true;
                }
            } catch (OutOfMemoryError oum) {
                // Out-of-memory is caught as well, setting status -3 but recording no exception
                // object.
                setException(null);
                setStatus(-3);
            } catch (Exception e) {
                setException(e);
                setStatus(-3);
            }
            return successed;
        }
    }

    public void release() {
        if (isIdle()) {
            return;
        }
        if (client != null) {
            // Closes the connections this client holds, so the response stream from establish must
            // be read before calling release.
            client.getConnectionManager().shutdown();
        }
        setResponseHeaders(null);
        setInputStream(null);
        setException(null);
        setStatus(-3);
    }
}
