/*
 * Background task that downloads one avatar image and stores it for the user id given at
 * construction.
 */
package calbelia.mafamily.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class IconImageLoadTask extends AsyncTask<String, Void, Void>{
	private String uid = null;
	public IconImageLoadTask(String uid){
		super();
		this.uid = uid;
	}
	@Override
	protected Void doInBackground(String... params) {
		String url = params[0];
		
		// An empty address or a missing user id ends the task without any network access.
		if(url.equals("") || uid == null)
			return null;
		
		Bitmap bm = IconImageUtils.getInstance().loadImage(url);
		
		if(bm != null)
			IconImageUtils.getInstance().saveImgToSD(uid,IconImageUtils.getInstance().getIconName(url), bm);
		
		return null;
	}

}
