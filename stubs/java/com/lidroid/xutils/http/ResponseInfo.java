// Stand-in of xUtils 2 (com.lidroid.xutils) ResponseInfo: xUtils is not served by any registry.
package com.lidroid.xutils.http;

/**
 * 请求成功的结果：send 为响应正文（String），download 为保存的文件（File）。
 */
public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
