/*
 * Shows one-call spinners, toasts and yes/no prompts; the dialog helpers show the dialog before
 * returning it, so callers keep it only to dismiss it.
 */
package com.cyvorio.droid.elmizar.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Small dialog and toast helpers shared by the screens.
 */
public class UIUtil {

	/**
	 * Builds, shows and returns an indeterminate loading dialog.
	 */
	public static ProgressDialog loadingDialog(Context con) {
		// No title and a fixed loading message.
		return loadingDialog(con, null, "加载中...");
	}

	public static ProgressDialog loadingDialog(Context con, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(con);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Back cannot close it, so the caller must dismiss the returned dialog when its work ends.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void showToasts(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastl(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Two-button dialog; a null title shows none.
	 */
	public static AlertDialog confirmYesNo(Context con, String title, String message, String yes, String no,
			DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		if (title != null) {
			builder.setTitle(title);
		}
		// Not cancelable: only the two buttons close it, and a button with a null listener still
		// closes it.
		return builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(yes, onYes)
				.setNegativeButton(no, onNo)
				.show();
	}
}
