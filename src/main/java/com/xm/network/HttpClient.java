/*
 * Dispatches HttpConnection objects across a list of queues, each served by its own worker thread.
 * A worker starts when a connection is added and exits once its queue is empty. launch marks a
 * connection -1 (pending), then either runs it on the caller's thread when blocking is set or
 * appends it to the shortest queue. A worker peeks at the head, runs establish, and removes the
 * head after success or repeated failure. cleanup drains every queue and releases each connection.
 */
package com.xm.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpClient {

	private List<HttpConnectionQueue> connQueueList = new ArrayList<HttpConnectionQueue>();
	/**
	 * When true, launch runs establish on the calling thread and discards its result.
	 */
	private boolean blocking = false;
	
	public HttpClient() {
		setMaxMutilConnectionNumber(5);
	}
	
	
	public void setMaxMutilConnectionNumber(int max) {
		// The list only grows; asking for fewer queues keeps the existing ones.
		if(connQueueList.size() < max) {
			int inc = max - connQueueList.size();
			for(int i = 0; i < inc; i++) {
				HttpConnectionQueue queue = new HttpConnectionQueue();
				connQueueList.add(queue);
			}
		}
	}
	
	public void launch(HttpConnection conn) {
		// -1 marks a pending connection; the worker calls establish only for this status.
		conn.setStatus(-1);
		if(blocking) {
			handleHttpConnection(conn);
		} else {
			HttpConnectionQueue queue = getEasiestConnectionQueue();
			if(queue != null) {
				queue.add(conn);
			}
		}
	}
	
	
	private boolean handleHttpConnection(HttpConnection conn) {
		return conn.establish();
	}

	public void setConnectionBlocking(boolean block) {
		blocking = block;
	}
	
	
	public void cleanup() {
		for(HttpConnectionQueue queue:connQueueList) {
			queue.clean();
		}
	}

	
	// Picks the queue with the fewest pending connections.
	private HttpConnectionQueue getEasiestConnectionQueue() {
		HttpConnectionQueue out = null;
		for(HttpConnectionQueue queue:connQueueList) {
			// Entries with status -3 are pruned before sizes are compared. Ties keep the earlier
			// queue; for example, sizes 2, 0, 0 pick the second.
			queue.cleanReleasedConnections();
			if(out == null || queue.size() < out.size()) {
				out = queue;
			}
		}
		return out;
	}
	
	class HttpConnectionQueue extends ConcurrentLinkedQueue<HttpConnection> {

		private static final long serialVersionUID = 1L;
		private Thread thread;
		/**
		 * Used only by toString.
		 */
		private int id = new Random().nextInt();
		
		public String toString() {
			return "HttpConnectionQueue@" + id;
		}
		
		// Synchronized with the worker's empty check, so a worker about to exit is never taken
		// for a live one.
		public synchronized boolean add(HttpConnection conn) {
			boolean ret = super.add(conn);
			
			if (ret) {
				if (thread == null) {
					thread = new NetworkThread();
					thread.start();
				}
				
			}
			
			return ret;
		}
		
		public void clean() {
			while(!isEmpty()) {
				HttpConnection conn = poll();
				// Each drained connection is released, which sets status -3 when it was not idle.
				conn.release();
			}
		}
		
		public void cleanReleasedConnections() {
			Iterator<HttpConnection> iter = iterator();
			while(iter.hasNext()) {
				HttpConnection conn = iter.next();
				if(conn.getStatus() == -3) {
					iter.remove();
				}
			}
			
		}
		
		class NetworkThread extends Thread {
			public void run() {
				int count = 0;
				while(true) {
					HttpConnection conn;
					synchronized(HttpConnectionQueue.this) {
						// peek leaves the head in place while it runs, so size() still counts the
						// in-flight connection.
						conn = peek();
						if(conn == null) {
							thread = null;
							break;
						}
					}
					boolean success = false;
					// Only a connection still at -1 is run. Once establish has moved it to another
					// status, later passes do not call it again and only advance count.
					if(conn.getStatus() == -1) {
						success = handleHttpConnection(conn);
					}
					
					// A failed connection is retried twice before it is dropped.
					if(!success && count <= 1) {
						count++;
					} else {
						poll();
						count = 0;
					}
				}
			}
		}
		
	}
	
	
}
