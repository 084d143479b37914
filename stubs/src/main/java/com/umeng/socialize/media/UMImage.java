// Stand-in for the Umeng social SDK: com.umeng.socialize.media.UMImage (a shared image: a URL, a file path or a drawable resource).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

public class UMImage implements UMediaObject {
	private final Context context;
	private final String url;
	private final int resId;

	/** url: an http(s) address or a local file path. */
	public UMImage(Context context, String url) {
		this.context = context;
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.context = context;
		this.url = null;
		this.resId = resId;
	}

	public boolean isUrlMedia() {
		return url != null && url.startsWith("http");
	}

	public String toUrl() {
		return isUrlMedia() ? url : null;
	}

	/** A local file holding the image: the cached copy of a URL, the given path, or the resource written out. */
	public String getImageCachePath() {
		if (isUrlMedia()) {
			return BitmapUtils.getFileName(url);
		}
		if (url != null) {
			return url;
		}
		File file = new File(BitmapUtils.getFileName("res:" + resId));
		if (!file.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bmp == null) {
				return null;
			}
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				return null;
			}
		}
		return file.getAbsolutePath();
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return null;
	}
}
