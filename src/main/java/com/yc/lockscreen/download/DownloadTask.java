/*
 * Downloads one URL into a local file through an HttpConnection, writing into a sibling ".tmp"
 * file and renaming it to the target when the stream ends. The task registers itself as the
 * connection's status listener: a 200 result starts writeFile inside that callback, while results
 * -3 and -4 and exceptions during a download go through tryToRecoverDownload. That method builds a
 * new connection and hands the task back to DownloadManager up to maxRetryCount times, then
 * aborts. In break mode the request asks for a Range starting at the .tmp length, and the response
 * must confirm byte ranges and the same start offset. Every state change passes through setState,
 * which syncs the task to the manager's store or cancels it when the manager auto-removes finished
 * tasks, then tells the listener.
 */
package com.yc.lockscreen.download;

import android.content.Context;
import android.content.Intent;

import com.yc.lockscreen.network.ApacheHttpConnection;
import com.yc.lockscreen.network.HttpConnection;
import com.yc.lockscreen.network.HttpConnectionStatusListener;
import com.yc.lockscreen.network.HttpRequest;
import com.yc.lockscreen.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 多线程下载 的 task类
 */
public class DownloadTask implements HttpConnectionStatusListener {
    /**
     * These states form the task's lifecycle; setState ignores a repeat of the current value, so
     * the store and the listener see each change once.
     */
    public static final int STATE_NEW = 0; // 新建
    public static final int STATE_READY = 1; // 准备下载
    public static final int STATE_DOWNLOADING = 2; // 正在下载
    public static final int STATE_PAUSE = 3; // 暂停
    public static final int STATE_COMPLETE = 4; // 下载结束
    public static final int STATE_ABORT = 5; // 下载异常结束
    /**
     * The mode decides which Range header init and addHeader build, and whether writeFile checks
     * the server's range answer.
     */
    private static final int MODE_DEFAULT = 0; // 默认模式,从头开始下载
    public static final int MODE_BREAK = 1; // 断点模式,从本地xx.jpg.tmp的长度处继续下载

    private DownloadManager manager;
    private HttpConnection conn;  // httpConnection
    private File file;  // 准备下载到的文件
    private int state;
    /**
     * Counts bytes in the .tmp file plus bytes written in this attempt; in break mode init resets
     * it to the .tmp length each time it runs.
     */
    private long downloadSize;
    /**
     * -1 means unknown; getTotalSize fills it from the Content-Range header.
     */
    private long totalSize;
    private DownloadListener listener;
    private String abortReason;
    private Object tag;
    public String url;
    private int maxRetryCount = 30; // 默认下载异常结束后,尝试重新继续下载30次
    /**
     * Counts recoveries since the last abort; tryToRecoverDownload sets it back to zero when it
     * gives up.
     */
    private int retryCount; // 异常下载重试计数器
    private BufferedInputStream instream; // 输入流
    private String file_name; // 文件名称
    private String network_info; // 网络状态信息
    private long createtime;

    private int mode; // 创建task的模式 1 表示断点续传模式, 0 表示默认非断点模式

    private String eTag;

  /*
  * 创建DownloadTask
  * ctx上下文对象
  * record 之前下载记录的 Model类
  * */
  DownloadTask(Context ctx, DownloadRecord record) {
    HttpRequest req = new HttpRequest(record.url);
    conn = new ApacheHttpConnection(ctx, req);
    manager = DownloadManager.getInstance();
    url = record.url;
    file = new File(record.file);
    downloadSize = record.download_size;
    totalSize = record.total_size;
    state = record.state;
    file_name = record.file_name;
    network_info = record.network_info;
    mode = record.download_mode;
    eTag = record.eTag;
    createtime = record.creattime;
    // The stored sizes are read first, but init overwrites downloadSize: the .tmp length in break
    // mode, otherwise 0.
    init();
  }

  /*
  * 创建下载任务
  * conn httpConnection对象
  * file 本地文件
  * mode 模式  0 表示默认非断点模式  1 表示断点续传模式
   * */
  public DownloadTask(HttpConnection conn, File file, int mode) {
    this.conn = conn;
    this.file = file;
    this.url = conn.getRequest().getURL();
    this.downloadSize = 0;
    // Stays -1 until a 200 response supplies a Content-Range.
    this.totalSize = -1;
    this.state = STATE_NEW;
    this.mode = mode;
    this.createtime = System.currentTimeMillis();
    init();
  }

  /*
  * 创建下载任务
  * url 下载地址
  * file 本地文件
  * mode 模式  0 表示默认非断点模式  1 表示断点续传模式
  * */
  public DownloadTask(String url, File file, int mode) {
    this.file = file;
    this.url = url;
    // The Context comes from the manager singleton.
    this.conn = new ApacheHttpConnection(DownloadManager.getInstance().ctx, new HttpRequest(url));
    this.totalSize = -1;
    this.state = STATE_NEW;
    this.mode = mode;
    this.createtime = System.currentTimeMillis();
    init();
  }
  /*
 * 创建下载任务
 * req httpRequest对象
 * file 本地文件
 * mode 模式  0 表示默认非断点模式  1 表示断点续传模式
 */
  public DownloadTask(HttpRequest req, File file,int mode) {
  this(new ApacheHttpConnection(DownloadManager.getInstance().ctx, req), file,mode);
  }

  /*
  * 设置mode
  * */
  public void setMode(int mode) {
    // Only stores the mode; the request keeps the Range header init built until recoverDownload
    // creates a new request.
    this.mode = mode;
  }


  /**
   * Example: in break mode with a .tmp holding 5000 bytes, downloadSize becomes 5000 and Range is
   * "bytes=5000-"; in default mode Range is "bytes=0-".
   */
  private void init() {

    conn.setStatusChangedListener(this);

    if (mode == MODE_BREAK) {
      long range = this.getFileLength();
      this.downloadSize = (int) range;
      String brange = "bytes=" + range + "-";
      conn.getRequest().addHeader("Range", brange);
      Log.debug("线程启动时间" + System.currentTimeMillis());
      Log.debug("task 当前网络状态" + getNetworkInfo());

    } else {
      this.downloadSize = 0;
      conn.getRequest().addHeader("Range", "bytes=" + 0 + "-");
    }

    this.manager = DownloadManager.getInstance();
  }

  public String getETag() {
    return eTag;
  }

  public HttpConnection getConnection() {
    return conn;
  }

  public File getFile() {
    return file;
  }

  /**
   * 设置异常终止后,尝试重新下载的次数
   *
   * @param count 重试次数
   */
  public void setDownloadRetryCount(int count) {
    maxRetryCount = count;
  }

  public String getAbortReason() {
    return abortReason;
  }

  public long getCreatetime() {
    return createtime;
  }

  @Override
  public void onHttpConnectionStatusChanged(HttpConnection conn, int result, Context context) {
    // Only a READY or DOWNLOADING task acts on a result, so a late callback after pause or cancel
    // is ignored.
    switch (this.state) {
      case STATE_READY:
      case STATE_DOWNLOADING:
        switch (result) {
          case -4:
          case -3:
            // Both results count as one failed attempt against the retry limit.
            tryToRecoverDownload(conn.getException());
            break;
          case -2: // 外部进行了霸蛮cancel，则不作处理
            break;
          case HttpURLConnection.HTTP_OK: // 成功,开始下载
            setState(STATE_DOWNLOADING);
            InputStream in = conn.getInputStream();
            // The buffer is 1024 * 1200 = 1,228,800 bytes, the same size as the read chunk in
            // writeFile.
            instream = new BufferedInputStream(in, 1024 * 1200);
            // The reset makes getTotalSize parse this response's Content-Range instead of keeping
            // a size from an earlier attempt.
            totalSize = -1;
            totalSize = getTotalSize();
            Log.debug("totalSize", totalSize);
            writeFile(instream, context);
            break;
          default:
            // Any other status releases the connection and leaves state and retry count unchanged.
            conn.release();
            break;
        }
        break;
    }
  }

  private void writeFile(InputStream in, Context context) {
    // this response's connection: a recovery below replaces the field, and the finally must not
    // release the new one
    HttpConnection conn = this.conn;

    RandomAccessFile raf = null;
    try {
      // The same ".tmp" path getFileLength measures; missing parent directories are created first.
      File tempFile = new File(file.getAbsolutePath() + ".tmp");
      File pDir = tempFile.getParentFile();
      if (!pDir.exists()) {
        pDir.mkdirs();
      }

      // "rw" creates the file when absent and keeps bytes already there.
      raf = new RandomAccessFile(tempFile, "rw");

      if (mode == MODE_BREAK) {
        // A resume needs "Accept-Ranges: bytes". Without it the task switches to from-scratch mode
        // and schedules a new attempt, and the throw stops this response from being written; the
        // task is then no longer downloading, so the catch schedules no second one.
        String str = conn.getResponseHeaders().get("Accept-Ranges");
        if (!"bytes".equalsIgnoreCase(str)) {
          mode = MODE_DEFAULT;
          tryToRecoverDownload(null);
          throw new RuntimeException("服务器不支持断点，重新下载");
        }
        String range2 = conn.getResponseHeaders().get("Content-Range");
        if (range2 != null) {
          // Dropping the first six characters removes "bytes "; e.g. "bytes 5000-9999/10000"
          // splits into 5000, 9999 and 10000, and 5000 must equal the .tmp length.
          range2 = range2.substring(6);
          String[] ranges = range2.split("[-/]");
          int start = Integer.valueOf(ranges[0]);
          if (start != raf.length()) {
            throw new RuntimeException("网络返回断点数据不正确");
          }
          Log.debug("RAF的大小", raf.length());
          raf.seek(raf.length());
        }
      }

      // The broadcast carries percent done: 2500 of 10000 bytes gives 2500 * 100 / 10000 = 25; at
      // 100 the same intent is sent again under a second action.
      Intent intent = new Intent("ACTION_UPDATE");
      int len = 0;
      byte[] data = new byte[1024 * 1200];

      long per_time = System.currentTimeMillis();

      // State is checked before every read, so pause or cancel on another thread stops writing
      // after the current chunk.
      while (this.state == STATE_DOWNLOADING && (len = in.read(data)) != -1) {
        raf.write(data, 0, len);

        downloadSize += len;

        Log.debug("downloadSize", downloadSize + " ");

        if (System.currentTimeMillis() - per_time > 1000) {
          intent.putExtra("finished", downloadSize * 100 / totalSize);
          Log.debug("totalSize", totalSize);
          context.sendBroadcast(intent);
          if (downloadSize * 100 / totalSize == 100) {
            intent.setAction("ACTION_WANCHENG");
            context.sendBroadcast(intent);
          }
        }

        if (listener != null) {
            // The listener gets the byte count of each chunk just written.
            listener.onDownloading(this, len);
        }
      }

      // Only end of stream names the file and marks the download complete. A loop stopped by a
      // state change keeps the part in the .tmp file and the state that was set elsewhere.
      if (len == -1) {
        tempFile.renameTo(file); // 执行重命名操作
        setState(STATE_COMPLETE);
        Log.debug("完成" + System.currentTimeMillis());
      }

    } catch (Exception e) {
      e.printStackTrace();
      // a read cut off by pause() or cancel(), or a resume already rescheduled above, is no
      // failure to recover from
      if (state == STATE_DOWNLOADING) {
        tryToRecoverDownload(e);
      }
    } finally {
      // Both streams are closed only when an input stream was given; the connection is released in
      // every case.
      if (in != null) {
        try {
          in.close();
          if (raf != null) {
            raf.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      conn.release();
    }
  }

  /*
  * 异常时 尝试恢复
  * */
  private void tryToRecoverDownload(Exception e) {
    // Post-increment: with the default 30, failures seen at counts 0 through 29 each recover, so
    // the 31st failure in a row aborts.
    if (retryCount++ < maxRetryCount) {
      recoverDownload();
    } else {
      retryCount = 0;
      setState(STATE_ABORT);
    }
  }

  public void start() {
    // A target file already on disk counts as finished, with no request made.
    if (isFileExist()) {
      setState(STATE_COMPLETE);
      return;
    }

    // Only a NEW task is queued; starting one in any other state does nothing.
    switch (this.state) {
      case STATE_NEW:
        DownloadTask r = manager.getDownloadTask(this);

        if (r == null) {
          this.downloadSize = 0;
          setState(STATE_READY);
          manager.addDownloadTask(this);
        } else {

          boolean exist = manager.containsTask(this);

          // A matching task the manager holds blocks this one unless it is finished, aborted or no
          // longer contained, and the file must be set.
          if ((!exist || r.state == STATE_COMPLETE || r.state == STATE_ABORT) && file != null) {
            setState(STATE_READY);
            manager.addDownloadTask(this);
            break;
          }
        }
        break;
    }
  }

  public void pause() {
    switch (this.state) {
      case STATE_READY:
      case STATE_DOWNLOADING:
        // State changes before the release, so the write loop exits and its catch does not treat
        // the broken read as a failure.
        setState(STATE_PAUSE);
        conn.release(); // 中断连接,中断下载
        break;
    }
  }

  public void resume() {
    switch (this.state) {
      case STATE_PAUSE:
      case STATE_ABORT:
        // Paused and aborted tasks resume on a new connection; in break mode it continues from the
        // .tmp length.
        recoverDownload();
        break;
    }
  }

  private void recoverDownload() {
    // The old connection was released, so a new one is built for the same URL.
    conn = new ApacheHttpConnection(DownloadManager.getInstance().ctx, new HttpRequest(url));
    addHeader();
    init();
    // READY must be set before relaunching, or the next status callback would be ignored.
    setState(STATE_READY);
    manager.relaunchDownloadTask(this);
  }

  public void cancel() {
    // Setting NEW first stops a running write loop without a retry, and start can queue the task
    // again later.
    setState(STATE_NEW);
    manager.removeDownloadTask(this);
  }

  public int getState() {
    return state;
  }

  void setState(int state) {
    if (state == this.state) {
      return;
    }
    this.state = state;
    // With auto-remove on, setState(COMPLETE) runs cancel, which sets NEW and syncs it; the
    // listener then hears NEW first and COMPLETE after, while the task itself ends in NEW.
    if ((state == STATE_COMPLETE && manager.isAutoRemoveWhenCompleted())
    || (state == STATE_ABORT && manager.isAutoRemoveWhenAborted())) {
      cancel();
    } else {
      manager.syncDownloadTaskToStore(this);
    }

    if (listener != null) {
      listener.onDownloadStateChanged(this, state);
    }

  }

  public void setDownloadListener(DownloadListener l) {
    listener = l;
  }

  /**
   * 获取文件总大小(需要在http返回码为200,并更新一次状态后)
   *
   * @return 文件大小
   */
  public long getTotalSize() {
    if (conn == null) {
      return totalSize;
    } else {
      // Parsed once: "bytes 0-9999/10000" yields 10000; without Content-Range the value stays -1.
      if ((totalSize == -1) && conn.getStatus() == HttpURLConnection.HTTP_OK) {
        Map<String, String> header = conn.getResponseHeaders();
        if (header != null) {
          String range = header.get("Content-Range");
          if (range != null) {
            String size = range.substring(range.lastIndexOf("/") + 1).trim();
            totalSize = Integer.valueOf(size);
          }
        }
      }
      return totalSize;
    }
  }

  /**
   * 获取已下载大小
   *
   * @return 已下载大小
   */
  public long getDownloadSize() {
    return downloadSize;
  }

  /**
   * 获取文件名(需要在http返回码为200,并更新一次状态后)
   *
   * @return 文件名称
   */
  public String getFileName() {
    // The name is cached after the first non-null value, taken from a response header named
    // "filename".
    if (file_name == null && conn.getStatus() == HttpURLConnection.HTTP_OK) {
      Map<String, String> o = conn.getResponseHeaders();
      if (o != null) {
        file_name = o.get("filename");
      }
    }
    return file_name;
  }

  public String getNetworkInfo() {
    return network_info;
  }

  public void setNetworkInfo(String networkInfo) {
    network_info = networkInfo;
  }

  public int getMode() {
    return mode;
  }

  public String getURL() {
    return url;
  }

  @Override
  public boolean equals(Object object) {
    // Tasks are equal when URL and file match; a task with a null URL or file equals nothing, not
    // even itself.
    if (object instanceof DownloadTask) {
      DownloadTask task = (DownloadTask) object;
      String url = getURL();
      return url != null && file != null ? url.equals(task.getURL()) && file.equals(task.getFile())
              : false;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
        sb.append("[").append(getURL()).append(" ").append(file).append(" ").append(state).append(" ").append(downloadSize).append(" ").append(totalSize).append("]");
    return sb.toString();
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public Object getTag() {
    return this.tag;
  }

  /*
  * 获取本地已下载文件长度
  * */
  public long getFileLength() {
    File f = new File(file.getAbsoluteFile() + ".tmp");
    // Returns 0 when the .tmp file is missing or is a directory.
    if (f.exists() && f.isFile()) {
      return f.length();
    }
    return 0;
  }

  /*
  * 判断本地文件是否存在
  * */
  public boolean isFileExist() {
    // The target file only appears after the rename at the end of writeFile.
    if (file != null) {
      return file.exists();
    } else {
      return false;
    }
  }

  /*
  * 删除本地的临时文件
  * */
  private void deleteTempFile() {
    File f = new File(file.getAbsoluteFile() + ".tmp");
    if (f.exists() && f.isFile()) {
      f.delete();
    }
  }

  /*
  * 添加header 头部信息
  * */
  private void addHeader() {
    if (conn != null) {
      conn.getRequest()
              .addHeader(
                      "Accept",
                      "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
      conn.getRequest().addHeader("Accept-Language", "zh-CN");
      conn.getRequest().addHeader("Charset", "UTF-8");
      // The Range choice matches init: the .tmp length in break mode, otherwise from byte 0.
      if (mode == MODE_BREAK) {
        long range = this.getFileLength();// 获取本地文件已下载的大小
        this.downloadSize = (int) range;
        String brange = "bytes=" + range + "-";
        conn.getRequest().addHeader("Range", brange);// 添加Range头部信息,断点从range处继续下载
      } else {
        conn.getRequest().addHeader("Range", "bytes=" + 0 + "-");
        this.downloadSize = 0;
      }
      conn.getRequest()
              .addHeader(
                      "User-Agent",
                      "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
      conn.getRequest().addHeader("Connection", "Keep-Alive");
    }
  }
}
