/*
 * Abstract base whose subclasses handle incoming Smack chat messages.
 */
package com.cyvorio.droid.jabbersmack;

import org.jivesoftware.smack.chat.ChatMessageListener;

public abstract class MessageProcessCenter implements ChatMessageListener {

}
