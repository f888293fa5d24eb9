/*
 * Declares two callback interfaces whose single methods take no arguments, for simple
 * notifications.
 */
package com.cyvorio.droid.elmizar.util;

public class SimpleInterface {
	public interface SimplenNotice {
		void Notify();
	}
	
	public interface SimpleCallback {
		void Called();
	}
}
