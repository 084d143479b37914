package calbelia.mafamily.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片质量压缩: 从 JPEG 质量 100 起每次降 10, 直到不大于给定的大小 (KB) 或质量到 10
 */
public class QualityCompressUtil {

	/**
	 * 质量压缩为字节流
	 * 
	 * @param image 源图, 为 null 时返回 null
	 * @param maxSize 最大大小, 单位 KB
	 */
	public static ByteArrayOutputStream compressImage2os(Bitmap image, int maxSize) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > maxSize && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos;
	}

	/**
	 * 质量压缩, 返回压缩后解码的图
	 * 
	 * @param image 源图, 为 null 时返回 null
	 * @param maxSize 最大大小, 单位 KB
	 */
	public static Bitmap compressImage(Bitmap image, int maxSize) {
		ByteArrayOutputStream baos = compressImage2os(image, maxSize);
		if (baos == null) {
			return null;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
}
