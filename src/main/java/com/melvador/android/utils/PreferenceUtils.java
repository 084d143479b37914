package com.melvador.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceUtils {

	public static PreferenceUtils _instance = null;

	/**
	 * Static, so calling initspf on any instance repoints every caller to the newly opened file.
	 */
	public static SharedPreferences spf;

	private PreferenceUtils(Context context, String path) {
		initspf(context, path);
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static PreferenceUtils getInstance(Context context, String path) {
		synchronized (PreferenceUtils.class) {
			// Only the first call builds the instance; later calls return it and ignore their
			// context and path.
			if (_instance == null)
				_instance = new PreferenceUtils(context, path);
		}
		return _instance;
	}

	/**
	 * 清除数据
	 * 
	 * @param key
	 */
	public void clean(String key) {
		synchronized (this) {
			// commit writes to disk before returning, so every write and clean blocks the calling
			// thread on the file.
			SharedPreferences.Editor editor = spf.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * 初始化偏好设置数据
	 * 
	 * @param context
	 * @param path
	 */
	public void initspf(Context context, String path) {
		synchronized (this) {
			int mode = 0;
			// MODE_MULTI_PROCESS is used from API 11 up; below that mode 0 opens the file as
			// MODE_PRIVATE.
			if (10 < Build.VERSION.SDK_INT)
				mode = Context.MODE_MULTI_PROCESS;
			spf = context.getSharedPreferences(path, mode);
		}
	}

	/**
	 * 获取布尔型偏好设置数据
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean readBoolean(String key, boolean defValue) {
		synchronized (this) {
			return spf.getBoolean(key, defValue);
		}
	}

	/**
	 * 获取整形偏好设置数据
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int readInt(String key, int defValue) {
		synchronized (this) {
			return spf.getInt(key, defValue);
		}
	}

	/**
	 * 获取长整型偏好设置数据
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public long readLong(String key, long defValue) {
		synchronized (this) {
			return spf.getLong(key, defValue);
		}
	}

	/**
	 * 获取字符串偏好设置数据
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String readString(String key, String defValue) {
		synchronized (this) {
			return spf.getString(key, defValue);
		}
	}

	/**
	 * 保存布尔型偏好设置数据
	 * 
	 * @param key
	 * @param value
	 */
	public void writeBoolean(String key, boolean value) {
		synchronized (this) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * 保存整形偏好设置数据
	 * 
	 * @param key
	 * @param value
	 */
	public void writeInt(String key, int value) {
		synchronized (this) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	/**
	 * 保存长整型偏好设置数据
	 * 
	 * @param key
	 * @param value
	 */
	public void writeLong(String key, long value) {
		synchronized (this) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	/**
	 * 保存字符串偏好设置数据
	 * 
	 * @param key
	 * @param value
	 */
	public void writeString(String key, String value) {
		synchronized (this) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

}
