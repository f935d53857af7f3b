/*
 * Each instance resolves the voice directory once, passes it to DirUtils.ensureDir, and then looks
 * up names inside it. getDir is package-visible so that HttpDownloadUtil writes to the same place.
 */
package com.eltevio.ibama_children.utils;

import com.eltevio.applib.utils.DirUtils;

import java.io.File;

/**
 * 语音留言的本地文件：下载过的录音按文件名存在一个目录里（HttpDownloadUtil 往这里写）
 */
public class FileUtils {

	private final String dir;

	public FileUtils() {
		dir = getDir();
		DirUtils.ensureDir(dir, true);
	}

	/** 语音文件目录 */
	static String getDir() {
		return DirUtils.getProductDir() + File.separator + "voice";
	}

	/** 目录里是否已有这个文件 */
	public boolean isFileExist(String fileName) {
		return new File(dir, fileName).isFile();
	}

	/** 目录里这个文件的路径 */
	public String getFilePath(String fileName) {
		return new File(dir, fileName).getAbsolutePath();
	}

	/** 删除文件 */
	public static boolean deleteFile(File file) {
		// Returns false without deleting anything for null, a missing path or a directory.
		return file != null && file.isFile() && file.delete();
	}
}
