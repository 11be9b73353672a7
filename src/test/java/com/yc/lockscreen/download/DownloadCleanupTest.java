/*
 * Checks how DownloadManager, DownloadStore and DownloadTask keep stored download records. Records
 * are written straight into the store, and the manager singleton is cleared by reflection so that
 * initialize() loads them again. Record states are compared as a compact "name=state" string built
 * by states(). Tasks fetch from the local BASE address into the ycoffers folder on external
 * storage, and waitFor polls until their background work reaches state 4, the finished state. The
 * states in play are 3, 4 and 5; a restart turns 3 into 5.
 */
package com.yc.lockscreen.download;

import android.os.Environment;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.network.HttpRequest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stored download tasks' clean-up: what a restart, the auto-remove flags and the store sync keep; and how tasks download. */
public class DownloadCleanupTest extends AppTestBase {

    /**
     * Every record URL starts with BASE, which states() strips to leave just the file name.
     */
    static final String BASE = "http://localhost/apk/";

    /**
     * The target path is the same ycoffers folder the tasks below download into.
     */
    static DownloadRecord record(String name, int state, long createtime) {
        DownloadRecord r = new DownloadRecord(BASE + name,
                new File(Environment.getExternalStorageDirectory(), "download/ycoffers/" + name).getPath(), 1);
        // state and creattime are set directly to model records saved by an earlier run.
        r.state = state;
        r.creattime = createtime;
        return r;
    }

    static String states(List<DownloadRecord> records) {
        StringBuilder s = new StringBuilder();
        // For example, a record at BASE + "paused.apk" with state 3 becomes "paused.apk=3 ", and
        // trim() removes the final space.
        for (DownloadRecord r : records) s.append(r.url.substring(BASE.length())).append('=').append(r.state).append(' ');
        return s.toString().trim();
    }

    @Test
    public void restartDropsDoneAndOldTasksAndTheFlagsCleanTheRest() throws Exception {
        long now = System.currentTimeMillis();
        DownloadStore store = new DownloadStore(XMApplication.APPcontext);
        store.addDownloadRecord(record("done.apk", 4, now));
        // Dated 31 days back: 31 * 86,400,000 = 2,678,400,000 ms, more than an int holds, hence
        // the long literal; the restart drops this record even though it is unfinished.
        store.addDownloadRecord(record("old.apk", 3, now - 31L * 24 * 60 * 60 * 1000));
        store.addDownloadRecord(record("paused.apk", 3, now));
        store.addDownloadRecord(record("aborted.apk", 5, now));

        // a restart keeps the unfinished recent tasks, as aborted; the store learns it on sync
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        DownloadManager dm = DownloadManager.initialize(XMApplication.APPcontext);
        // Only paused.apk and aborted.apk become tasks, and the finished and 31-day-old records
        // leave the store too.
        assertEquals(2, dm.getDownloadTaskList().size());
        assertEquals("paused.apk=3 aborted.apk=5", states(store.getDownloads()));
        dm.destroy();
        // destroy() is the sync point: only now is paused.apk written back as 5.
        assertEquals("paused.apk=5 aborted.apk=5", states(store.getDownloads()));

        // a completed download stays until the completed ones are auto-removed
        File apk = new File(Environment.getExternalStorageDirectory(), "download/ycoffers/com.example.news.apk");
        apk.getParentFile().mkdirs();
        DownloadTask task = new DownloadTask(BASE + apk.getName(), apk, 1);
        // The store gets the new task's record, ending at state 4, even though the task was never
        // handed to the manager.
        task.start();
        waitFor(() -> task.getState() == 4
                && states(store.getDownloads()).equals("paused.apk=5 aborted.apk=5 com.example.news.apk=4"));
        // Turning the flag on removes the completed records already stored, not only later ones.
        dm.setAutoRemoveWhenCompleted(true);
        assertEquals("paused.apk=5 aborted.apk=5", states(store.getDownloads()));
        dm.setAutoRemoveWhenAborted(true);
        assertTrue(dm.getDownloadTaskList().isEmpty());
        assertTrue(store.getDownloads().isEmpty());
        // Removing the records leaves the downloaded file on disk.
        assertTrue(apk.exists());
    }

    @Test
    public void restoredAndRequestBuiltTasksDownloadAndAPausedOneKeepsItsPart() throws Exception {
        DownloadStore store = new DownloadStore(XMApplication.APPcontext);
        store.addDownloadRecord(record("paused.apk", 3, System.currentTimeMillis()));
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        DownloadManager dm = DownloadManager.initialize(XMApplication.APPcontext);
        // a restored task, taken off the list and started again
        DownloadTask restored = dm.getDownloadTaskList().get(0);
        // The restored task is cancelled and then started, and is still expected to download
        // fully, reaching state 4 with its file present.
        restored.cancel();
        restored.start();
        waitFor(() -> restored.getState() == 4 && restored.getFile().exists());

        // a task built from a request
        File apk = new File(Environment.getExternalStorageDirectory(), "download/ycoffers/com.example.req.apk");
        DownloadTask fromRequest = new DownloadTask(new HttpRequest(BASE + apk.getName()), apk, 1);
        fromRequest.start();
        waitFor(() -> fromRequest.getState() == 4 && apk.exists());

        // paused after its first chunk: the part stays in the .tmp file, not under the APK's name
        File part = new File(apk.getParentFile(), "com.example.part.apk");
        DownloadTask paused = new DownloadTask(BASE + part.getName(), part, 1);
        Thread[] worker = new Thread[1];
        paused.setDownloadListener(new DownloadListener() {
            public void onDownloading(DownloadTask task, long size) {
                // The listener runs on the download thread; keeping that thread lets the test join
                // it after the pause issued from inside the first progress callback.
                worker[0] = Thread.currentThread();
                task.pause();
            }

            public void onDownloadStateChanged(DownloadTask task, int state) {
            }
        });
        paused.start();
        waitFor(() -> worker[0] != null);
        // The join, capped at 10 seconds, waits for the worker to finish handling the pause before
        // the files are checked.
        worker[0].join(10000);
        assertEquals(3, paused.getState());
        assertFalse(part.exists());
        assertTrue(new File(part.getPath() + ".tmp").exists());
    }
}
