/*
 * Holds a URL, a method code, and ordered query and header maps, and renders them as one URL.
 * getQueryString form-encodes the non-null query values as UTF-8 and, if the encrypt flag is set,
 * runs the result through StringCoder.encode. toString joins that string to the URL with "?".
 */
package com.xm.network;

import com.yc.lockscreen.util.StringCoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * An http request with its queries and headers.
 */
public class HttpRequest {
    
    private String                  url;
    private int                     method;
    /**
     * Insertion-ordered, so parameters come out in the order they were first added. Adding an
     * existing name again replaces its value but keeps its place.
     */
    private Map<String, Object>     queries;
    private Map<String, Object>     headers;
    private boolean                 encrypt;
    
    public HttpRequest(String url){
        this.url        = url;
        this.method     = 0;
        this.queries    = new LinkedHashMap<String, Object>();
        this.headers    = new LinkedHashMap<String, Object>();
    }
    
    public void addQuery(String name, Object value){
        this.queries.put(name, value);        
    }
    
    public Map<String, Object> getQueries(){
        return this.queries;
    }
    
    public void addHeader(String name, Object value){
        this.headers.put(name, value);
    }
    
    public Map<String, Object> getHeaders(){
        return this.headers;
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
    
    public void setQueryEncrypt(boolean flag){
        this.encrypt = flag;
    }
    
    public String getQueryString(){
        String query_stmt;
        if(queries.isEmpty()){
            query_stmt = "";
        }else{
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            Iterator<String> keys = queries.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object val = queries.get(key);
                // Null values are dropped, so the queries {a=1, b=null} encode as just "a=1".
                if(val != null){
                    qparams.add(new BasicNameValuePair(key, val.toString()));
                }
            }
            // Spaces become "+" and reserved characters are percent-escaped, so {q="a b&c"} gives
            // "q=a+b%26c".
            query_stmt = URLEncodedUtils.format(qparams, "utf-8");
            
            // Encoding is applied to the finished string, so the URL carries the encoded form in
            // place of the readable pairs.
            if(encrypt){
                query_stmt = StringCoder.encode(query_stmt);
            }
        }
        
        return query_stmt;
    }

    
    public String toString(){
        String query = this.getQueryString();
        // No queries, or only null values with encoding off, give an empty string, and the bare
        // URL is returned with no trailing "?".
        if(query.equals("")){
            return this.url;
        }
        return this.url + "?" + query;
    }
}
