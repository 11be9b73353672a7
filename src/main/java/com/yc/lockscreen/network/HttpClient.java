/*
 * Runs HttpConnection jobs either right away on the caller's thread or through a set of queues,
 * each drained by its own worker thread that starts on demand. launch marks a connection pending
 * (-1). In blocking mode it calls establish directly; otherwise it adds the connection to the
 * shortest queue, after first pruning connections whose status is -3. A worker peeks at its
 * queue's head and runs it only while it is still pending. It removes the head after a success or
 * after three attempts, and exits when the queue is empty. cleanup drains every queue and releases
 * what it removes.
 */
package com.yc.lockscreen.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpClient {
	
	private boolean blocking;
	private List<HttpConnectionQueue> connQueueList;

	public HttpClient() {
		
		blocking = false;
		connQueueList = new ArrayList<HttpConnectionQueue>();
		// Five queues by default, so up to five workers can run connections in parallel.
		setMaxMutilConnectionNumber(5);
	}
	public void setMaxMutilConnectionNumber(int max) {
		
		// The number of queues only grows; a smaller max leaves the existing queues in place.
		if (connQueueList.size() < max) {
			
			int inc = max - connQueueList.size();
			for (int i=0; i<inc; i++) {
				
				HttpConnectionQueue queue = new HttpConnectionQueue();
				connQueueList.add(queue);
			}
		}
	}
	public void launch(HttpConnection conn) {
	
		// setStatus notifies the listener only if the status actually changes, so relaunching a
		// pending connection fires no event.
		conn.setStatus(-1);
		if (blocking) {
			
			handleHttpConnection(conn);
		}
		else {
			
			HttpConnectionQueue queue = getEasiestConnectionQueue();
			
			if (queue != null) {
				
				queue.add(conn);
			}
		}
	}
	private boolean handleHttpConnection(HttpConnection conn) {
	
		return conn.establish();
	}
	public void setConnectionBlocking(boolean blocking) {
		
		this.blocking = blocking;
	}

	public void cleanup() {
		
		for (HttpConnectionQueue queue : connQueueList) {
			queue.clean();
		}
	}
	/**
	 * Ties go to the earliest queue in the list because the comparison is a strict less-than.
	 */
	private HttpConnectionQueue getEasiestConnectionQueue() {
	
		HttpConnectionQueue out = null;
		if (!connQueueList.isEmpty()) {
			
			for (HttpConnectionQueue queue : connQueueList) {
				
				// Pruning runs before sizes are compared, so connections with status -3 do not
				// make a queue look busier than it is.
				queue.cleanReleasedConnections();
				if (out == null) {
				
					out = queue;
				}
				else {
				
					if (queue.size() < out.size())
						out = queue;
				}
			}
		}
		return out;
	}
	class HttpConnectionQueue extends ConcurrentLinkedQueue<HttpConnection> {
		
		private static final long serialVersionUID = 1L;
		private Thread thread;
		private int id;

		public HttpConnectionQueue() {
			
			// The random id only labels the queue in toString and need not be unique.
			this.id = new Random().nextInt();
		}
		@Override
		public String toString() {
			
			return "HttpConnectionQueue@" + id;
		}
		@Override
		public synchronized boolean add(HttpConnection conn) {
			
			boolean ret = super.add(conn);
			// A worker is started only when none is running for this queue; one that exits clears
			// the field under this same lock.
			if (ret && thread == null) {
				
				thread = new NetworkThread();
				thread.start();
			}
			return ret;
		}
		public void clean() {
			
			while (!isEmpty()) {
				
				HttpConnection conn = poll();
				
				// the worker may have taken the last one since isEmpty()
				if (conn != null)
					conn.release();
			}
		}
		public void cleanReleasedConnections() {
			
			Iterator<HttpConnection> iter = iterator();
			while (iter.hasNext()) {
				
				HttpConnection conn = iter.next();
				
				if (conn.getStatus() == -3) {
					
					iter.remove();
				}
			}
		}
		class NetworkThread extends Thread {

			@Override
			public void run() {
				
				int count = 0;
				while (true) {
					
					HttpConnection conn;
					// checked and cleared under add()'s lock, so an add() either sees no thread or is seen here
					synchronized (HttpConnectionQueue.this) {
						// peek leaves the connection in the queue while it runs, so queue size
						// still counts the job in progress.
						conn = peek();
						if (conn == null) {
							
							thread = null;
							return;
						}
					}
					
					boolean success = false;
					// A head that is no longer pending is not run, but it still counts as a failed
					// attempt and is removed on the third pass.
					if (conn.getStatus() == -1) {
						
						success = handleHttpConnection(conn);
					}
					// a failed connection is retried before it is dropped from the queue
					if (success || count > 1) {
						
						poll();
						count = 0;
					}
					else
						count++;
				}
			}
		}
	}
}
