/*
 * Loads images by address on a background thread, with a file cache in a MAFamilyHelpImage folder
 * where each file is named by the MD5 of its address. In read mode doInBackground tries the cached
 * file, then downloads and saves, and onPostExecute hands a non-null bitmap to the callback on the
 * UI thread. In the other mode it only makes sure the file exists, downloading when it is absent,
 * and delivers nothing. Path building, existence checks and saving all go through
 * getBitmapImagePath, so a null folder path turns each into a no-op or a false result.
 */
package calbelia.mafamily.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.melvador.java.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import calbelia.mafamily.act.main.FS;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageTask extends AsyncTask<String, Integer, Bitmap>{

	/**
	 * True for the callback constructor; false makes the task prefetch only.
	 */
	private boolean isRead = true;
	private ImageTaskCallBack listener;
	public ImageTask(ImageTaskCallBack listener) {
		this.listener = listener;
		isRead = true;
	}
	
	/**
	 * Has no callback, so even with true the bitmap is computed but never delivered.
	 */
	public ImageTask(boolean b) {
		isRead = b;
		listener = null;
	}
	
	/**
	 * Returns null when the folder is missing and mkdirs fails; callers treat a null path as no
	 * cache.
	 */
	public String UserLogoFilesPath(){
		String rootExternalStoragePath = null;
		String preferedSdCardDir = FS.getInstance()
				.getFilesDir().getAbsolutePath();

		String folderPath = preferedSdCardDir + File.separator + "MABaby"
				+ File.separator + "MAFamilyHelpImage";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			rootExternalStoragePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			folderPath = rootExternalStoragePath + File.separator + "MABaby"
					+ "/MAFamilyHelpImage";
		}
		String tmpValue = null;
		File folderFile = new File(folderPath);
		if (!folderFile.exists()) {

			if (folderFile.mkdirs()) {

				tmpValue = folderPath;

			}

		} else {

			tmpValue = folderPath;

		}

		return tmpValue;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		if(!isRead){
			// Returning null keeps onPostExecute from calling back.
			downloadBitmap(params[0]);
			return null;
		}else{
			
			// The cached file is tried before the network.
			Bitmap bm = loadImageFromLocal(params[0]);
			
			if(bm != null)
				return bm;
			
			bm = loadImage(params[0]);
			
			if(bm != null)
				saveImgToSD(params[0], bm);
			
			return bm;
		}	
	}
	
	public void downloadBitmap(String url){
		if(isBitmapExists(url))
			return;
		else{
			Bitmap bm = loadImage(url);
			if(bm != null)
				saveImgToSD(url, bm);
		}
	}
	
	/**
	 * 保存在SD卡上 和 内存中的路径
	 * @param url
	 * @return
	 */
	public String getBitmapImagePath(String url){
		String md5Name = MD5.getMD5FromUrl(url);
		StringBuilder fileName = new StringBuilder(128);
		// A null folder path makes this return null rather than a path without a folder.
		String imageUrl = UserLogoFilesPath();
		if(imageUrl != null){
			fileName.append(imageUrl);
			fileName.append(File.separator);
			fileName.append(md5Name);
			return fileName.toString();
		}
		return null;
	}
	
	public boolean isBitmapExists(String url){
		String md5Name = getBitmapImagePath(url);
		File file = null;
		if(md5Name != null){
			file = new File(md5Name);
			return file.exists();
		}
		
		return false;
	}
	
	public Bitmap loadImage(String url)  
	 {
		Bitmap bm = null;
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(url);
		InputStream is = null;

        try { 
               HttpResponse response = httpclient.execute(httpget); 
               HttpEntity entity = response.getEntity(); 
               is = entity.getContent();  
               
               // Yields null for content that is not an image; the stream and client are released
               // in finally in every case.
               bm = BitmapFactory.decodeStream(is);
                 
            }catch (ClientProtocolException e) { 
               e.printStackTrace(); 
                 
            } catch (IOException e) { 
               e.printStackTrace(); 
            } finally {
               FileUtils.closeQuietly(is);
               httpclient.getConnectionManager().shutdown();
            } 

		return bm;
	 }
	
	public Bitmap loadImageFromLocal(String path){
		Bitmap bitmap = null;
		if(isBitmapExists(path)){
			FileInputStream fis = null;
			try {
				String bitmapImagePath = getBitmapImagePath(path);
				if(bitmapImagePath != null) {
					fis = new FileInputStream(new File(bitmapImagePath));
					bitmap = BitmapFactory.decodeStream(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fis);
			}
		}
		
		
		
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result){
		super.onPostExecute(result);
		if(listener != null && result != null)
			listener.getBitmap(result);
	}
	
	public void saveImgToSD(String key, Bitmap bm){
		// Locks this task object, so it orders only saves made through the same instance.
		synchronized (ImageTask.this) {
			if(bm == null || key == null)
				return;
			File file = null;
			String filePath = getBitmapImagePath(key);
			
			if(filePath != null)
				file = new File(filePath);
			else
				return;
			
			// An existing file is never overwritten; the first saved copy stays.
			if(file.exists())
				return;
			else{
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					if (bm != null
							&& bm.compress(CompressFormat.JPEG, 100, fos))
						fos.flush();
					
				} catch (FileNotFoundException e) {
					
					// A write failure removes the partial file so isBitmapExists will not report
					// it.
					if(file != null && file.exists())
						file.delete();
					e.printStackTrace();
				} catch (IOException e) {
					
					if(file != null && file.exists())
						file.delete();
					e.printStackTrace();
				}
				finally{
					try {
						if(fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	 }
	
	public interface ImageTaskCallBack{
		/**
		 * Called on the UI thread with a non-null bitmap; its return value is not used here.
		 */
		public Bitmap getBitmap(Bitmap bitmap);
	}
	
}
