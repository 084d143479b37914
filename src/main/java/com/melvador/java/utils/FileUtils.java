/*
 * Offers string helpers that split a path into folder, name and extension, checks on whether a
 * file exists and how large it is, and readers and writers for whole files. Each writer calls
 * makeDirs first, so the parent folder of the target is created before the file is opened. Except
 * for closeQuietly, I/O failures are rethrown as RuntimeException instead of being returned as
 * false. getDirAbsolutePathFromfilePath turns a relative name into an absolute one. That name is
 * placed under external storage when it is mounted, and otherwise under the directory from
 * FS.getInstance().getFilesDir(). readFileToListHalfPath and writeFileAsync use it.
 */
package com.melvador.java.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.melvador.android.base.L;

import calbelia.mafamily.act.main.FS;

/**
 * 
 * @desc 文件类工具类
 * 
 */
public class FileUtils {
	
	/**
	 * Relative folder names with a trailing slash, meant to be joined to a base directory such as
	 * the one from getDirAbsolutePathFromfilePath.
	 */
	public static final String MABABY_IMAGECCACHE = "MABaby/cache/";
	public static final String MABABY_LOG = "MABaby/log/";
	public static final String MABABY_MAFAMILYSAFE_APPDETAILS = "MABaby/MAFamilySafe/appdetails/";
	
	
	public static final String FILE_EXTENSION_SEPARATOR = ".";

	/**
	 * Closes c if it is not null; a failure to close is only logged.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			L.e("maf", "error--", e);
		}
	}

	/**
	 * 
	 * 文件拷贝
	 * 
	 * @param srcFilePath
	 *            源文件路径 注意路径大小写
	 * @param targetFilePath
	 *            目标文件路径 注意路径大小写
	 * @return 拷贝成功返回true,否则返回false
	 */
	public static boolean copyFile(String srcFilePath, String targetFilePath) {
		FileInputStream fis = null;
		try {
			// A missing source file is thrown as RuntimeException and not returned as false. Once
			// opened, the stream is closed by writeFile.
			fis = new FileInputStream(srcFilePath);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		}
		return writeFile(targetFilePath, fis);
	}

	/**
	 * 
	 * 删除文件
	 * 
	 * @param filePath
	 *            路径 注意路径大小写
	 * @return 删除成功返回true, 否则返回false
	 */
	public static boolean deleteFile(String filePath) {
		boolean result = true;
		File file = null;
		// A null, empty or blank path counts as a successful delete, and so does a path that does
		// not exist.
		if (TextUtils.isEmpty(filePath) || filePath.trim().length() == 0) {
			return result;
		} else {
			file = new File(filePath);
			if (!file.exists()) {
				return true;
			}
			if (file.isFile()) {
				result = file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				// A directory is emptied depth first. The results of deleting its children are
				// ignored, and only the final delete of the directory itself is returned, which
				// fails if any child remained.
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					} else if (f.isDirectory()) {
						deleteFile(f.getAbsolutePath());
					}
				}
				result = file.delete();
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 根据相对路名,获取完整路名
	 * @param fileName
	 * @return
	 */
	public static String getDirAbsolutePathFromfilePath(String fileName){
		// The internal files directory is computed first and is replaced when external storage is
		// mounted. For example, "MABaby/log/a.txt" becomes "<external root>/MABaby/log/a.txt".
		String logCachePath = FS.getInstance()
				.getFilesDir().getAbsolutePath()+File.separator+fileName;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			logCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()+File.separator+fileName;
		}
		return logCachePath;
	}

	/**
	 * 
	 * 获取文件扩展名
	 * 
	 * @param filePath
	 *            路径 注意路径大小写
	 * @return
	 */
	public static String getFileExtension(String filePath) {
		String extension = "";
		if (TextUtils.isEmpty(filePath) || filePath.trim().length() == 0) {
			// A null, empty or blank input is returned unchanged, not as "".
			return filePath;
		} else {
			int lastIndexFileSeparator = filePath.lastIndexOf(File.separator);
			int lastIndexExtension = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
			if (lastIndexExtension != -1) {
				// A dot only counts when it comes after the last separator. So "/a/b.txt" gives
				// "txt", "/a.b/c" gives "", and "a." gives "".
				if (lastIndexFileSeparator < lastIndexExtension) {
					String tmpEx = filePath.substring(lastIndexExtension + 1);
					extension = tmpEx;
				}
			}
		}
		return extension;
	}

	/**
	 * 
	 * 获得路径中的文件名(带后缀)
	 * 
	 * @param filePath
	 *            路径 注意路径大小写
	 * @return 返回文件路径中的文件名,否则返回原路径
	 */
	public static String getFileName(String filePath) {
		String realFileName = filePath;
		if (!TextUtils.isEmpty(filePath)) {
			int lastIndexOfFileSeparatorEx = filePath.lastIndexOf(File.separator);
			// Without a separator the whole input is the name. For example, "/sdcard/x.png" gives
			// "x.png".
			if (lastIndexOfFileSeparatorEx != -1) {
				realFileName = filePath.substring(lastIndexOfFileSeparatorEx + 1);
			}
		}
		return realFileName;
	}

	/**
	 * 
	 * 获取去除扩展名的文件名
	 * 
	 * @param filePath
	 *            路径 注意路径大小写
	 * @return 返回文件路径中的文件名称,否则返回原路径
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String resultFileName = filePath;
		if (!TextUtils.isEmpty(filePath)) {
			int lastIndexFileExtension = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
			int lastIndexFileSeparator = filePath.lastIndexOf(File.separator);
			// Takes the text after the last separator and cuts it at the last dot when that dot
			// lies inside it. For example, "/a/b.tar.gz" gives "b.tar", "/a.b/c" gives "c", and
			// "b.txt" gives "b".
			if (lastIndexFileSeparator != -1) { 
				if (lastIndexFileExtension != -1) {
					if (lastIndexFileSeparator < lastIndexFileExtension) {
						resultFileName = filePath.substring(lastIndexFileSeparator + 1, lastIndexFileExtension);
					} else {
						resultFileName = filePath.substring(lastIndexFileSeparator + 1);
					}
				} else {
					resultFileName = filePath.substring(lastIndexFileSeparator + 1);
				}
			} else {
				if (lastIndexFileExtension != -1) {
					resultFileName = filePath.substring(0, lastIndexFileExtension);
				}
			}
		}
		return resultFileName;
	}

	/**
	 * 
	 * 获得文件大小
	 * 
	 * @param filePath
	 *            路径 目录 注意路径大小写
	 * @return
	 */
	public static long getFileSize(String filePath) {
		// -1 is returned for a blank path, a missing path or a directory, so a real empty file can
		// be told apart by its result of 0.
		long fileSize = -1;
		if (!TextUtils.isEmpty(filePath) && filePath.trim().length() != 0) {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				fileSize = file.length();
			}
		}
		return fileSize;
	}

	/**
	 * 
	 * 取路径中的目录名 (不带斜杠结果)
	 * 
	 * @param filePath
	 *            路径 注意路径大小写
	 * @return
	 */
	public static String getFolderName(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return filePath;
		} else {
			String resultPath = filePath;
			// For example, "/a/b/c.txt" gives "/a/b", while "c.txt" and "/c.txt" both give "", so
			// makeDirs creates nothing for those.
			int filePos = filePath.lastIndexOf(File.separator);
			if (filePos != -1) { 
				resultPath = filePath.substring(0, filePos);
			} else {
				resultPath = "";
			}
			return resultPath;
		}
	}

	/**
	 * 
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 *            路径 注意路径大小写
	 * @return 文件存在返回true,否则返回false
	 */
	public static boolean isFileExist(String filePath) {
		if (!TextUtils.isEmpty(filePath) && filePath.trim().length() != 0) {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				return true;
			}
		} 
		return false;
	}

	/**
	 * 
	 * 判断文件夹是否存在
	 * 
	 * @param folderPath
	 *            路径 注意路径大小写
	 * @return 路径存在返回true,否则返回false
	 */
	public static boolean isFolderExist(String folderPath) {
		if (!TextUtils.isEmpty(folderPath) && folderPath.trim().length() != 0) {
			File file = new File(folderPath);
			if (file.exists() && file.isDirectory()) {
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * 
	 * 创建文件夹
	 * 
	 * @param filePath
	 *            路径,包括文件全路径
	 * @return 创建成功返回true,否则返回false
	 */
	public static boolean makeDirs(String filePath) {
		boolean result = false;
		// The argument is a file path, and only its folder part is created. For example,
		// "x/y/z.log" creates "x/y".
		String folderName = getFolderName(filePath);
		if (!TextUtils.isEmpty(folderName)) {
			File dir = new File(folderName);
			if (dir.exists() && dir.isDirectory()) {
				// An existing folder counts as success. A path with no folder part returns false,
				// but the writers ignore this result.
				return true;
			}
			result = dir.mkdirs();
		}
		return result;
	}

	
	/**
	 * Same as makeDirs; it also treats the argument as a file path and creates only its parent.
	 */
	public static boolean makeFolders(String filePath) {
		return makeDirs(filePath);
	}
	
	/**
	 * 读取包括换行符 回车符等的文本内容
	 * 
	 * @param filePath
	 * @param charsetName
	 * @return
	 */
	public static StringBuilder readFile(String filePath, String charsetName) {
		File file = new File(filePath);
		StringBuilder fileContent = new StringBuilder("");
		// Returns null when the path is not a regular file, whether it is missing or a directory.
		if (file == null || !file.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with "\r\n", with no trailing terminator. The check is on the
				// content so far, so leading empty lines add nothing: the lines "", "a" give "a".
				if (!fileContent.toString().equals("")) {
					fileContent.append("\r\n");
				}
				fileContent.append(line);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return fileContent;
	}

	/**
	 * 读取文本内容
	 * 
	 * @param filePath
	 * @param charsetName
	 * @return
	 */
	public static ArrayList<String> readFileToList(String filePath, String charsetName) {
		File file = new File(filePath);
		ArrayList<String> fileContent = new ArrayList<String>();
		if (file == null || !file.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			// An unknown charset name raises UnsupportedEncodingException, which is an IOException
			// and so surfaces as RuntimeException.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips "\n", "\r" and "\r\n", so the list holds bare lines, and an
				// empty file gives an empty list.
				fileContent.add(line);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return fileContent;
	}
	
	public static ArrayList<String> readFileToListHalfPath(String filePath, String charsetName) {
		 // The relative name is resolved the same way as for writeFileAsync, so a file written
		 // that way can be read back with the same name.
		 String fullFilePath = getDirAbsolutePathFromfilePath(filePath);
		 return readFileToList(fullFilePath, charsetName);
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 * @param inputStream
	 * @return
	 */
	public static boolean writeFile(File file, InputStream inputStream) {
		return writeFile(file, inputStream, false);
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 * @param inputStream
	 * @param append
	 * @return
	 */
	public static boolean writeFile(File file, InputStream inputStream, boolean append) {
		OutputStream o = null;
		try {
			// Creates the parent folder of the target. A null File fails here with
			// NullPointerException, and the finally block below still runs.
			makeDirs(file.getAbsolutePath());
			o = new FileOutputStream(file, append);
			byte data[] = new byte[1024];
			int length = -1;
			// Streams in 1024-byte chunks, so large inputs are never held in memory whole.
			while ((length = inputStream.read(data)) != -1) {
				o.write(data, 0, length);
			}
			o.flush();
		} catch (FileNotFoundException e) {
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			try {
				if (o != null) {
					o.close(); 
				}
				// The input stream is closed here whether or not the output stream was opened.
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("IOException occurred. ", e);
			}
		}
		// Never returns false; every failure is thrown instead.
		return true;
	}

	/**
	 * 写文件
	 * 
	 * @param filePath
	 * @param inputStream
	 * @return
	 */
	public static boolean writeFile(String filePath, InputStream inputStream) {
		return writeFile(filePath, inputStream, false);
	}

	/**
	 * 写文件
	 * 
	 * @param filePath
	 * @param inputStream
	 * @param append
	 * @return
	 */
	public static boolean writeFile(String filePath, InputStream inputStream, boolean append) {
		// A null path becomes a null File rather than being rejected here.
		return writeFile(filePath == null ? null : new File(filePath), inputStream, append);
	}

	/**
	 * 写文件
	 * 
	 * @param filePath
	 * @param content
	 * @return
	 */
	public static boolean writeFile(String filePath, String content) {
		return writeFile(filePath, content, false);
	}

	/**
	 * 写文件
	 * 
	 * @param filePath
	 * @param content
	 * @param append
	 * @return
	 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		// Null or empty content returns false without touching the file, so this method cannot be
		// used to empty an existing file.
		if (!TextUtils.isEmpty(content)) {
			FileWriter fileWriter = null;
			try {
				makeDirs(filePath);
				fileWriter = new FileWriter(filePath, append);
				fileWriter.write(content);
				fileWriter.close();
				return true;
			} catch (IOException e) {
				throw new RuntimeException("IOException occurred. ", e);
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						throw new RuntimeException("IOException occurred. ", e);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 写文件
	 * @param filePath
	 * @param contentList
	 * @return
	 */
	public static boolean writeFile(String filePath, List<String> contentList){
		return writeFile(filePath, contentList, false);
	}
	
	/**
	 * 写文件
	 * @param filePath
	 * @param contentList
	 * @param append
	 * @return
	 */
	public static boolean writeFile(String filePath, List<String> contentList, boolean append){
		// A null path, a null list or an empty list returns false and writes nothing.
		if (filePath != null && contentList != null && contentList.size() != 0) {
			FileWriter fileWriter = null;
			try {
				makeDirs(filePath);
				fileWriter = new FileWriter(filePath, append);
				int count = 0;
				for (String line : contentList) {
					// Separators go only between lines. ["a","b"] gives "a\r\nb", so in append
					// mode the first new line follows the old content directly.
					if (count++ > 0) {
						fileWriter.write("\r\n");
					}
					fileWriter.write(line);
				}
				fileWriter.close();
				return true;
			} catch (IOException e) {
				throw new RuntimeException("IOException occurred. ", e);
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						throw new RuntimeException("IOException occurred. ", e);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 异步写
	 * @param fileName
	 * @param contentList
	 * @param isb
	 */
	public static void writeFileAsync(final String fileName, final List<String> contentList, final boolean isb){
		// Returns at once with no result. A RuntimeException from writeFile ends only this thread.
		// The list is iterated on the new thread, so the caller should leave it unchanged until
		// the write is done.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String logPath = getDirAbsolutePathFromfilePath(fileName);
				writeFile(logPath, contentList, isb);
			}
		}).start();
	}
}
