package calbelia.mafamily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.melvador.android.base.L;
import com.melvador.java.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放质量优化工具类
 */
public class ScaleCompressUtil {

	/**
	 * 根据路径获得压缩过的图片并返回
	 * @param path  图片的路径
	 * @param pixelW  欲缩放的图片宽度
	 * @param pixelH  欲缩放的图片高度
	 * @param quality  菜单的压缩比率(1-100)
	 * @return  缩放并质量压缩之后的结果bmp
	 */
	public static Bitmap compressImageFromFile(String path,float pixelW,float pixelH,int quality) {
		// Decodes twice: first only the bounds, then the pixels at a reduced sample size, so the
		// full-size image is never held in memory.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		Bitmap bmp = BitmapFactory.decodeFile(path, newOpts);
		newOpts.inJustDecodeBounds = false;
		int 	w 		= newOpts.outWidth;
		int 	h 		= newOpts.outHeight;
		
		int be = 1;
		// Only the longer side is checked against its target; a square image is checked by its width.
		// Example: 4000x3000 with pixelW 800 gives be 5; the decoder rounds inSampleSize down to a
		// power of two, so it decodes at 4, giving 1000x750.
		if (w >= h && w > pixelW) {
			be = (int) (newOpts.outWidth / (float) pixelW);
		} else if (w < h && h > pixelH) {
			be = (int) (newOpts.outHeight / (float) pixelH);
		}
		// Keeps the sample size at least 1, which means no downscaling.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;//设置缩放比例
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
		bmp = BitmapFactory.decodeFile(path, newOpts);
		return QualityCompressUtil.compressImage(bmp,quality);//压缩好比例大小后再进行质量压缩
	}

	/**
	 * 根据路径获得压缩过的图片字节流baos并返回
	 * @param path  图片的路径
	 * @param pixelW  欲缩放的图片宽度
	 * @param pixelH  欲缩放的图片高度
	 * @param quality  菜单的压缩比率(1-100)
	 * @return  缩放并质量压缩之后的结果baos
	 */
	public static ByteArrayOutputStream compressImageFromFile2os(String path,float pixelW,float pixelH,int quality) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, newOpts);
		newOpts.inJustDecodeBounds = false;
		int 	w 		= newOpts.outWidth;
		int 	h 		= newOpts.outHeight;
		
		int be = 1;
		if (w >= h && w > pixelW) {
			be = (int) (newOpts.outWidth / (float) pixelW);
		} else if (w < h && h > pixelH) {
			be = (int) (newOpts.outHeight / (float) pixelH);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;//设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
		bmp = BitmapFactory.decodeFile(path, newOpts);
		return QualityCompressUtil.compressImage2os(bmp,quality);//压缩好比例大小后再进行质量压缩
	}
	
	/**
	 * 根据uri获得压缩过的图片并返回
	 * @param context
	 * @param uri 图片的uri
	 * @param pixelW  欲缩放的图片宽度
	 * @param pixelH  欲缩放的图片高度
	 * @param quality  菜单的压缩比率(1-100)
	 * @return
	 */
	public static Bitmap compressImageFromUri(Context context,Uri uri,float pixelW,float pixelH,int quality) {
		Bitmap 	bitmap 	= null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		try {
			// The stream is opened again for the second decode because this bounds pass has
			// already read it.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, newOpts);
			FileUtils.closeQuietly(in);
			newOpts.inJustDecodeBounds = false;
			int 	h 		= newOpts.outHeight;
			int 	w 		= newOpts.outWidth;
			// ceil makes the side divided by its ratio no larger than the target. Example:
			// 3000/800 = 3.75, which gives 4.
			int 	hRatio 	= (int)Math.ceil(h/pixelH);
			int 	wRatio 	= (int)Math.ceil(w/pixelW);
			System.out.println("hRatio:"+hRatio+"  wRatio:"+wRatio);
			// The larger ratio is used so both sides fit. If both ratios are 1 or less,
			// inSampleSize stays at its default and the image is not scaled.
			if (hRatio > 1 || wRatio > 1) {
				if (hRatio > wRatio) {
					newOpts.inSampleSize = hRatio;
				}else{
					newOpts.inSampleSize = wRatio;
				}
			}
//			Decode bitmap with inSampleSize set
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			FileUtils.closeQuietly(in);
			bitmap = QualityCompressUtil.compressImage(bitmap,quality);//压缩好比例大小后再进行质量压缩
		} catch (FileNotFoundException e) {
			// When the uri cannot be opened, null is returned.
			L.e("maf", "error--", e);
		}	
		return bitmap;	    
	}
	
	/**
	 * 根据uri获得压缩过的图片并返回
	 * @param context
	 * @param uri 图片的uri
	 * @param inSampleSize 欲缩放的图片大小
	 * @param quality  菜单的压缩比率(1-100)
	 * @return
	 */
	public static Bitmap compressImageFromUri(Context context,Uri uri,int inSampleSize,int quality) {
		Bitmap 	bitmap 	= null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		try {
			// The caller's value is used as is, with no bounds pass to check it.
			newOpts.inSampleSize = inSampleSize;
			newOpts.inJustDecodeBounds = false;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			FileUtils.closeQuietly(in);
			bitmap = QualityCompressUtil.compressImage(bitmap,quality);//压缩好比例大小后再进行质量压缩
		} catch (FileNotFoundException e) {
			L.e("maf", "error--", e);
		}	
		return bitmap;	    
	}
	
	/**
	 * 根据uri获得压缩过的图片字节流并返回
	 * @param context
	 * @param uri 图片的uri
	 * @param pixelW  欲缩放的图片宽度
	 * @param pixelH  欲缩放的图片高度
	 * @param quality  菜单的压缩比率(1-100)
	 * @return
	 */
	public static ByteArrayOutputStream compressImageFromUri2os(Context context,Uri uri,float pixelW,float pixelH,int quality) {
		ByteArrayOutputStream 	baos 	= null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, newOpts);
			FileUtils.closeQuietly(in);
			newOpts.inJustDecodeBounds = false;
			int 	h 		= newOpts.outHeight;
			int 	w 		= newOpts.outWidth;
			int 	hRatio 	= (int)Math.ceil(h/pixelH);
			int 	wRatio 	= (int)Math.ceil(w/pixelW);
			System.out.println("hRatio:"+hRatio+"  wRatio:"+wRatio);
			if (hRatio > 1 || wRatio > 1) {
				if (hRatio > wRatio) {
					newOpts.inSampleSize = hRatio;
				}else{
					newOpts.inSampleSize = wRatio;
				}
			}
//			Decode bitmap with inSampleSize set
			in = context.getContentResolver().openInputStream(uri);
			baos = QualityCompressUtil.compressImage2os(BitmapFactory.decodeStream(in, null, newOpts), quality);
			FileUtils.closeQuietly(in);
		} catch (FileNotFoundException e) {
			L.e("maf", "error--", e);
		}	
		// This is null when the uri could not be opened.
		return baos;	    
	}
	
	/**
	 * 根据uri获得压缩过的图片字节流并返回
	 * @param context
	 * @param uri 图片的uri
	 * @param inSampleSize 欲缩放的图片大小
	 * @param quality  菜单的压缩比率(1-100)
	 * @return
	 */
	public static ByteArrayOutputStream compressImageFromUri2os(Context context,Uri uri,int inSampleSize,int quality) {
		ByteArrayOutputStream 	baos 	= null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		try {
			newOpts.inSampleSize = inSampleSize;
			newOpts.inJustDecodeBounds = false;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream in = context.getContentResolver().openInputStream(uri);
			baos = QualityCompressUtil.compressImage2os(BitmapFactory.decodeStream(in, null, newOpts), quality);
			FileUtils.closeQuietly(in);
		} catch (FileNotFoundException e) {
			L.e("maf", "error--", e);
		}	
		return baos;	    
	}
	
	/**
	 * 获取的bitmap图片并保存到指定路径
	 * @param bitmap 源bitmap
	 * @param path 保存路径
	 */
	public static void saveBitmap(Bitmap bitmap,String path) {
		File 	f 	= new File(path);
		// Any existing file at path is removed before writing.
		if(f.exists())
			f.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Quality 100 JPEG; any alpha in the bitmap is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);	
			out.flush();
			out.close();	
		}catch (FileNotFoundException e) {
			L.e("maf", "error--", e);
		}catch (IOException e) {
			L.e("maf", "error--", e);
		}finally {
			FileUtils.closeQuietly(out);
		}
		// The bitmap is recycled even if writing failed, so callers must not use it after this
		// call.
		bitmap.recycle();
	}
	
	/**
	 * 获取的ByteArrayOutputStream并保存到指定路径
	 * @param baos 源ByteArrayOutputStream
	 * @param path 保存路径
	 */
	public static void saveBitmap(ByteArrayOutputStream baos,String path) {
		File f = new File(path);
		if(f.exists())
			f.delete();
		FileOutputStream fos = null;
		try {
			f.createNewFile();
			fos = new FileOutputStream(f);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();	
		} catch (FileNotFoundException e) {
			L.e("maf", "error--", e);
		} catch (IOException e) {
			L.e("maf", "error--", e);
		} finally {
			FileUtils.closeQuietly(fos);
		}
		try {
			// The stream is closed whether or not the write succeeded.
			baos.close();
		} catch (IOException e) {
			L.e("maf", "error--", e);
		}
	}
	
}
