/*
 * Launches other apps through implicit intents: an app-store search for this package, an SMS
 * composer prefilled with a body and an optional recipient, and share sheets that send a subject
 * and text with an optional image or file stream. Every intent gets FLAG_ACTIVITY_NEW_TASK, which
 * lets these methods start activities from a Context that is not an Activity. No method checks for
 * a handler first, so startActivity throws ActivityNotFoundException when nothing on the device
 * matches.
 */
package com.cyvorio.droid.elmizar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URI;

public class UriUtil {

	public static final void loadAppMarketPage(Context con) {
		Uri uri = Uri.parse("market://search?q=pname:"
				+ con.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}

	public static final void sendSMS(Context con, String message) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra("sms_body",  message); 
		// The mms-sms MIME type targets the messaging app, and "sms_body" prefills the message
		// text.
		sendIntent.setType("vnd.android-dir/mms-sms");  
		con.startActivity(sendIntent);  
	}
	
	public static final void sendSMS(Context con, String number, String message) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// "address" prefills the recipient number in the composer.
		sendIntent.putExtra("address", number); 
		sendIntent.putExtra("sms_body",  message); 
		sendIntent.setType("vnd.android-dir/mms-sms");  
		con.startActivity(sendIntent);  
	}
	
	public static final void sendSMSByUri(Context con, String number, String message) {
		Uri uri = Uri.parse("smsto://" + number);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra("address", number); 
		sendIntent.putExtra("sms_body",  message); 
		// setType clears any data set earlier, so the smsto URI passed to the constructor is
		// dropped and the recipient travels only in the "address" extra.
		sendIntent.setType("vnd.android-dir/mms-sms");  
		con.startActivity(sendIntent);  
	}

	public static final void send(Context con, String contentTitle,
			String contentText, String chooserTitle) {
		// No MIME type is set here, unlike the image and file overloads.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
		intent.putExtra(Intent.EXTRA_TEXT, contentText);
		// The chooser wraps the real intent and is the one that gets started, so it needs the
		// new-task flag as well.
		Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(chooserIntent);
	}

	public static final void send(Context con, String contentTitle,
			String contentText, String chooserTitle,
			int resId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
		intent.putExtra(Intent.EXTRA_TEXT, contentText);
		intent.putExtra(Intent.EXTRA_STREAM, ResourceUtil.ResourceToUri(con, resId));
		intent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(chooserIntent);
	}

	public static final void send(Context con, String contentTitle,
			String contentText, String chooserTitle,
			File imgFile) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
		intent.putExtra(Intent.EXTRA_TEXT, contentText);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
		intent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(chooserIntent);
	}

	public static final void send(Context con, String contentTitle,
			String contentText, String chooserTitle, URI imgURI) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
		intent.putExtra(Intent.EXTRA_TEXT, contentText);
		// The java.net.URI becomes an Android Uri through its string form, so the scheme and path
		// carry over unchanged.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgURI.toString()));
		intent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(chooserIntent);
	}

	public static final void sendFile(Context con, String contentTitle,
			String contentText, String chooserTitle, URI fileURI) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
		intent.putExtra(Intent.EXTRA_TEXT, contentText);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileURI.toString()));
		intent.setType("*/*");
		Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(chooserIntent);
	}
}
