// Stand-in of xUtils 2 (com.lidroid.xutils) BitmapUtils: xUtils is not served by any registry.
// display() shows a local image file or a remote image (http/https, loaded on a background
// thread) in the view: an ImageView gets setImageBitmap, any other view gets it as background.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * Unlike xUtils 2, which caches bitmaps in memory and on disk and decodes every uri away from
     * the main thread, this stub keeps no cache and decodes a local file synchronously on the
     * caller's thread.
     */
    public <T extends View> void display(final T container, final String uri) {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = loadRemote(uri);
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                show(container, bitmap);
                            }
                        });
                    }
                }
            }.start();
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(uri);
            if (bitmap != null) {
                show(container, bitmap);
            } else {
                Log.w(TAG, "load failed: " + uri);
            }
        }
    }

    private Bitmap loadRemote(String uri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + uri, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
