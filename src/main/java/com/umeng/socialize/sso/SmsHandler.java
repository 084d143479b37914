/*
 * Shares text and an optional image through the device's messaging app as the "sms" custom
 * platform. The platform's click listener stores the context and entity, then handleOnClick
 * registers the listener and checks the SIM before shareSms picks the text and image from the
 * entity. A URL image is first fetched on a background task behind a progress dialog, while a
 * local image uses its cache path; both routes end in postShareSMS, which builds an Intent for the
 * installed apps and API level and starts it. mEntity and mContext must be set by the click
 * listener before any share method runs.
 */
package com.umeng.socialize.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.UMAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.LoadingDialog;
import com.umeng.socialize.utils.SocializeUtils;

/**
 * 短信应用处理器
 * 
 * */
public final class SmsHandler extends UMSsoHandler {
	/**
	 * Created in shareSms only when a URL image must be fetched; shown in onPreExecute and
	 * dismissed in onPostExecute.
	 */
	ProgressDialog mProgressDialog = null;
	/**
	 * Entity of the share in progress, replaced on every platform click and read by both share
	 * methods.
	 */
	SocializeEntity mEntity;
	
	/**
	 * 发送短信分享 
	 * @param context 执行的上下文
	 * @param imgPath 发送短信的图片
	 * @param shareContent 发送短信的文字
	 * @param listener 分享的回调
	 * */
	@SuppressLint("NewApi")
	private void postShareSMS(final Context context,String imgPath, final String shareContent, final SnsPostListener listener) {
		//短信分享当做Normal来分享
		mEntity.setShareType(ShareType.NORMAL);
		
		// Chooses among three intent builds: the stock messaging package when installed, the
		// default SMS app on API 19 and up, otherwise a smsto: intent.
		boolean isSupportMms = DeviceConfig.isAppInstalled(
				"com.android.mms", context);
		// A null Uri means a text-only share in every branch below.
		Uri imgfile = SocializeUtils.insertImage(context, imgPath);
		Intent send = null;
		if (isSupportMms) {
			if (imgfile != null) {
				send = new Intent(Intent.ACTION_SEND);
				
				if (isSupportMms) {
					try {
						// Binds to the stock compose screen only if that activity resolves;
						// otherwise the caught exception leaves the intent without a target class.
						if (new Intent(send).setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity")
								.resolveActivity(context.getPackageManager()) == null) {
							throw new ClassNotFoundException("com.android.mms.ui.ComposeMessageActivity");
						}
						send.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}
				}
				send.putExtra(Intent.EXTRA_STREAM, imgfile);
				send.setType("image/*");
				// Inserted image Uris are collected so shareSms can delete them at the start of
				// the next share.
				SocializeUtils.deleteUris.add(imgfile);
			} else {
				send = new Intent(Intent.ACTION_VIEW);
				send.setType("vnd.android-dir/mms-sms");
			}
		} else if (Build.VERSION.SDK_INT >= 19) {
			String defaultApplication = null;
				defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
				send = new Intent(Intent.ACTION_SEND);
				if (imgfile == null) {
					send.setType("text/plain");
					// 分享文本
					send.putExtra(Intent.EXTRA_TEXT, shareContent);
				} else {
					// 分享图片
					send.setType("image/*");
					send.putExtra(Intent.EXTRA_STREAM, imgfile);
					send.putExtra(Intent.EXTRA_TEXT, shareContent);
					SocializeUtils.deleteUris.add(imgfile);
				}
				// When the system reports a default SMS package, the intent is limited to that
				// app.
				if (defaultApplication != null) {
					send.setPackage(defaultApplication);
				}
			
		} else {
				send = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
				if (imgfile != null) {
					send.putExtra(Intent.EXTRA_STREAM, imgfile);
					// With an image, the smsto: intent is turned into an image ACTION_SEND.
					send.setAction(Intent.ACTION_SEND);
					send.setType("image/*");
					SocializeUtils.deleteUris.add(imgfile);
				}	
		}
		
		// sms_body carries the text on every branch, alongside EXTRA_TEXT on API 19 and up.
		send.putExtra("sms_body", shareContent);

		try {
			context.startActivity(send);
			// Start and complete listeners fire as soon as the activity launches, with code 200,
			// without waiting for the message to be sent.
			mSocializeConfig.fireAllListenersOnStart(SnsPostListener.class);
			mSocializeConfig.fireAllListenersOnComplete(SnsPostListener.class,
					SHARE_MEDIA.SMS, 200, mEntity);
		} catch (ActivityNotFoundException ex) {
			// A caller-supplied listener gets code 10086 instead of a toast; without one, the
			// toast appears only if toasts are enabled.
			if (listener != null) {
				listener.onComplete(SHARE_MEDIA.SMS, 10086, mEntity);
			}else {
				if (mSocializeConfig.isShowToast()) {
					Toast.makeText(context, "抱歉,您的设备中没有短信程序...", Toast.LENGTH_SHORT).show();
				}
			}
			ex.printStackTrace();
		}
		// Analytics are sent whether or not an activity was found.
		SocializeUtils.sendAnalytic(context, mEntity.mDescriptor, shareContent,mEntity.getMedia(), "sms");
		
	}
	
	/**
	 * 分享短信分享 
	 * @param context 执行的上下文
	 * @param listener 分享的回调
	 * */
	private void shareSms(final Context context, final SnsPostListener listener) {
		SocializeUtils.deleteUriImage(context, SocializeUtils.deleteUris);
		String content = "";
		UMImage shareimg = null;
		// Shake shares take text and image from the share message. Otherwise SMS-specific content
		// wins, else the entity's general text plus the media if it is a UMImage.
		if (mEntity.getShareType() != ShareType.SHAKE) {
			UMediaObject umo = mEntity.getMedia(SHARE_MEDIA.SMS);
			if (umo instanceof SmsShareContent) {
				SmsShareContent smsShareContent = (SmsShareContent) umo;
				content = smsShareContent.getShareContent();
				shareimg = smsShareContent.getShareImage();
			} else {
				content = mEntity.getShareContent();
				if (umo instanceof UMImage) {
					shareimg = (UMImage) umo;
				}
			}
		} else {
			UMImage image = null;
			image = (UMImage) mEntity.getShareMsg().getMedia();
			shareimg = image;
			content = mEntity.getShareMsg().mText;
		}
		final String tmpShareContent = content;
		// Example: a UMImage with a URL takes the async branch, a local UMImage passes its cache
		// path, and no image passes "".
		if (shareimg != null && shareimg.isUrlMedia() && !TextUtils.isEmpty(shareimg.toUrl())) {
			// 第1步：从网络拉图片
			final String url = shareimg.toUrl();
			mProgressDialog = LoadingDialog.createProgressDialog(context, null, "加载图片中,请稍候...", true);
			new UMAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					// The downloaded file is found afterwards through getFileName(url), not
					// through the returned value.
					BitmapUtils.getBitmapFromFile(url);
					return null;
				}

				@Override
				protected void onPostExecute(String file) {
					super.onPostExecute(file);
					mProgressDialog.dismiss();
					// Runs after the download finishes, so postShareSMS sees the saved file.
					postShareSMS(context, BitmapUtils.getFileName(url), tmpShareContent, listener);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mProgressDialog.show();
				}
			}.execute();
		} else {
			String imgPath = "";
			if (shareimg != null) {
				imgPath = shareimg.getImageCachePath();
			}
			postShareSMS(context, imgPath, tmpShareContent, listener);
		}

	}

	/**
	 * SMS needs no authorization, so both callbacks do nothing.
	 */
	@Override
	public void authorize(Activity activity, UMAuthListener listener) {
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected CustomPlatform createNewPlatform() {
		mCustomPlatform = new CustomPlatform("sms", "", -1);
		mCustomPlatform.mShowWord = "短信";
		mCustomPlatform.mClickListener = new OnSnsPlatformClickListener() {
			
			@Override
			public void onClick(Context mContext, SocializeEntity mEntity,
					SnsPostListener listener) {
				SmsHandler.this.mContext = mContext;
				SmsHandler.this.mEntity = mEntity;
				handleOnClick(mCustomPlatform, mEntity, listener);
			}
		};
		return mCustomPlatform;
	}

	@Override
	public int getRequstCode() {
		return SHARE_MEDIA.SMS.getReqCode();
	}

	@Override
	public boolean isClientInstalled() {
		// Always true, so the SMS platform is always offered.
		return true;
	}

	@Override
	public boolean shareTo() {
		return false;
	}

	@Override
	protected void sendReport(boolean bPublished) {
	}

	@Override
	protected void handleOnClick(CustomPlatform platform,SocializeEntity mEntity,
			SnsPostListener listener) {
		mSocializeConfig.registerListener(listener);
		Object[] objects = SocializeUtils.readSIMCard(mContext);
		boolean isCheckSIM = SocializeConfig.getSocializeConfig().isCheckSIM();
		// Shares when SIM info is unavailable, its first element parses as true, or the SIM check
		// is off; otherwise the toast uses the second element when present.
		if (objects == null || (Boolean.parseBoolean(objects[0].toString()) || !isCheckSIM)) {
			shareSms(mContext, listener);
		} else {
			String msg = "抱歉,您的手机没有SIM卡~";
			if (objects.length >= 2 && objects[1] != null) {
				msg = new String(objects[1].toString());
			}
			Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
		}
	}

}
