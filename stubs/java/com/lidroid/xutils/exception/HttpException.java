// Stand-in of xUtils 2 (com.lidroid.xutils) HttpException: xUtils is not served by any registry.
package com.lidroid.xutils.exception;

/**
 * 请求失败。exceptionCode 是 HTTP 状态码，连接或读写出错时为 0。
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
