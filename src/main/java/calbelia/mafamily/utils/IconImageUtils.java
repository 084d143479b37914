/*
 * Keeps user avatar images as files in a shared folder, each named by the MD5 of its address, and
 * records in SPUtils which file name belongs to each user id. downIconImgIfNotExits is the entry
 * point: it reuses an existing file, renames the current user's previously recorded file to the
 * new name, or starts an IconImageLoadTask, which calls loadImage and then saveImgToSD on this
 * same singleton. Every file path is built from UserLogoFilesPath, which creates the folder on
 * demand.
 */
package calbelia.mafamily.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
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

public class IconImageUtils{
	/**
	 * Created lazily on the first getInstance call and shared by every caller afterwards.
	 */
	private static IconImageUtils iconImageUtils = null;
	public static IconImageUtils getInstance(){
		if( iconImageUtils == null )
			iconImageUtils = new IconImageUtils();
		return iconImageUtils;
	}
	private IconImageUtils() {}
	
	public String UserLogoFilesPath(){
		String folderPath = null;

		// Uses the app files directory, switching to external storage when it is mounted. mkdirs
		// creates the missing parent folders too.
		synchronized (this) {
			String rootExternalStoragePath = null;
			String preferedSdCardDir = FS.getInstance().getFilesDir()
					.getAbsolutePath();
			folderPath = preferedSdCardDir + File.separator + "MABaby"
					+ File.separator + "MAFamilyUserLogo";
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				rootExternalStoragePath = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				folderPath = rootExternalStoragePath + File.separator
						+ "MABaby" + "/MAFamilyUserLogo";
			}

			File folderFile = new File(folderPath);
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}
		}
		return folderPath;
	}
	public void downIconImgIfNotExits(String uid, String url){
		boolean exit = false;
		String iconName = getIconName(url);
		StringBuffer fileName = null;
		fileName = new StringBuffer(128);
		fileName.append(UserLogoFilesPath());
		fileName.append(File.separator);
		fileName.append(iconName);
		// 现在是否存在该头像
		File file = new File(fileName.toString());
		// A file with the new name already on disk means nothing is downloaded; only the name is
		// recorded below.
		if(file.exists())
			exit = true;	
		else if(SPUtils.getUID().equals(uid)){
			// 判断配置文件是否存在该图像
			StringBuffer oldfileName = null;
			oldfileName = new StringBuffer(64);
			oldfileName.append(IconImageUtils.getInstance().UserLogoFilesPath());
			oldfileName.append(File.separator);
			oldfileName.append(SPUtils.getMD5ImgUrl(uid));
			File oldfile = new File(oldfileName.toString());
			if(oldfile.exists()){//存在进行重命名
				// If the rename fails, the old file is still deleted below and no download starts
				// in this call.
				oldfile.renameTo(new File(fileName.toString()));
				SPUtils.setMD5ImgUrl(uid, IconImageUtils.getInstance().getIconName(url));
				if(oldfile.exists())
					oldfile.delete();
				return;
			}
		}
		// Recorded before the download starts, so the stored name already matches the file the
		// task will write.
		SPUtils.setMD5ImgUrl(uid, iconName);
		if(!exit){
			IconImageLoadTask iconImageLoadTask = new IconImageLoadTask(uid);
			iconImageLoadTask.execute(url);
		}
	}
	
	public String getIconName(String url){
		return MD5.getMD5FromUrl(url);
	}
	public String getIconName(String url, String iconName){
		// Takes the text after the last slash: "a/b/c.jpg" gives "c.jpg", and an address with no
		// slash is returned whole because lastIndexOf yields -1.
		iconName = url.substring(url.lastIndexOf("/")+1);
		return iconName;
	}
	public String getLocalIconSplitName(String iconName){
		String[] splitName = iconName.split("#");
		// split drops trailing empty parts, so "x#y" gives "y" while "x#", "x" and "x#y#z" all
		// give null.
		if(2 != splitName.length )
			return null;
		return splitName[1];
	}
	/**
	 * http://images.example/photo/25000000000000000/33/mv_small/4c89c3da114f_ori.jpg
	 * 
	 * @param iconName mv_small/4c89c3da114f_ori.jpg
	 */
	public String getNetworkIconSplitName(String iconName){
		iconName = iconName.substring(iconName.lastIndexOf("/")+1);
		// For "abc_ori.jpg" this yields "abc"; a name with no underscore or with more than one
		// yields null.
		String[] splitName = iconName.split("_");
		if(splitName.length != 2)
			return null;
		return splitName[0];
	}
	
	public Bitmap loadImage(String url)  
	 {
		if(url == null)
			return null;

		Bitmap bm = null;
		
		// A new client per call, shut down in finally so its connections are released whether or
		// not decoding succeeded.
		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(url);

        try { 
               HttpResponse response = httpclient.execute(httpget); 

               HttpEntity entity = response.getEntity(); 

               InputStream is = entity.getContent(); 
               
               // decodeStream returns null for data that is not an image, so callers must handle a
               // null result as well as a network failure.
               bm = BitmapFactory.decodeStream(is);  
               is.close();
                 
            }catch (ClientProtocolException e) { 
               e.printStackTrace(); 
                 
            } catch (IOException e) { 
               e.printStackTrace(); 
            } finally {
               httpclient.getConnectionManager().shutdown();
            }

		return bm;
	 }
	public void saveImgToSD(String uid, String iconName, Bitmap bm){
			
		if(uid == null || bm == null || iconName == null)
			return;

		StringBuilder fileName = null;
		fileName = new StringBuilder(128);
		fileName.append(UserLogoFilesPath());
		fileName.append(File.separator);
		fileName.append(iconName);
		
		File iconFile = new File(fileName.toString());
		FileOutputStream fos = null;
		try {
			// Opening the stream truncates any existing file with this name, so a newly saved
			// avatar replaces the old one.
			fos = new FileOutputStream(iconFile);
			if (bm != null
					&& bm.compress(CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				// The user's recorded name changes only after compression succeeded.
				SPUtils.setMD5ImgUrl(uid, iconName);
			}
		} catch (FileNotFoundException e) {
			// A failed write deletes the partial file so a later existence check does not treat it
			// as present.
			if(iconFile != null)
				iconFile.delete();
			e.printStackTrace();
		} catch (IOException e) {
			if(iconFile != null)
				iconFile.delete();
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
	/**
	 *	本地存在icon图片就重命名为新的 
	 * @param uid 
	 * @param url	网络路径
	 * @return  true 本地存在   false不存在
	 */
	public boolean whetherLocalImgeIn(String uid, String url){
		// Same rename path as downIconImgIfNotExits, without falling through to a download.
		if(SPUtils.getUID().equals(uid)){
			// 判断配置文件是否存在该图像
			StringBuffer oldfileName = null;
			oldfileName = new StringBuffer(64);
			oldfileName.append(IconImageUtils.getInstance().UserLogoFilesPath());
			oldfileName.append(File.separator);
			oldfileName.append(SPUtils.getMD5ImgUrl(uid));
			File oldfile = new File(oldfileName.toString());
			if(oldfile.exists()){//存在进行重命名
				StringBuffer fileName = new StringBuffer(64);
				fileName.append(IconImageUtils.getInstance().UserLogoFilesPath());
				fileName.append(File.separator);
				
				fileName.append(IconImageUtils.getInstance().getIconName(url));
				oldfile.renameTo(new File(fileName.toString()));
				SPUtils.setMD5ImgUrl(uid, IconImageUtils.getInstance().getIconName(url));
				if(oldfile.exists())
					oldfile.delete();
				// Reports true once an old file was found, even if the rename itself failed.
				return true;	
			}
		}
		return false;
	}
}
