/*
 * Reads and writes files under the external storage root, so that callers pass a folder name and a
 * file name and get bytes, text or a success flag back. SDPATH is fixed once when the class loads,
 * and the read and write methods join it to the folder and file as "SDPATH/dirName/fileName". Each
 * of these methods checks isAvailable() at call time, and returns null or false when storage is
 * not mounted or when any exception is logged. readAllStream is the shared byte copier used both
 * by readStreamContent and by the InputStream form of writeStream.
 */
package com.melvador.android.utils;

import android.os.Environment;

import com.melvador.android.base.L;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;

public class SDUtils {

	/**
	 * Set once, when the class is initialized. If storage was not mounted at that moment, it stays
	 * "" for the life of the process, so later paths begin at "/dirName/...".
	 */
	public static final String SDPATH = sdPath();

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 返回上层目录
	 * 
	 * @param filepath
	 * @return
	 */
	public static String parentPath(String filepath) {
		// Unlike SDPATH, this reads the storage state again on each call. If storage is not
		// mounted, the prefix stays "" and the result is "/" + filepath.
		String sdPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().toString();
		}

		// For example, with storage at "/storage/emulated/0" and filepath "a/b", the path is
		// "/storage/emulated/0/a/b". That whole path is created as a directory, and it is returned
		// even if mkdirs fails.
		String path = sdPath + "/" + filepath;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * 读取文件流,包括字符流和字节流
	 * 
	 * @param input
	 *            输入流
	 * @return 返回数据为二进制
	 */
	public static byte[] readAllStream(InputStream input) {
		// Copies the stream 1024 bytes at a time into memory until read returns -1. The input
		// stream is not closed here; the caller owns it.
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = input.read(buffer, 0, buffer.length)) != -1) {
				buff.write(buffer, 0, len);
			}
			byte[] data = buff.toByteArray();
			buff.close();
			return data;
		}

		catch (Exception e) {
			// Any read failure discards the partial data and yields null rather than the bytes
			// read so far.
			L.e("maf", "error--", e);
			return null;
		}
	}

	/**
	 * 读取文件，必须知道文件名和路径
	 * 
	 * @param dirName
	 *            文件路径名称
	 * @param fileName
	 *            文件名称,带扩展名,例如:b.gif
	 * @return 返回文件输入流或者Null
	 */
	public static InputStream readStream(String dirName, String fileName) {
		FileInputStream input = null;
		if (!isAvailable()) {
			return input;
		}

		try {
			String path = SDPATH + "/" + dirName + "/" + fileName;
			// On success the open stream is handed to the caller, who must close it. A missing
			// file is logged and gives null.
			input = new FileInputStream(path);

		} catch (Exception e) {
			L.e("maf", "error--", e);
			return input;
		}
		return input;
	}

	/**
	 * 读取字节文件
	 * 
	 * @param dirName
	 *            路径名称
	 * @param fileName
	 *            文件名称,带扩展名
	 * @return 返回字节数据或者null
	 */
	public static byte[] readStreamContent(String dirName, String fileName) {
		byte[] data = null;
		if (!isAvailable()) {
			return data;
		}

		try {
			String path = SDPATH + "/" + dirName + "/" + fileName;
			FileInputStream input = new FileInputStream(path);
			// A null result from readAllStream passes straight through, so null means either that
			// storage is absent or that the read failed.
			data = readAllStream(input);
			input.close();

		} catch (Exception e) {
			L.e("maf", "error--", e);
			return data;
		}
		return data;
	}

	/**
	 * 读取文件
	 * 
	 * @param dirName
	 *            路径名称
	 * @param fileName
	 *            文件名称
	 * @return 返回字符串或者null
	 */
	public static String readText(String dirName, String fileName) {
		String strStream = null;
		if (!isAvailable()) {
			return strStream;
		}
		try {
			String path = SDPATH + "/" + dirName + "/" + fileName;
			BufferedReader input = new BufferedReader(new FileReader(path));
			try {
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = input.readLine()) != null) {
					// Each line gets "\n", whatever terminator it had. The result therefore always
					// ends in a newline unless the file is empty, and an empty file gives "".
					buffer.append(line + "\n");
				}

				return buffer.toString();
			} finally {
				input.close();
			}
		} catch (Exception e) {
			L.e("maf", "error--", e);
			return strStream;
		}
	}

	/**
	 * 返回SD卡路径
	 * 
	 * @return
	 */
	public static String sdPath() {
		String sdPath = "";
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdPath;
	}

	/**
	 * 写入流到SD卡
	 * 
	 * @param dirName
	 *            文件路径名称
	 * @param fileName
	 *            文件名称,带扩展名
	 * @param inputStream
	 *            流
	 * @param isAppend
	 *            追加模式,如果指定false,就变成覆盖模式了
	 * @return 返回是否成功
	 */
	public static boolean writeStream(String dirName, String fileName,
			InputStream inputStream, boolean isAppend) {
		boolean state = false;
		if (!isAvailable()) {
			return state;
		}
		File file = new File(SDPATH + "/" + dirName);

		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}

		try {
			String path = SDPATH + "/" + dirName + "/" + fileName;
			// With isAppend false, opening the file truncates it before the source stream is read.
			// If that read then fails, the file is left empty and false is returned.
			FileOutputStream output = new FileOutputStream(path, isAppend);
			byte[] data = readAllStream(inputStream);
			if (data != null) {
				try {
					// The whole source is buffered in memory first and written in one call. The
					// input stream is left open for the caller.
					output.write(data);
				} finally {
					output.close();
				}
				state = true;
			} else {
				output.close();
			}
		} catch (Exception e) {
			L.e("maf", "error--", e);
			return state;
		}
		return state;
	}

	/**
	 * 写入流到SD卡
	 * 
	 * @param dirName
	 *            文件路径名称
	 * @param fileName
	 *            文件名称,带扩展名
	 * @param buffer
	 *            数据
	 * @param isAppend
	 *            追加模式,如果指定false,就变成覆盖模式了
	 * @return 返回是否成功
	 */
	public static boolean writeStream(String dirName, String fileName,
			byte[] buffer, boolean isAppend) {
		boolean state = false;
		if (!isAvailable()) {
			return state;
		}
		File file = new File(SDPATH + "/" + dirName);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}

		try {
			String path = SDPATH + "/" + dirName + "/" + fileName;
			// The file is created if absent. With isAppend true, the bytes are added after the
			// existing content.
			FileOutputStream output = new FileOutputStream(path, isAppend);
			try {
				output.write(buffer);
			} finally {
				output.close();
			}
			state = true;
		} catch (Exception e) {
			L.e("maf", "error--", e);
			return state;
		}
		return state;
	}

	/**
	 * 写入流到SD卡
	 * 
	 * @param dirName
	 *            文件路径名称
	 * @param fileName
	 *            文件名称,带扩展名
	 * @param buffer
	 *            字符串
	 * @return 返回是否成功
	 */
	public static boolean writeText(String dirName, String fileName,
			String buffer, boolean isAppend) {
		boolean state = false;
		if (!isAvailable()) {
			return state;
		}
		File file = new File(SDPATH + "/" + dirName);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		try {
			String path = SDPATH + "/" + dirName + "/" + fileName;
			// FileWriter encodes the string with the platform default charset.
			FileWriter output = new FileWriter(path, isAppend);
			try {
				output.write(buffer);
			} finally {
				output.close();
			}
			state = true;
		} catch (Exception e) {
			L.e("maf", "error--", e);
			return state;
		}
		return state;
	}

}
