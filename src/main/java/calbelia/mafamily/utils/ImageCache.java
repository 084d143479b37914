/*
 * In-memory map from keys to bitmaps held through soft references, so the garbage collector may
 * clear entries under memory pressure and a lookup can return null for a key that was added.
 */
package calbelia.mafamily.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	
	/**
	 * Re-created on demand by the methods below if it is ever set to null.
	 */
	HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * 添加
	 * @param key
	 * @param bitmap
	 * @return
	 */
	public boolean addBitmap(String key,Bitmap bitmap){
		boolean result = false;
		if(key!=null&&bitmap!=null){
			if(cache==null){
				cache = new HashMap<String, SoftReference<Bitmap>>();
			}
			SoftReference<Bitmap> e = new SoftReference<Bitmap>(bitmap);
			// Adding an existing key replaces its earlier bitmap.
			cache.put(key, e);
			result = true;
		}
		return result;
	}
	
	/**
	 * 删除
	 * @param key
	 * @return
	 */
	public Bitmap delBitmap(String key){
		Bitmap bitmap = null;
		if(key!=null&&cache!=null){
			SoftReference<Bitmap> e = cache.remove(key);
			if(e != null){
				// May be null when the bitmap was already collected, even though the key was
				// present.
				bitmap = e.get();
			}
		}
		return bitmap;
	}
	

	/**
	 * 获取
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromCache(String key) {
		if(cache==null){
			cache = new HashMap<String, SoftReference<Bitmap>>();
		}
		Bitmap b = null;
		SoftReference<Bitmap> e = cache.get(key);
		if (e != null) {
			b = e.get();
		}
		if (b == null) {
			b = null;
		}
		return b;
	}
}
