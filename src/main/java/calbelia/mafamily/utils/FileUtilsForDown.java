package calbelia.mafamily.utils;

import android.os.Environment;

import com.melvador.android.base.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import calbelia.mafamily.act.main.FS;

/**
 * 下载文件的存取: 路径都相对于 SD 卡根目录 (没有 SD 卡时为应用的 files 目录)
 */
public class FileUtilsForDown {

	/**
	 * 写文件时的进度
	 */
	public interface ProgressListener {
		/**
		 * @param completeSize 已写入的字节数
		 * @param totalSize 总字节数, 未知时为 -1
		 */
		void onProgress(int completeSize, int totalSize);
	}

	private String SDPATH;

	public FileUtilsForDown() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		} else {
			SDPATH = FS.getInstance().getFilesDir().getAbsolutePath() + File.separator;
		}
	}

	/**
	 * 根目录, 以 "/" 结尾
	 */
	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 建目录 (含上级目录)
	 */
	private File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public boolean deleteFile(String fileName) {
		return new File(SDPATH + fileName).delete();
	}

	/**
	 * 把输入流写到 path 目录下的 fileName
	 * 
	 * @return 写成的文件, 失败为 null
	 */
	public File write2FileFromInput(String path, String fileName, InputStream input) {
		return write3FileFromInput(path, fileName, input, -1, null);
	}

	/**
	 * 把输入流写到 path 目录下的 fileName, 每写一块报一次进度
	 * 
	 * @param totalSize 总字节数, 未知时为 -1
	 * @param progressListener 可为 null
	 * @return 写成的文件, 失败为 null
	 */
	public File write3FileFromInput(String path, String fileName, InputStream input,
			int totalSize, ProgressListener progressListener) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = new File(SDPATH + path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int completeSize = 0;
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				completeSize += len;
				if (progressListener != null) {
					progressListener.onProgress(completeSize, totalSize);
				}
			}
			output.flush();
		} catch (IOException e) {
			L.e("maf", "error--", e);
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				input.close();
			} catch (IOException e) {
				L.e("maf", "error--", e);
			}
		}
		return file;
	}
}
