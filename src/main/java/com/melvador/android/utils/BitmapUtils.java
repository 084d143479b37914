package com.melvador.android.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melvador.android.base.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers. "WithRecycleOriginal" methods recycle the bitmap they start from; when they take
 * a Drawable they first draw it into a private copy, so the drawable's own bitmap is never
 * recycled.
 */
public class BitmapUtils {

	/**
	 * 把 View 画成 Bitmap. The view may be detached: it is measured unconstrained and laid out at
	 * its measured size first.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws the drawable into a new bitmap of its intrinsic size (at least 1x1).
	 */
	public static Bitmap drawable2BitmapByBD(Drawable drawable) {
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/**
	 * 灰度图
	 */
	public static Bitmap toGrayscaleWithRecycleOriginal(Bitmap original) {
		Bitmap gray = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(original, 0, 0, paint);
		original.recycle();
		return gray;
	}

	/**
	 * 圆形图: the largest centred circle of the drawable.
	 */
	public static Bitmap toCircleCornerWithRecycleOriginal(Drawable drawable) {
		return toCircle(drawable2BitmapByBD(drawable));
	}

	/**
	 * 圆角图, corner radius r in pixels
	 */
	public static Bitmap toRoundCornerWithRecycleOriginal(Drawable drawable, int r) {
		return toRoundCorner(drawable2BitmapByBD(drawable), r);
	}

	public static Bitmap toCircleCornerGrayWithRecycleOriginal(Drawable drawable) {
		return toCircle(toGrayscaleWithRecycleOriginal(drawable2BitmapByBD(drawable)));
	}

	public static Bitmap toRoundCornerGrayWithRecycleOriginal(Drawable drawable, int r) {
		return toRoundCorner(toGrayscaleWithRecycleOriginal(drawable2BitmapByBD(drawable)), r);
	}

	/**
	 * 压缩图片: writes the bitmap as JPEG to outPath, scaled down so the file is about maxSize KB
	 * or less, then recycles the bitmap. Returns false, with no file left at outPath, when writing
	 * fails.
	 */
	public static boolean zoomImageWithRecycle(Bitmap bitmap, String outPath, double maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 100, baos);
		double size = baos.size() / 1024.0;
		Bitmap out = bitmap;
		if (size > maxSize) {
			// File size grows with the pixel count, so each side is divided by the root of the ratio.
			double ratio = Math.sqrt(size / maxSize);
			int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
			int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
			out = Bitmap.createScaledBitmap(bitmap, width, height, true);
			baos.reset();
			out.compress(CompressFormat.JPEG, 100, baos);
		}
		FileOutputStream fos = null;
		try {
			File file = new File(outPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			baos.writeTo(fos);
		} catch (Exception e) {
			L.e("maf", "error--", e);
			new File(outPath).delete();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					L.e("maf", "error--", e);
				}
			}
			if (out != bitmap) {
				out.recycle();
			}
			bitmap.recycle();
		}
		return true;
	}

	/**
	 * Name of the file zoomImageWithRecycle wrote for this path: its last path segment.
	 */
	public static String getZoomImgName(String path) {
		return new File(path).getName();
	}

	private static Bitmap toCircle(Bitmap original) {
		int size = Math.min(original.getWidth(), original.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (original.getWidth() - size) / 2;
		int top = (original.getHeight() - size) / 2;
		canvas.drawBitmap(original, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		original.recycle();
		return output;
	}

	private static Bitmap toRoundCorner(Bitmap original, int r) {
		Bitmap output = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, original.getWidth(), original.getHeight()), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(original, 0, 0, paint);
		original.recycle();
		return output;
	}
}
