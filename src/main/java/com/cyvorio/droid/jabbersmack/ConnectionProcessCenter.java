/*
 * Abstract base that subclasses implement as Smack connection event listeners.
 */
package com.cyvorio.droid.jabbersmack;

import org.jivesoftware.smack.ConnectionListener;

public abstract class ConnectionProcessCenter implements ConnectionListener {

}
