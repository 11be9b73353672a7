// Stand-in of xUtils 2 (com.lidroid.xutils) HttpRequest: xUtils is not served by any registry.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** 请求方法，名字即 HTTP 方法名 */
    public enum HttpMethod {
        /**
         * Only POST exists here; xUtils 2 also defines GET, PUT, DELETE, HEAD and others.
         */
        POST
    }
}
