/*
 * Keeps the process-wide list of download tasks, launches their connections on one shared
 * HttpClient, and mirrors .apk tasks into a SQLite-backed DownloadStore. initialize must run once;
 * until then getInstance returns null. The constructor reloads saved records, drops stale ones and
 * marks unfinished ones aborted. Most mutations lock taskList, so bulk operations can call the
 * single-task removals reentrantly. An optional receiver resumes aborted tasks when connectivity
 * returns.
 */
package com.yc.lockscreen.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yc.lockscreen.network.HttpClient;
import com.yc.lockscreen.network.HttpConnection;

import java.util.LinkedList;
import java.util.List;

public class DownloadManager
{
	Context ctx;
	private LinkedList<DownloadTask> taskList;
	private HttpClient client;
	private DownloadStore store;
	
	private static DownloadManager instance;
	
	private boolean autoRemoveWhenAborted;		//aborted任务自动删除
	private boolean autoRemoveWhenCompleted;			//completed任务自动删除
	
	private NetworkReceiver receiver;
	
	public static synchronized DownloadManager initialize(Context ctx)
	{
		if(instance==null)
		{
			// The application context is used so the static instance does not keep an Activity
			// alive.
			Context app = ctx.getApplicationContext();
			instance = new DownloadManager(app);
		}
		return instance;
	}
	
	public static DownloadManager getInstance()
	{
		return instance;
	}
	
	private DownloadManager(Context ctx)
	{
		instance = this;
		this.ctx =ctx;
		client = new HttpClient();
		taskList = new LinkedList<DownloadTask>();
		store = new DownloadStore(ctx);
		
		List<DownloadRecord> list = store.getDownloads();
		
		for(DownloadRecord r: list)
		{
			DownloadTask task = new DownloadTask(ctx,r);
			int state = task.getState();

			/**
			 * 已完成或URL为空的任务直接删除
			 */
			if (state == DownloadTask.STATE_COMPLETE || (task.getURL() != null && "".equals(task.getURL().trim()))) {
				removeDownloadTask2(task);
				continue;
			}
			
			/**
			 * 删除创建时间超过30天的任务
			 */
			long nowTime = System.currentTimeMillis();
			// Thirty days is 2,592,000,000 ms, which exceeds the int maximum, so the L suffix
			// keeps the arithmetic in long.
			if(nowTime - task.getCreatetime() > 30L * 24 * 60 * 60 * 1000){
				removeDownloadTask2(task);
				continue;
			}

			switch(state)
			{
			case DownloadTask.STATE_READY:
			case DownloadTask.STATE_DOWNLOADING:
			case DownloadTask.STATE_PAUSE:
				// No connection survives a restart, so unfinished tasks are marked aborted, the
				// state that recover and resume restart.
				task.setState(DownloadTask.STATE_ABORT);
				break;
			default:		break;
			}
			// A record equal to a task already loaded is deleted from the store instead of being
			// added twice.
			if(!containsTask(task))
			{
				taskList.add(task);
			}else{
				removeDownloadTask2(task);
			}
		}

		for(DownloadTask task: taskList)
		{
		}
	}
	
	public void setAutoRecoverWhenNetrowkBecomeAvailable(boolean auto)
	{
		// The receiver is registered at most once; disabling unregisters it only if it is
		// registered.
		if(auto)
		{
			if(receiver==null)
			{
				receiver = new NetworkReceiver();
				ctx.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}else{
			if(receiver!=null)
			{
				ctx.unregisterReceiver(receiver);
				receiver = null;
			}
		}
	}
	
	public void setAutoRemoveWhenCompleted(boolean auto)
	{
		autoRemoveWhenCompleted = auto;
		// Enabling the option also purges the tasks already in that state right away.
		if(auto)
		{
			cleanCompletedTasks();
		}
	}

	public void setAutoRemoveWhenAborted(boolean auto)
	{
		autoRemoveWhenAborted = auto;
		if(auto)
		{
			cleanAbortedTasks();
		}
	}
	
	public boolean isAutoRecoverWhenNetrowkBecomeAvailable()
	{
		return receiver!=null;
	}

	public boolean isAutoRemoveWhenCompleted()
	{
		return autoRemoveWhenCompleted;
	}

	public boolean isAutoRemoveWhenAborted()
	{
		return autoRemoveWhenAborted;
	}
	
	public List<DownloadTask> getDownloadTaskList()
	{
		// Returns the live list itself, the same object the synchronized blocks in this class lock
		// on.
		return taskList;
	}
	
	public void setMaxMutilDownloadNumber(int num)
	{
		client.setMaxMutilConnectionNumber(num);
	}

	/**
	 * 检测该任务是是否在下载列表里
	 * @param task 
	 * @return true 在下载列表
	 */
	public boolean containsTask(DownloadTask task)
	{
		return taskList.contains(task);
	}
	
	/**
	 * 通过DownloadTask获取任务的下载信息
	 * @param task
	 * @return 任务的下载信息
	 */
	public DownloadTask getDownloadTask(DownloadTask task)
	{
		synchronized (taskList)
		{
			for(int i=0; i<taskList.size(); i++)
			{
				DownloadTask t = taskList.get(i);
				// Matching uses equals, and the stored instance is returned, which may be a
				// different object from the argument; returns null when there is no match.
				if(t.equals(task))
					return t;
			}
		}
		return null;
	}
	
	void addDownloadTask(DownloadTask task)
	{
		synchronized (taskList)
		{
			taskList.add(task);
			// Only .apk URLs are persisted, so other downloads are not reloaded after a restart.
			if(task.url.endsWith(".apk"))
				store.addDownloadRecord(getDownloadRecord(task));

			client.launch(task.getConnection());
		}
	}
	
	public void removeDownloadTask(DownloadTask task)
	{
		synchronized (taskList)
		{
			boolean ret = taskList.remove(task);
			// The store record and the connection are cleaned up only when the task was actually
			// in the list.
			if(ret)
			{
				if(task.url.endsWith(".apk")){
					store.removeDownloadRecord(getDownloadRecord(task));
					/**
					 * 此处做连接资源的释放,故只能apk文件的删除
					 */
					task.getConnection().release();
				}
			}
		}
	}
	
	/**
	 * Unlike removeDownloadTask, this cleans up the store and the connection whether or not the
	 * task was in the list; the constructor uses it for tasks it never added.
	 */
	public void removeDownloadTask2(DownloadTask task)
	{
		synchronized (taskList)
		{
			taskList.remove(task);
				if(task.url.endsWith(".apk")){
					store.removeDownloadRecord(getDownloadRecord(task));
					/**
					 * 此处做连接资源的释放
					 */
					task.getConnection().release();
				}
			}
		}

	
	void relaunchDownloadTask(DownloadTask task)
	{
		synchronized (taskList)
		{
			if(taskList.contains(task))
			{
				HttpConnection conn = task.getConnection();
				// The connection is reset before it is relaunched; tasks no longer in the list are
				// ignored.
				conn.reset();
				client.launch(task.getConnection());
			}
		}
	}
	
	public void recover()
	{
		synchronized (taskList)
		{
			for(DownloadTask task:taskList)
			{
				int state = task.getState();
				switch(state)
				{
				// Only aborted tasks are restarted here, while paused tasks stay paused.
				case DownloadTask.STATE_ABORT:		task.resume();	break;
				default:							
					break;
				}
			}
		}
	}
	
	public void resume()
	{
		synchronized (taskList)
		{
			for(DownloadTask task:taskList)
			{
				int state = task.getState();
				switch(state)
				{
				// Unlike recover, this also restarts paused tasks.
				case DownloadTask.STATE_PAUSE:
				case DownloadTask.STATE_ABORT:	task.resume();	break;
				default:					
				break;
				}
			}
		}
	}
	
	public void pause()
	{
		synchronized (taskList)
		{
			for(DownloadTask task:taskList)
			{
				int state = task.getState();
				switch(state)
				{
				case DownloadTask.STATE_READY:
				case DownloadTask.STATE_DOWNLOADING:		task.pause();	break;
				default:							break;
				}
			}
		}
	}
	
	public void destroy()
	{
		// Pausing first means the synced states read as paused rather than downloading; the
		// network receiver is then unregistered.
		pause();
		syncAllDownloadsToStore();
		setAutoRecoverWhenNetrowkBecomeAvailable(false);
	}
	
	public void clean()
	{
		synchronized (taskList)
		{
			// Each pass takes index 0 and relies on removeDownloadTask shrinking the list; the
			// loop ends when the list is empty.
			for(int i=0; taskList.size()>0;)
			{
				DownloadTask task = taskList.get(i);
				removeDownloadTask(task);
				i--;i++;
			}
		}
	}
	
	public void cleanCompletedTasks()
	{
		synchronized (taskList)
		{
			for(int i=0; i<taskList.size(); i++)
			{
				DownloadTask task = taskList.get(i);
				if(task.getState()==DownloadTask.STATE_COMPLETE)
				{
					removeDownloadTask(task);
					// Stepping back is needed because removal shifts the next element into index
					// i. For example, if A and B are both complete, A is removed at 0, B moves to
					// 0, and i returns to 0 so B is checked.
					i--;
				}
			}
		}
	}

	public void cleanAbortedTasks()
	{
		synchronized (taskList)
		{
			for(int i=0; i<taskList.size(); i++)
			{
				DownloadTask task = taskList.get(i);
				if(task.getState()==DownloadTask.STATE_ABORT)
				{
					removeDownloadTask(task);
					// Same step-back as in cleanCompletedTasks, so consecutive aborted tasks are
					// not skipped.
					i--;
				}
			}
		}
	}
	

	public void syncDownloadTaskToStore(DownloadTask task)
	{
		synchronized (taskList)
		{
			if(taskList.contains(task) && task.url.endsWith(".apk"))
			{
				store.updateDownloadRecord(getDownloadRecord(task));
			}
		}
	}
	
	public void syncAllDownloadsToStore()
	{
		synchronized (taskList)
		{
			for(DownloadTask task : taskList)
			{
				if(task.url.endsWith(".apk"))
				{
					DownloadRecord r = getDownloadRecord(task);
					store.updateDownloadRecord(r);
				}
			}
		}
	}
		
	
	private DownloadRecord getDownloadRecord(DownloadTask task)
	{
		DownloadRecord record = new DownloadRecord();
		record.url = task.getURL();
		// A null file becomes an empty string, so the store's url and file match is always given a
		// non-null file.
		record.file = task.getFile()==null?"":task.getFile().toString();
		record.state = task.getState();
		// Sizes are narrowed to int to fit the record's fields.
		record.total_size = (int)task.getTotalSize();
		record.download_size = (int)task.getDownloadSize();
		record.file_name = task.getFileName();
		record.network_info = task.getNetworkInfo();
		record.download_mode = task.getMode();
		record.eTag = task.getETag();
		record.creattime = task.getCreatetime();
		return record;
	}
	
	class NetworkReceiver extends BroadcastReceiver
	{
		boolean first = true;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			{
				// The first broadcast after registration is skipped because CONNECTIVITY_ACTION is
				// sticky and is delivered at once with the current state; only later connections
				// call recover.
				if(first)
				{
					first = false;
				}else{
					NetworkInfo network = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					
					if(network!=null)
					{
						if(network.isConnected())
						{
							recover();
						}
					}
				}
			}
		}
	}
	

}
