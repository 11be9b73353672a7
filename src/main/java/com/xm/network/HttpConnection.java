package com.xm.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;
import com.yc.lockscreen.network.HttpProxy;

/**
 * Base for an HTTP transport. Subclasses implement establish() and release() and report results
 * through the protected setters; callers only read through the getters.
 */
public abstract class HttpConnection {
    
    protected Context           ctx;
    private HttpRequest         request;
    private InputStream         instream;
    private Map<String, String> headers;
    private int                 status;
    private Exception           exception;
    private HttpConnectionStatusListener listener;
    /**
     * the http option<br>
     */
    private float timeout;
    
    private HttpProxy proxy;
    
    /**
     * Establish http connection, including routing.
     * @return true on success, false otherwise.
     */
    public abstract boolean establish();
    
    /**
     * Release the http connection, including input stream.
     */
    public abstract void release();
    
    /**
     * Constructor
     * @param req the request.
     */
    public HttpConnection(Context ctx , HttpRequest req){
        this.ctx = ctx;
        this.request = req;
        // -1 is one of the idle values accepted by isIdle(), so a new connection counts as idle.
        this.status = -1;
        // Measured in seconds, so 30.0f means 30 seconds.
        this.timeout = 30.0f;
    }
    
    /**
     * Indicates if the connection is idle.<br>
     * @return true if the http connection is idle, false otherwise.
     */
    public boolean isIdle(){
        // Only -1, -3 and -4 count as idle. Every other value, including any status a subclass
        // adds later, is treated as busy.
        switch (status) {
            case -1:
            case -4:
            case -3:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Get the http request.
     * @return the http request.
     */
    public HttpRequest getRequest(){
        return this.request;
    }
    
    /**
     * Release the connection and reset the connection status.
     */
    public void reset(){
        this.release();
        // The status is written directly rather than through setStatus, so the listener is not
        // told about the return to -1.
        this.status = -1;
    }
    
    /**
     * Getter: Get the input stream of the response.<br>
     * Note: You must explicitly close the stream to release the resource after you fully read the input stream.
     * @return Get the input stream of response, or <code>null</code> if error occurs.
     */
    public InputStream getInputStream(){
        return this.instream;
    }
    
    /**
     * Setter: Call the function to set input stream, e.g. after reading response headers.<br>
     * It should be only called by HttpConnection implementations, NOT for users.
     * @param in
     */
    protected void setInputStream(InputStream in) {
        this.instream = in;
    }
    
    /**
     * Getter: Get the header value of the response.
     * @return the response headers.
     */
    public Map<String, String> getResponseHeaders(){
        return this.headers;
    }
    
    /**
     * Setter: Set response headers.<br>
     * It should be only called by HttpConnection implementations, NOT for users.
     * @param headers
     */
    protected void setResponseHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    
    /**
     * Getter: Get current status of the http connection.
     * @return the current status of the http connection
     */
    public int getStatus(){
        return this.status;
    }
    
    /**
     * Setter: Set http connection status.<br>
     * It should be only called by HttpConnection implementations, NOT for users.
     * 
     * @param status New http connection status
     */
    protected void setStatus(int status) {
        // The listener fires only on a real change, so setting the same value twice notifies once.
        // It runs synchronously on the caller's thread.
        if (status != this.status) {
            this.status = status;
            if (this.listener != null) {
                this.listener.onHttpConnectionStatusChanged(this, status);
            }
        }
    }
    
    /**
     * Getter: Exception during HTTP requesting or receiving response.
     * @return Exception during HTTP requesting or receiving response. <code>null</code> if no error.
     */
    public Exception getException() {
        return exception;
    }
    
    /**
     * Setter: Set exception occurred during HTTP requesting or receiving response.<br>
     * It should be only called by HttpConnection implementations, NOT for users.
     */
    protected void setException(Exception e) {
        this.exception = e;
    }
    
    public void setStatusChangedListener(HttpConnectionStatusListener l){
        this.listener = l;
    }
    
    /**
     * Set the timeout of the http connection.<br>
     * <b>Default value:</b> 30.0f<br>
     * @param f The referred timeout value, which is measured in second.
     */
    public void setTimeout(float f){
        this.timeout = f;
    }
    
    public void setProxy(HttpProxy proxy){
        this.proxy = proxy;
    }
    
    
    /**
     * Get the timeout of the http connection.<br>
     * <b>Default value:</b> 30.0f<br>
     * @return float The referred timeout value, which is measured in second.
     */
    public float getTimeout(){
        return this.timeout;
    }
    
    /**
     * 在某些APN(比如cmwap)情况下，需要一个代理才能上网<br>
     * @return 返回系统代理，如果没有，返回null<br>
     */
    public HttpProxy getProxy(){
        // A proxy set through setProxy always wins. Otherwise the proxy is derived from the active
        // network on every call and is not cached.
        if(proxy == null){
            try{
                ConnectivityManager conManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = conManager.getActiveNetworkInfo();        
                if(info != null){
                        String type = info.getExtraInfo();            
                        // The match is on the network's extra info and is exact and
                        // case-sensitive. Only "ctwap" below is compared ignoring case.
                        if("cmwap".equals(type) || "uniwap".equals(type) || "3gwap".equals(type) || "ctwap:cdma".equals(type)){
                            return new HttpProxy("10.0.0.172", 80);
                        }else if ("ctwap".equalsIgnoreCase(type)) {
                            return new HttpProxy("10.0.0.200", 80);
                        }
                    }
                }catch (Exception e){
                
            }
        }
        
        // Reached when a proxy was set, or when no rule matched or the lookup threw; in the last
        // two cases the result is null.
        return proxy;
    }
    
    public boolean isNetworkAvaliable(){
     // Defaults to true, so a failed lookup still reports the network as available. Only a null
     // active network gives false.
     boolean isAvaliable = true;
    
     try{
          ConnectivityManager conManager = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);          
          NetworkInfo info = conManager.getActiveNetworkInfo();        
          if(info == null) isAvaliable = false;
          }catch(Exception ex){
            
     }
    
     return isAvaliable;
    } 
}
