/*
 * Forwards every uncaught exception to the default handler that was in place when this object was
 * constructed.
 */
package com.solsadex.android.util;

/**
 * Uncaught exception handler that delegates to the previous default handler.
 */
public class EngineUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final long startTime = System.currentTimeMillis();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public EngineUncaughtExceptionHandler() {
		// Captured once, so later changes to the default handler are not seen here.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		long maxHeap = Runtime.getRuntime().maxMemory();
		defaultHandler.uncaughtException(thread, ex);
	}
}
