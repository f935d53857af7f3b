/*
 * Downloads a URL into the voice directory with HttpURLConnection, blocking the calling thread.
 */
package com.eltevio.ibama_children.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 FileUtils 的目录（在子线程里调用）
 */
public class HttpDownloadUtil {

	private static final String TAG = "HttpDownloadUtil";

	/**
	 * 下载 url 存为 fileName；先写临时文件，下完再改名，没下完的文件不会被当成已下载
	 *
	 * @return 是否下载成功
	 */
	public boolean downFile(String url, String fileName) {
		String dir = FileUtils.getDir();
		// Writing under the .tmp name keeps FileUtils.isFileExist false for the real name until
		// the rename succeeds.
		File tmp = new File(dir, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			new File(dir).mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 30 s between reads; either timeout throws an IOException
			// handled below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails, including 206 and 304.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + ": " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			// The inner finally closes both streams whether the copy finishes or throws.
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(new File(dir, fileName));
		} catch (IOException e) {
			Log.e(TAG, url, e);
			// Deletes the partial file, so a failed download leaves no .tmp behind for a retry.
			tmp.delete();
			return false;
		} finally {
			// Disconnects on every path: success, a bad status or an exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
