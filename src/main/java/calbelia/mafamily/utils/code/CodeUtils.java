/*
 * Builds a QR-style code image from the current user's id, role and nickname, read from
 * FS.getInstance().self(). qr_code calls getQRCode for the text and getScreenDensity for the size,
 * then turns ZXing's BitMatrix into an ARGB bitmap. The public methods lock on the instance while
 * they run.
 */
package calbelia.mafamily.utils.code;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.Hashtable;

import calbelia.mafamily.act.main.FS;

/**
 * @function:生成二维码
 *
 */
public class CodeUtils {
	public static String URL = "http://www.familyapp.example";
	private static CodeUtils _instance = null;
	private Context context;

	public CodeUtils(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared instance on the first call and keeps that call's context; later calls
	 * return the same object and ignore the context they pass.
	 */
	public static CodeUtils getInstance(Context context) {
		if (_instance == null) {
			_instance = new CodeUtils(context);
		}
		return _instance;
	}

	/**
	 * Joins URL, uid, role and nickname with File.separator, so the encoded text has four fields
	 * in that order.
	 */
	public String getQRCode() {
		synchronized (this) {
			String uid = FS.getInstance().self().getUid();
			int role = FS.getInstance().self().getRole();
			String nickname = FS.getInstance().self()
					.getNickname();
			return URL + File.separator + uid + File.separator + role
					+ File.separator + nickname;
		}

	}

	public float getScreenDensity(Context mcontext) {
		synchronized (this) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = mcontext.getResources().getDisplayMetrics();
			float density = dm.density;
			int densityDPI = dm.densityDpi;
			return density;
		}
	}

	/***
	 *
	 *******************************************************************************
	 * @function:生成二维码
	 *
	 * @param encodeFormat
	 *            格式类型
	 * @return 生成的二维码
	 * @throws WriterException
	 *
	 * @导入包的路径：com.google.zxing.BarcodeFormat
	 *******************************************************************************
	 */
	public Bitmap qr_code(BarcodeFormat encodeFormat) throws WriterException {
		synchronized (this) {
			Bitmap qr_bit = null;

			MultiFormatWriter format = new MultiFormatWriter();
			/** 对内容编码设置 */
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

			// Both sides are 432 pixels times the screen density; for example, a density of 2.0
			// gives an 864 by 864 matrix. The UTF-8 hint lets a non-ASCII nickname be encoded.
			BitMatrix matrix = format.encode(getQRCode(), encodeFormat,
					(int) (144 * 3 * getScreenDensity(context)),
					(int) (144 * 3 * getScreenDensity(context)), hints);

			/** 获得矩阵实际宽高 */
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			/** 利用二维码数据生成Bitmap图 */
			int[] qr_color = new int[width * height];
			for (int h = 0; h < height; h++) {
				for (int w = 0; w < width; w++) {
					// Set cells become opaque black. The other cells keep the array's default of
					// 0, which is fully transparent in ARGB_8888 rather than white.
					if (matrix.get(w, h)) {
						qr_color[w + h * width] = 0xff000000;
					}
				}
			}
			qr_bit = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			qr_bit.setPixels(qr_color, 0, width, 0, 0, width, height);
			return qr_bit;
		}
	}
}
