package com.syledor.tapatalkpro.util;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executes tasks on a thread pool; tasks the pool rejects are queued for later execution.
 */
public final class TaskExecutor {
	
	/**
	 * Pool of cpuCount core threads, at most cpuCount+1 threads, and 6 queue slots. With 4 CPUs,
	 * 11 tasks can be running or queued at once; the 12th goes to pendingTasks.
	 */
	public static ThreadPoolExecutor executor = null;
	private static ScheduledExecutorService scheduler = null;

	/**
	 * The static block does not run again, so after shutdown both fields stay null for the life of
	 * the class.
	 */
	public static void shutdown(){
		try{
			if(executor != null){
				executor.shutdown();
				executor = null;
			}
			if(scheduler != null){
				scheduler.shutdownNow();
				scheduler = null;
			}
			pendingFuture = null;
		}catch(Exception e){	
		}
	}
	
	private static final int cpuCount=Runtime.getRuntime().availableProcessors();
	private static final int maxPoolSize= cpuCount+1;
	private static ScheduledFuture<?> pendingFuture;
	public static java.util.Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

	public static Runnable drainTask;
	public static RejectedExecutionHandler rejectionHandler;
	static {
		scheduler = Executors.newScheduledThreadPool(1);
		pendingFuture = null;
		/** When a task is rejected by the pool, put it in the pending work queue*/
	    
		rejectionHandler = new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				pendingTasks.offer(r);
			}
		};

		/** Run the next pending task, if any*/

		drainTask = new Runnable() {
			@Override
			public void run() {
				if(!pendingTasks.isEmpty()){
					// Each run moves at most one pending task to the pool.
					executor.execute(pendingTasks.poll());
				}
			}
		};

		// Threads above the core count stop after 2 seconds idle.
		executor= new ThreadPoolExecutor(cpuCount,maxPoolSize,2,TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(6),rejectionHandler);
		
	}

}
