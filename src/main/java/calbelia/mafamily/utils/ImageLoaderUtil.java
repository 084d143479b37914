/*
 * Configures the shared Universal Image Loader once, when this singleton is first created, and
 * offers a one-line display helper. Images fall back to the app icon on empty or failed addresses,
 * are decoded as ARGB_4444 at two bytes per pixel, and are cached both in memory and on disk under
 * MABaby/cache in the app's own cache directory. The disk cache is an LRU cache bounded at 50 MB
 * and 1000 files, with an unbounded cache as the fallback when it cannot be opened.
 */
package calbelia.mafamily.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calbelia.mafamily.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import com.melvador.android.base.L;

import calbelia.mafamily.act.main.FS;

public class ImageLoaderUtil {
	private static ImageLoaderUtil instance = null;
	/**
	 * The loader is initialised inside the constructor, so obtaining the instance is what makes
	 * display usable.
	 */
	private ImageLoaderUtil(){
		setImageConf();
	}
	public static ImageLoaderUtil getInstance(){
		if (instance == null) {

			instance = new ImageLoaderUtil();

		}
		return instance;
	}
	private void setImageConf(){
		File cacheDir = StorageUtils.getOwnCacheDirectory(FS.getInstance(),"MABaby/cache");//缓存文件夹路径
		
		 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
         .showImageForEmptyUri(R.drawable.icon) // 设置图片Uri为空或是错误的时候显示的图片  
         .bitmapConfig(Bitmap.Config.ARGB_4444)  
         .showImageOnFail(R.drawable.icon) // 设置图片加载/解码过程中错误时候显示的图片  
         .cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
         .delayBeforeLoading(8)//设置下载图片延时  
         .cacheOnDisc(true)  
         .build(); // 创建配置过得DisplayImageOption对象 
		
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FS.getInstance())
	        .defaultDisplayImageOptions(defaultOptions)
	        .discCacheSize(50 * 1024 * 1024)
	        .discCacheFileCount(1000)
	        .discCache(createDiscCache(cacheDir))
	        .build();

	 ImageLoader.getInstance().init(config);
	}
	// The builder ignores its size and file-count limits once a disc cache is given, so the
	// cache itself carries them.
	private DiskCache createDiscCache(File cacheDir) {
		try {
			// The null second argument gives no reserve directory, and the default generator
			// derives each cached file name from its address.
			return new LruDiscCache(cacheDir, null,
					DefaultConfigurationFactory.createFileNameGenerator(), 50 * 1024 * 1024, 1000);
		} catch (IOException e) {
			L.e("maf", "error--", e);
			// Without the LRU cache the directory grows with no size or count limit.
			return new UnlimitedDiscCache(cacheDir);
		}
	}
	public void display(String str, ImageView iv){
		ImageLoader.getInstance().displayImage(str, iv);
	}
}
