package calbelia.mafamily.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.calbelia.mafamily.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.utils.IconImageUtils;
import calbelia.mafamily.utils.SPUtils;

/**
 * 类名：UserLogoManager 功能：成员头像
 * <p>
 * 头像文件在 IconImageUtils.UserLogoFilesPath() 下, 每个 uid 的文件名记在配置 (xml) 的 "img_uid" 里。
 * 每次取头像都新解码一份, 调用方可以回收它 (BitmapUtils 的 *WithRecycleOriginal)。
 */
public class UserLogoManager {

	/** 头像已同步, obj 为 uid */
	public static final int USERLOGO_SYNC = 40206;

	private static UserLogoManager instance = null;

	private final CallBackHandlers handlers = new CallBackHandlers();
	// 待刷新头像的成员 {fid, uid}
	private final List<String[]> refreshList = new ArrayList<String[]>();

	private UserLogoManager() {
	}

	public static synchronized UserLogoManager getInstance() {
		if (instance == null) {
			instance = new UserLogoManager();
		}
		return instance;
	}

	public void registerCallBackHandler(Handler handler) {
		handlers.add(handler);
	}

	public void unregisterCallBackHandler(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * 刷新成员的头像: 成员列表里有头像地址时, 本地没有该图就下载。
	 * 还不知道地址的留在列表里, 下次再试。
	 */
	public void addToRefreshUserLogo(String fid, String uid) {
		synchronized (refreshList) {
			boolean queued = false;
			for (String[] item : refreshList) {
				if (item[1].equals(uid)) {
					queued = true;
					break;
				}
			}
			if (!queued) {
				refreshList.add(new String[] { fid, uid });
			}
			Iterator<String[]> it = refreshList.iterator();
			while (it.hasNext()) {
				String[] item = it.next();
				String url = logoUrl(item[1]);
				if (!TextUtils.isEmpty(url)) {
					IconImageUtils.getInstance().downIconImgIfNotExits(item[1], url);
					it.remove();
				}
			}
		}
	}

	/** 清除刷新列表 */
	public void clearToRefreshList() {
		synchronized (refreshList) {
			refreshList.clear();
		}
	}

	/**
	 * 上传的新头像已被服务器收下: logo 为服务器给的头像名 (新头像地址的 MD5, 与 IconImageUtils 的命名一致)。
	 * 本地文件改成这个名字, 以后成员列表里的新地址就不再下载; 然后通知 40206。
	 */
	public void addUserLogo(String uid, String logo) {
		if (!TextUtils.isEmpty(logo)) {
			String dir = IconImageUtils.getInstance().UserLogoFilesPath();
			File current = new File(dir, SPUtils.getMD5ImgUrl(uid));
			if (current.exists() && current.renameTo(new File(dir, logo))) {
				SPUtils.setMD5ImgUrl(uid, logo);
			}
		}
		handlers.post(USERLOGO_SYNC, 0, uid);
	}

	public Drawable getUserLogo(String uid) {
		return getUserLogByXml(uid);
	}

	/** 按配置里记的文件名读头像, 没有时为默认头像 */
	public Drawable getUserLogByXml(String uid) {
		Resources res = FS.getInstance().getResources();
		File file = new File(IconImageUtils.getInstance().UserLogoFilesPath(), SPUtils.getMD5ImgUrl(uid));
		if (file.isFile()) {
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bm != null) {
				return new BitmapDrawable(res, bm);
			}
		}
		// 默认头像画到新的位图上, 回收它不会影响资源里的那份
		Drawable def = res.getDrawable(R.drawable.ic_defheader);
		int w = def.getIntrinsicWidth() > 0 ? def.getIntrinsicWidth() : 96;
		int h = def.getIntrinsicHeight() > 0 ? def.getIntrinsicHeight() : 96;
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		def.setBounds(0, 0, w, h);
		def.draw(new Canvas(bm));
		return new BitmapDrawable(res, bm);
	}

	private String logoUrl(String uid) {
		List<UserInfoEntity> members = FS.getInstance().mMemberAll;
		if (members != null) {
			for (UserInfoEntity u : members) {
				if (uid.equals(u.getUid())) {
					return u.getIcon();
				}
			}
		}
		return null;
	}
}
