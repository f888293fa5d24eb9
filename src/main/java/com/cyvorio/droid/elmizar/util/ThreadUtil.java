/*
 * Sleeps the current thread for the given number of milliseconds.
 */
package com.cyvorio.droid.elmizar.util;

public class ThreadUtil {

	public static void sleep(final long t) {
		// Interrupts are swallowed.
		try {
			Thread.sleep(t);
		} catch (Throwable e) {
		}
	}
}
