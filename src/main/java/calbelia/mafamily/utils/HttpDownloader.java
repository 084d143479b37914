/*
 * Fetches HTTP resources either into a file or into a string. The file methods delete any existing
 * target, open a stream through getInputStreamFromURL and hand it to FileUtilsForDown for writing,
 * returning 0 when a file comes back and -1 otherwise, while connection failures propagate as
 * IOException. getInputStreamFromURL stores the parsed address in the shared url field, which
 * updateFile reads right after it to ask for the content length. download logs errors instead of
 * throwing them.
 */
package calbelia.mafamily.utils;

import android.os.Handler;

import com.melvador.android.base.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	/**
	 * Holds the last address opened; each call to getInputStreamFromURL or download overwrites it.
	 */
	private URL url = null;

	
	public int downFile(String urlStr, String path, String fileName)
			throws IOException {
		FileUtilsForDown fileUtils = new FileUtilsForDown();
		// Removes an earlier copy so the new download starts with no file of that name.
		if (fileUtils.isFileExist(path + fileName)) {
			fileUtils.deleteFile(path + fileName);
		}
		InputStream input = getInputStreamFromURL(urlStr);
		File resultFile = fileUtils.write2FileFromInput(path, fileName, input);
		if (resultFile != null) {
			return 0;
		}
		return -1;
	}

	
	public int downFiletoself(String urlStr, String path, String fileName, Handler handler)
			throws IOException {
		FileUtilsForDown fileUtils = new FileUtilsForDown();
		if (fileUtils.isFileExist(path + fileName)) {
			fileUtils.deleteFile(path + fileName);
		}
		InputStream input = getInputStreamFromURL(urlStr);
		File resultFile = fileUtils.write2FileFromInput(path, fileName, input);
		if (resultFile != null) {

			return 0;
		}
		return -1;
	}

	
	// 访问网络 获取结果
	public String download(String strUrl) {
		StringBuffer buffer = new StringBuffer();
		BufferedReader br = null;
		try {
			url = new URL(strUrl);
			HttpURLConnection HttpURLConn = (HttpURLConnection) url
					.openConnection();
			/** 获取输入流 */
			br = new BufferedReader(new InputStreamReader(
					HttpURLConn.getInputStream()));
			String line = null;
			// 读取内容
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
		} catch (Exception e) {
			L.e("maf", "error--", e);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				L.e("maf", "error--", e);
			}
		}
		// After a failure this is whatever was read before it, possibly an empty string.
		return buffer.toString();
	}

	
	public InputStream getInputStreamFromURL(String urlStr) throws IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	
	/**保存升级文件*/
	public int updateFile(String urlStr, String path, String fileName, FileUtilsForDown.ProgressListener progressListener) 
			throws IOException {
		FileUtilsForDown fileUtils = new FileUtilsForDown();
		if (fileUtils.isFileExist(path + fileName)) {
			fileUtils.deleteFile(path + fileName);
		}
		InputStream input = getInputStreamFromURL(urlStr);
		// Relies on the url field set by the previous line and opens a second connection just to
		// read the length, which is -1 when the server sends none.
		int completeSize = url.openConnection().getContentLength();
		File resultFile = fileUtils.write3FileFromInput(path, fileName, input, completeSize, progressListener);
		if (resultFile != null) {
			return 0;
		}
		return -1;
	}

}
