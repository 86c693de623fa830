/*
 * Runs Task objects on a fixed-size ThreadPoolExecutor with a bounded queue, which needs
 * maxWaiting of at least 1. When the queue is full, the oldest waiting task is dropped to make
 * room.
 */
package com.fg114.main.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class MyThreadPool {

	/**
	 * 在线程池中执行的任务
	 */
	public static abstract class Task implements Runnable {
	}

	private final ThreadPoolExecutor executor;

	/**
	 * @param poolSize 线程数
	 * @param keepAliveSeconds 空闲线程的保留时间（秒），小于0时不回收
	 * @param maxWaiting 最多等待的任务数，满了以后丢弃最早的等待任务
	 */
	public MyThreadPool(int poolSize, int keepAliveSeconds, int maxWaiting) {
		executor = new ThreadPoolExecutor(poolSize, poolSize, Math.max(keepAliveSeconds, 0), TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(maxWaiting), new ThreadPoolExecutor.DiscardOldestPolicy());
		// Idle threads time out only for a positive keep-alive; zero also keeps them.
		executor.allowCoreThreadTimeOut(keepAliveSeconds > 0);
	}

	public void submit(Task task) {
		executor.execute(task);
	}
}
