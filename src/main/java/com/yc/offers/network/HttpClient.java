/*
 * Dispatches HttpConnection objects either on the calling thread or onto queues, where each queue
 * is drained by its own worker thread calling establish() on the head connection. In non-blocking
 * mode, launch() first removes connections already Received, then picks the queue with the fewest
 * pending connections. A queue starts a NetworkThread when it gains an item while no thread is
 * running, and that thread exits once it finds the queue empty. cleanup() releases every
 * connection still queued.
 */
package com.yc.offers.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpClient {

	private boolean blocking = false;

	private List<HttpConnectionQueue> connQueueList = new ArrayList<HttpConnectionQueue>();

	public HttpClient() {
		// Starts with a single queue, so non-blocking launches run one at a time.
		setMaxMutilConnectionNumber(1);
	}

	public void setMaxMutilConnectionNumber(int size) {
		// The list only grows; asking for a smaller size leaves the existing queues in place.
		if (connQueueList.size() < size) {
			int inc = size - connQueueList.size();
			for (int i = 0; i < inc; ++i) {
				HttpConnectionQueue connQueue = new HttpConnectionQueue();
				connQueueList.add(connQueue);
			}
		}
	}

	public void launch(HttpConnection conn) {
		// Forcing Created makes the worker call establish(); a head in any other state is never
		// established.
		conn.setStatus(HttpConnectionStatusListener.Created);

		if (blocking) {
			// runs the connection on the calling thread
			handleHttpConnection(conn);
		} else {
			HttpConnectionQueue connQueue = getEasiestConnectionQueue();
			if (connQueue != null) {
				connQueue.add(conn);
			}
		}
	}

	private boolean handleHttpConnection(HttpConnection conn) {
		return conn.establish();
	}

	public void setConnectionBlocking(boolean st) {
		blocking = st;
	}

	public void cleanup() {
		for (HttpConnectionQueue connQueue : connQueueList) {
			connQueue.clean();
		}
	}

	private HttpConnectionQueue getEasiestConnectionQueue() {
		HttpConnectionQueue connQueue = null;

		for (HttpConnectionQueue q : connQueueList) {
			q.cleanReleasedConnections();

			// A tie keeps the earlier queue, so with sizes 2, 1, 1 the second queue is chosen.
			if (connQueue == null || q.size() < connQueue.size()) {
				connQueue = q;
			}
		}

		return connQueue;
	}

	class HttpConnectionQueue extends
			ConcurrentLinkedQueue<HttpConnection> {

		class NetworkThread extends Thread {

			public void run() {
				int retry = 0;

				while (true) {
					HttpConnection conn;
					// checked and cleared under the lock add() takes, so an add either is seen here
					// or sees the cleared thread and starts a new one
					synchronized (HttpConnectionQueue.this) {
						conn = peek();
						if (conn == null) {
							thread = null;
							break;
						}
					}

					boolean blocked = false;

					// A failed establish() leaves the status at Received or Interrupted, so later
					// passes skip the call. In a trace, a failure sets retry to 1, the next pass
					// sets it to 2, and the third pass polls the head.
					if (conn.getStatus() == HttpConnectionStatusListener.Created) {
						blocked = handleHttpConnection(conn);
					}

					// drop the head once it succeeded or was retried twice
					if (blocked || retry > 1) {
						poll();
						retry = 0;
					} else {
						++retry;
					}
				}
			}
		}

		private static final long serialVersionUID = 1L;

		private Thread thread;

		private int id = (new Random()).nextInt();

		public String toString() {
			return "HttpConnectionQueue@" + id;
		}

		/**
		 * Synchronized with the worker's empty check, so a new item is never left with no thread
		 * to run it.
		 */
		public synchronized boolean add(HttpConnection conn) {
			boolean ret = super.add(conn);

			if (ret && thread == null) {
				thread = new NetworkThread();
				thread.start();
			}

			return ret;
		}

		public void clean() {
			while (!isEmpty()) {
				HttpConnection conn = poll();
				conn.release();
			}
		}

		public void cleanReleasedConnections() {
			Iterator<HttpConnection> iter = iterator();
			while (iter.hasNext()) {
				HttpConnection conn = iter.next();

				// Removes failed and released connections. A success stays in the queue, because
				// it leaves the status at 200 until it is released.
				if (conn.getStatus() == HttpConnectionStatusListener.Received) {
					iter.remove();
				}
			}
		}
	}
}
