package calbelia.mafamily.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import calbelia.mafamily.adapter.MallGoodsAdapter;

//下载图片
public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap>{

	private String url;
	private MallGoodsAdapter.ViewHolder mHolder;
	private int position;
	@Override
	protected Bitmap doInBackground(Object... params) {
		// params must be ViewHolder, URL String and Integer, in that order, or the casts throw.
		mHolder = (MallGoodsAdapter.ViewHolder) params[0];
		url = (String) params[1];
		position = (Integer) params[2];
		return CoinMallUtils.getInstance().loadImage(url);
	}
	
	@Override
	protected void onPostExecute(Bitmap result){
		// Runs on the UI thread. The bitmap is shown only while the holder is still bound to this
		// position, and saved only when getImgName yields a non-empty name.
		if(result != null){
			if (Integer.valueOf(position).equals(mHolder.iv_coinmall_goodsicon.getTag()))
				mHolder.iv_coinmall_goodsicon.setImageBitmap(result);
			String imgName = CoinMallUtils.getInstance().getImgName(url);
			if(!TextUtils.isEmpty(imgName))
				CoinMallUtils.getInstance().saveImgToSD(imgName, result);
		}
	}
}
