/*
 * Reports whether any file or directory exists at the given path.
 */
package com.cyvorio.droid.elmizar.util;

import java.io.File;

public class FileUtil {

	public static final boolean isFileExist(String dir_file_fullname){
		return new File(dir_file_fullname).exists();
	}
}
