package cn.com.bridator.jsynframe.batch.batmonitor;

import cn.com.bridator.jsynframe.batch.batch.BatchConstants;
import cn.com.bridator.jsynframe.batch.batch.BatchParameters;
import cn.com.bridator.jsynframe.batch.batch.BatchServerBase;
import cn.com.bridator.jsynframe.util.LogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 批处理线程管理
 * <p>
 * Runs each sub-step in its own thread and keeps the thread under its BatchParameters until it
 * ends.
 */
public class BatchMonitorThreadManager {
	// 运行中的批处理线程
	private static Map<BatchParameters, Thread> threads = new HashMap<BatchParameters, Thread>();

	/**
	 * Starts a thread that creates the step_command class with the parameters and calls init(),
	 * run() and shutdown(). A failure is logged; the row then stays READY until the timeout check.
	 */
	public static synchronized void createThread(final BatchParameters batchParameters) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				BatchServerBase server = null;
				try {
					server = (BatchServerBase) Class.forName(batchParameters.getStepCommand())
							.getConstructor(BatchParameters.class).newInstance(batchParameters);
					server.init();
					server.run();
				} catch (Exception e) {
					LogManager.log(BatchConstants.CATEGORY_BATSUBSTEP,
							"BatchMonitorThreadManager: sub-step [" + batchParameters + "] command ["
									+ batchParameters.getStepCommand() + "] failed", e);
				} finally {
					try {
						if (server != null) {
							server.shutdown();
						}
					} catch (Exception e) {
						LogManager.log(BatchConstants.CATEGORY_BATSUBSTEP,
								"BatchMonitorThreadManager: sub-step [" + batchParameters + "] shutdown failed", e);
					}
					removeThread(batchParameters, Thread.currentThread());
				}
			}
		}, "substep-" + batchParameters);
		threads.put(batchParameters, thread);
		thread.start();
	}

	private static synchronized void removeThread(BatchParameters batchParameters, Thread thread) {
		threads.remove(batchParameters, thread);
	}

	/**
	 * Tells whether the sub-step's thread is still alive.
	 */
	public static synchronized boolean findThread(long runtimeId, String stepId, long subStepId) {
		Thread thread = threads.get(new BatchParameters(runtimeId, stepId, subStepId));
		return thread != null && thread.isAlive();
	}

	/**
	 * Interrupts every sub-step thread.
	 */
	public static synchronized void killThread() {
		for (Thread thread : threads.values()) {
			thread.interrupt();
		}
	}

	/**
	 * Interrupts the sub-step's thread; false when it has none.
	 */
	public static synchronized boolean killThread(long runtimeId, String stepId, long subStepId) {
		Thread thread = threads.get(new BatchParameters(runtimeId, stepId, subStepId));
		if (thread == null || !thread.isAlive()) {
			return false;
		}
		thread.interrupt();
		return true;
	}
}
