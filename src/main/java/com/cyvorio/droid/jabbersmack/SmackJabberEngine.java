/*
 * Wraps a Smack XMPP TCP connection. login2Server builds the connection from credentials and a
 * server address, registers the connection listener, connects and logs in, then attaches the
 * message listener to chats that arrive. The connection is kept in a field that requestRoster
 * reads, so login2Server must run first; until then the field is null. createChat works instead on
 * a connection passed in, and sendMessege sends a fixed text through a given chat.
 */
package com.cyvorio.droid.jabbersmack;

import java.io.IOException;
import java.util.Collection;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class SmackJabberEngine {

	private ConnectionProcessCenter mConnectionProcessCenter;
	private MessageProcessCenter mMsgProcessCenter;
	
	private AbstractXMPPConnection mXmppConn;
	
	public SmackJabberEngine(ConnectionProcessCenter connectionProcessCenter , MessageProcessCenter msgProcessCenter){
		mConnectionProcessCenter = connectionProcessCenter;
		mMsgProcessCenter = msgProcessCenter;
	}
	
	public void login2Server(String uname, String psw, String hostName, String host, int port){
		
		// Compression and the Smack debugger are switched on for every connection built here.
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setUsernameAndPassword(uname, psw)
				.setServiceName(hostName)
				.setHost(host)
				.setPort(port)
				.setCompressionEnabled(true)
				.setDebuggerEnabled(true)
				.build();
		
		// Each call builds a new connection and replaces the stored one.
		mXmppConn = new XMPPTCPConnection(config);
		
		// Registered before connect() so the listener receives events from the connection attempt
		// itself.
		mXmppConn.addConnectionListener(mConnectionProcessCenter);
		
		// A failed connect or login is thrown to the caller, so no chat listener is registered on
		// a dead connection.
		try {
			// connect() returns the connection, so login() runs only after the connection is
			// established.
			mXmppConn.connect().login();
		} catch (SmackException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (XMPPException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		ChatManager chatManager = ChatManager.getInstanceFor(mXmppConn);
		chatManager.addChatListener(new ChatManagerListener() {
			
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				// Only chats opened by the remote side get the message listener here
				if(!createdLocally)
					chat.addMessageListener(mMsgProcessCenter);
			}
		});
		
	}
	
	public Chat createChat(AbstractXMPPConnection xmppConn, String jid){
		if(xmppConn != null && xmppConn.isConnected()){
			
		}
		// Passing the message listener here sends replies in locally created chats to the same
		// handler used for remote ones.
		return ChatManager.getInstanceFor(xmppConn).createChat(jid, mMsgProcessCenter);
	}
	
	public void sendMessege(Chat chat){
		Message message = new Message();
		message.setBody("Howdy!");
		
		try {
			chat.sendMessage(message);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}
	
	public Roster requestRoster(){
		Roster roster = Roster.getInstanceFor(mXmppConn);
		Collection<RosterEntry> entries = roster.getEntries();
	    for (RosterEntry entry : entries) {
	        System.out.println(entry);
	    }
	    
	    return roster;
	}

}
