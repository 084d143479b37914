// Stand-in for the Umeng social SDK: com.umeng.socialize.controller.listener.SocializeListeners (callback types).
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;

public class SocializeListeners {

	/** Sign-in result; onComplete's Bundle holds the keys named in SocializeConstants. */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** Share result; status 200 (StatusCode.ST_CODE_SUCCESSED) means shared. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}

	public interface FetchFriendsListener {
		void onStart();

		void onComplete(int status, List<UMFriend> friends);
	}

	public interface OnSnsPlatformClickListener {
		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}
}
