package com.cyvorio.droid.elmizar.util;

public class ThreadUtil {

	public static void sleep(final long t) {
		// The class-wide lock makes concurrent callers sleep one after another, and interrupts are
		// swallowed.
		synchronized (ThreadUtil.class) {
			try {
				Thread.sleep(t);
			} catch (Throwable e) {
			}
		}
	}
}
