// Stand-in of xUtils 2 (com.lidroid.xutils) HttpUtils: xUtils is not served by any registry.
// It does the real transfer with HttpURLConnection on a background thread and calls the
// RequestCallBack on the main thread, as xUtils does.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

    /** 连接和读取超时，与 xUtils 默认值相同 */
    private static final int TIMEOUT = 15 * 1000;

    /** onLoading 最多每秒一次（开始和结束时总会调用） */
    private static final long LOADING_RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 下载 url 到 target。autoResume 且 target 已存在时带 Range 头续传（服务器回 206 时追加）。
     * autoRename（按服务器给的文件名改名）没有实现：调用方都传 false。
     */
    public void download(final String url, final String target, final boolean autoResume,
            boolean autoRename, final RequestCallBack<File> callBack) {
        // A new thread is started for every call and nothing is returned, whereas xUtils 2 runs
        // requests on a pooled executor and returns an HttpHandler that can cancel them; nothing
        // here can be cancelled, so onCancelled never comes.
        new Thread() {
            @Override
            public void run() {
                doDownload(url, target, autoResume, callBack);
            }
        }.start();
    }

    /**
     * 发送请求，params 为正文：只有文本字段时按表单编码，有文件时按 multipart/form-data。
     * 成功时 ResponseInfo.result 是响应正文（UTF-8 字符串）。
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<T> callBack) {
        // Each call makes one attempt: a connection or read failure goes straight to onFailure,
        // while xUtils 2 retries failed requests a few times by default.
        new Thread() {
            @Override
            public void run() {
                doSend(method, url, params, callBack);
            }
        }.start();
    }

    private void doDownload(String url, String target, boolean autoResume,
            RequestCallBack<File> callBack) {
        postStart(callBack);
        Loading loading = new Loading(callBack);
        HttpURLConnection conn = null;
        try {
            File file = new File(target);
            long current = 0;
            conn = open(url);
            if (autoResume && file.exists()) {
                current = file.length();
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                throw new HttpException(code, "maybe the file has downloaded completely");
            }
            if (code >= 300) {
                throw new HttpException(code, reason(conn, code));
            }
            boolean append = code == 206;
            if (!append) {
                current = 0;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long total = current + conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file, append);
                loading.update(total, current, false, true);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    loading.update(total, current, false, false);
                }
                out.flush();
                loading.update(total, current, false, true);
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            postSuccess(callBack, new ResponseInfo<File>(file));
        } catch (HttpException e) {
            postFailure(callBack, e);
        } catch (IOException e) {
            postFailure(callBack, new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void doSend(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        postStart(callBack);
        Loading loading = new Loading(callBack);
        HttpURLConnection conn = null;
        try {
            String contentType;
            byte[] body;
            // A null params throws NullPointerException here on the worker thread after onStart
            // was posted, so neither onSuccess nor onFailure follows; xUtils 2 accepts null params
            // and sends no body.
            if (params.getFileParams().isEmpty()) {
                contentType = "application/x-www-form-urlencoded";
                body = formBody(params);
            } else {
                String boundary = "----xUtilsBoundary" + Long.toHexString(System.currentTimeMillis());
                contentType = "multipart/form-data; boundary=" + boundary;
                body = multipartBody(params, boundary);
            }

            conn = open(url);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            try {
                long total = body.length;
                long current = 0;
                loading.update(total, current, true, true);
                while (current < total) {
                    int len = (int) Math.min(4096, total - current);
                    out.write(body, (int) current, len);
                    current += len;
                    loading.update(total, current, true, current == total);
                }
                out.flush();
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, reason(conn, code));
            }
            long total = conn.getContentLength();
            long current = 0;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                loading.update(total, current, false, true);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, len);
                    current += len;
                    loading.update(total, current, false, false);
                }
                loading.update(total, current, false, true);
            } finally {
                in.close();
            }
            String result = new String(reply.toByteArray(), "UTF-8");
            postSuccess(callBack, new ResponseInfo<T>((T) result));
        } catch (HttpException e) {
            postFailure(callBack, e);
        } catch (IOException e) {
            postFailure(callBack, new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String reason(HttpURLConnection conn, int code) throws IOException {
        String reason = conn.getResponseMessage();
        return reason != null ? reason : String.valueOf(code);
    }

    private static byte[] formBody(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params.getBodyParams()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }

    private static byte[] multipartBody(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] param : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
                    + (param[1] == null ? "" : param[1]) + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] param : params.getFileParams()) {
            File file = (File) param[1];
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"; filename=\""
                    + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private <T> void postStart(final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack,
            final ResponseInfo<T> responseInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(responseInfo);
            }
        });
    }

    private <T> void postFailure(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** 把进度交给主线程，forced 以外最多每 LOADING_RATE 毫秒一次 */
    private class Loading {
        private final RequestCallBack<?> callBack;
        private long lastTime;

        Loading(RequestCallBack<?> callBack) {
            this.callBack = callBack;
        }

        void update(final long total, final long current, final boolean isUploading, boolean forced) {
            long now = System.currentTimeMillis();
            if (!forced && now - lastTime < LOADING_RATE) {
                return;
            }
            lastTime = now;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, isUploading);
                }
            });
        }
    }
}
