package calbelia.mafamily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbelia.mafamily.R;
import com.melvador.java.utils.FileUtils;

import java.io.File;

import calbelia.mafamily.act.main.FS;

/**
 * 锁屏壁纸: 选中的壁纸按屏幕大小缩放后存为 MABaby/wallpaper/&lt;图片日期&gt;.jpg,
 * 图片日期 (SPUtils ImageDate) 是这张壁纸的唯一标示
 */
public class WallPaperUtils {

	/** 内置壁纸 */
	public static int[] WallPaperIds = { R.drawable.bg_pull_lock3 };

	private static final String WALLPAPER_DIR = "MABaby/wallpaper/";

	/** 壁纸缩放后的质量压缩上限, KB */
	private static final int MAX_SIZE = 300;

	private static String getImageDir() {
		return FileUtils.getDirAbsolutePathFromfilePath(WALLPAPER_DIR);
	}

	private static String getImagePath() {
		return getImageDir() + SPUtils.getImageDate() + ".jpg";
	}

	/**
	 * 存好的壁纸 (锁屏界面的背景), 没有时为 null
	 */
	public static Bitmap loadImage() {
		return BitmapFactory.decodeFile(getImagePath());
	}

	/**
	 * 设置图片的日期, 即新壁纸文件的名字
	 */
	public static void setImageDate() {
		SPUtils.setImageDate(String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 删除以前存的壁纸文件
	 */
	public static void removeImageFiles() {
		FileUtils.deleteFile(getImageDir());
	}

	/**
	 * 存内置壁纸
	 */
	public static void storeImages(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		save(BitmapFactory.decodeResource(context.getResources(), resId, opts));
	}

	/**
	 * 存相册里选的图片
	 */
	public static void storeImages(Context context, String path) {
		save(ScaleCompressUtil.compressImageFromFile(path, SPUtils.getScreenWidth(),
				SPUtils.getScreenHeight(), MAX_SIZE));
	}

	/**
	 * 壁纸文件不在了 (如清了存储) 时按当前选择 (相册图片或内置壁纸) 重新存
	 */
	public static void restoreImages() {
		if (new File(getImagePath()).exists()) {
			return;
		}
		Context context = FS.getInstance();
		if (SPUtils.getWallPaperType() == 1) {
			storeImages(context, SPUtils.getWallPaperPath());
		} else {
			storeImages(context, WallPaperIds[SPUtils.getWallPaperPosition()]);
		}
	}

	private static int getSampleSize(int w, int h) {
		int be = 1;
		int width = SPUtils.getScreenWidth();
		int height = SPUtils.getScreenHeight();
		while (w / (be * 2) >= width && h / (be * 2) >= height) {
			be *= 2;
		}
		return be;
	}

	private static void save(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileUtils.makeFolders(getImagePath());
		ScaleCompressUtil.saveBitmap(bitmap, getImagePath());
	}
}
