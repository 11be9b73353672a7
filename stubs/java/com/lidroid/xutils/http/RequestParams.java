// Stand-in of xUtils 2 (com.lidroid.xutils) RequestParams: xUtils is not served by any registry.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * POST 正文参数：文本字段和文件字段，按加入的顺序发送。
 */
public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] { name, value });
    }

    public void addBodyParameter(String key, File file) {
        fileParams.add(new Object[] { key, file });
    }

    /** 文本字段，每项为 {name, value}（供 HttpUtils 编码正文） */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** 文件字段，每项为 {key, File}（供 HttpUtils 编码正文） */
    public List<Object[]> getFileParams() {
        return fileParams;
    }
}
