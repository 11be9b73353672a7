/*
 * Process-wide registry of download tasks that launches their connections through one HttpClient
 * and mirrors APK downloads into a DownloadStore. On creation it rebuilds tasks from the stored
 * records: it discards completed, blank-URL, duplicate and 30-day-old ones and marks unfinished
 * ones as state 5. initialize must run before getInstance, which otherwise returns null. Most list
 * operations lock on taskList, and that lock is reentrant, so the clean loops can call
 * removeDownloadTask while holding it.
 */
package com.xm.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xm.network.HttpClient;
import com.xm.network.HttpConnection;

import java.util.LinkedList;
import java.util.List;

public class DownloadManager {
	private static DownloadManager manager;
	
	Context ctx;
	private HttpClient client;
	private DownloadStore store;
	private boolean autoRemoveWhenCompleted;
	private boolean autoRemoveWhenAborted;
	private LinkedList<DownloadTask> taskList;
	private NetworkReceiver receiver;
	
	public static synchronized DownloadManager initialize(Context ctx){
		if(manager == null){
			// Only the application context is kept, so the singleton holds no Activity.
			ctx = ctx.getApplicationContext();
			manager = new DownloadManager(ctx);
		}
		return manager;
	}
	
	public static DownloadManager getInstance() {
		return manager;
	}
	
	private DownloadManager(Context ctx) {
		manager = this;
		this.ctx = ctx;	
		client = new HttpClient();
		taskList = new LinkedList<DownloadTask>();
		store = new DownloadStore(ctx);
		List<DownloadRecord> downloads = store.getDownloads();
		for(DownloadRecord download : downloads){
			DownloadTask task = new DownloadTask(ctx, download);
			int state = task.getState();
			if (state == 4 || (task.getURL() != null
					&& "".equals(task.getURL().trim()))) {
				// removeDownloadTask2 is used because these tasks are not in the list yet; it
				// deletes the store record whether or not the task is a member.
				removeDownloadTask2(task);
				continue;
			}
			// 有效期30天（毫秒）
			long validTime = 30L * 24 * 3600 * 1000;
			long nowTime = System.currentTimeMillis();
			// 30 days is 2,592,000,000 ms, so a task created 31 days ago is dropped from the store
			// instead of being restored.
			if ((nowTime - task.getCreatetime()) > validTime) {// 如果超过有效时间，取消下载任务并删除
				this.removeDownloadTask2(task);
				continue;
			}
			// 未完成的任务标记为中断
			switch(state){
			case 1:
			case 2:
			case 3:
				// Unfinished states 1 to 3 are set to 5 on load, which is the state that recover()
				// and resume() restart.
				task.setState(5);
				break;
					
			}
			// Equality is decided by DownloadTask.equals, so only the first of several equal
			// stored tasks enters the list.
			if(!containsTask(task)) {
				taskList.add(task);
			}else{
				removeDownloadTask2(task);
			}
		}
		for(DownloadTask task : taskList){
			
		}
	}
	
	public void setAutoRecoverWhenNetrowkBecomeAvailable(boolean auto) {
		if(auto){
			if(receiver == null){
				receiver = new NetworkReceiver();
				// The receiver is registered at most once, and
				// isAutoRecoverWhenNetrowkBecomeAvailable reports only whether a receiver exists.
				ctx.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}else{
			if(receiver != null){
				ctx.unregisterReceiver(receiver);
				receiver = null;
			}
		}
	}
	
	public void setAutoRemoveWhenCompleted(boolean auto){
		autoRemoveWhenCompleted = auto;
		if(auto) cleanCompletedTasks();
	}
	
	public void setAutoRemoveWhenAborted(boolean auto){
		autoRemoveWhenAborted = auto;
		if(auto) cleanAbortedTasks();
	}
	
	public boolean isAutoRecoverWhenNetrowkBecomeAvailable(){
		return receiver != null;
	}
	
	public boolean isAutoRemoveWhenCompleted(){
		return autoRemoveWhenCompleted;
	}
	
	public boolean isAutoRemoveWhenAborted(){
		return autoRemoveWhenAborted;
	}
	
	public List<DownloadTask> getDownloadTaskList(){
		// Returns the live list, not a copy, so callers should iterate it while synchronized on
		// it, since the other methods change it under that lock.
		return taskList;
	}
	
	public void setMaxMutilDownloadNumber(int num){
		client.setMaxMutilConnectionNumber(num);
	}
	
	public boolean containsTask(DownloadTask task){
		return taskList.contains(task);
	}
	
	public DownloadTask getDownloadTask(DownloadTask task){
		synchronized(taskList){
			for(int i=0;i<taskList.size();i++){
				DownloadTask existing = taskList.get(i);
				if(existing.equals(task)) return existing;
			}
			return null;
		}
	}
	
	void addDownloadTask(DownloadTask task){
		synchronized(taskList){
			// Only URLs ending in .apk are persisted, so other downloads do not survive a restart.
			taskList.add(task);
			if(task.url.endsWith(".apk"))
				store.addDownloadRecord(getDownloadRecord(task));
			client.launch(task.getConnection());
		}
	}
	
	public void removeDownloadTask(DownloadTask task){
		synchronized(taskList){
			boolean ret = taskList.remove(task);
			// The record is deleted and the connection released only if the task was actually in
			// the list and is an APK download.
			if(ret && task.url.endsWith(".apk")){
				store.removeDownloadRecord(getDownloadRecord(task));
				task.getConnection().release();
			}
		}
	}
	
	public void removeDownloadTask2(DownloadTask task){
		synchronized(taskList){
			taskList.remove(task);
			if(task.url.endsWith(".apk")){
				store.removeDownloadRecord(getDownloadRecord(task));
				task.getConnection().release();
			}
		}
	}
	
	void relaunchDownloadTask(DownloadTask task){
		synchronized(taskList){
			if(taskList.contains(task)){
				HttpConnection conn = task.getConnection(); 
				conn.reset();
				client.launch(task.getConnection());
			}
		}
	}
	
	public void recover(){
		synchronized(taskList){
			for(DownloadTask task : taskList){
				int state = task.getState();
				switch(state){
				// recover() restarts only state 5 tasks, while resume() below also restarts state
				// 3.
				case 5:
					task.resume();
				}
			}
		}
	}
	
	public void resume(){
		synchronized(taskList){
			for(DownloadTask task : taskList){
				int state = task.getState();
				switch(state){
				case 3:
				case 5:
					task.resume();
				}
			}
		}
	}
	
	public void pause(){
		synchronized(taskList){
			for(DownloadTask task : taskList){
				int state = task.getState();
				switch(state){
				case 1:
				case 2:
					task.pause();
				}
			}
		}
	}
	
	public void destroy(){
		// Pausing first means the states written to the store are the paused ones.
		pause();
		syncAllDownloadsToStore();
		setAutoRecoverWhenNetrowkBecomeAvailable(false);
	}
	
	public void clean(){
		synchronized(taskList){
			// i is decremented after each removal, so every pass reads index 0 until the list is
			// empty.
			for(int i=0;taskList.size()>0;i++){
				DownloadTask task = taskList.get(i);
				removeDownloadTask(task);
				i--;
			}
		}
	}
	
	public void cleanCompletedTasks(){
		synchronized(taskList){
			for(int i=0;i<taskList.size();i++){
				DownloadTask task = taskList.get(i);
				if(task.getState() == 4){
					removeDownloadTask(task);
					// Stepping back keeps the index on the element that shifted in; e.g. with
					// states [4,4,1], both state-4 tasks are removed at index 0 and the state-1
					// task stays.
					i--;
				}
			}
		}
	}
	
	public void cleanAbortedTasks(){
		synchronized(taskList){
			for(int i=0;i<taskList.size();i++){
				DownloadTask task = taskList.get(i);
				if(task.getState() == 5){
					removeDownloadTask(task);
					i--;
				}
			}
		}
	}
	
	public void syncDownloadTaskToStore(DownloadTask task){
		synchronized(taskList){
			if(taskList.contains(task) && task.url.endsWith(".apk")){
				store.updateDownloadRecord(getDownloadRecord(task));
			}
		}
	}
	
	public void syncAllDownloadsToStore(){
		synchronized(taskList){
			for(DownloadTask task : taskList){
				if(task.url.endsWith(".apk")){
					DownloadRecord record = getDownloadRecord(task);
					store.updateDownloadRecord(record);
				}
			}
		}
	}
	
	private DownloadRecord getDownloadRecord(DownloadTask task){
		DownloadRecord record = new DownloadRecord();
		record.url = task.getURL();
		// A task with no file is recorded with an empty string rather than null.
		record.file = task.getFile() == null ? "" : task.getFile().toString();
		record.state = task.getState();
		record.total_size = task.getTotalSize();
		record.download_size = task.getDownloadSize();
		record.file_name = task.getFileName();
		record.network_info = task.getNetworkInfo();
		record.download_mode = task.getMode();
		record.eTag = task.getETag();
		record.creattime = task.getCreatetime();
		return record;
	}
	
	class NetworkReceiver extends BroadcastReceiver{
		boolean first = true;
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				// Registering for the sticky connectivity broadcast delivers the current state at
				// once; that first delivery is skipped, so recovery runs only when the network
				// later becomes connected.
				if(first){
					first = false;
				}else{
					NetworkInfo network = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if(network != null && network.isConnected()) recover(); 
				}
			}
		}
	}
	
}
