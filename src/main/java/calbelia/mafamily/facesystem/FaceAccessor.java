/*
 * Loads face images and descriptions from a separate APK and serves them by tag. loadFaceImgResApk
 * must run first: it builds a Resources over the archive, then initData fills the tag list and
 * maps from tag to drawable id, tag to string id, and drawable id to a cached drawable. Before
 * that the resource field and tag list are null and the face count is 0. One shared instance is
 * reached through getInstance, and a later load replaces the resources and rewrites the map
 * entries under the same tags.
 */
package calbelia.mafamily.facesystem;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceAccessor {

	private String m_FacePkgDesc;
	private Resources m_FacePkgResources;
	/**
	 * Face count read from the loaded package; both list builders loop this many times over
	 * tagList.
	 */
	private int m_FaceNum;
	private List<String> tagList;
	private Map<String, Integer> m_FaceTag2Res = new HashMap<String, Integer>();
	/**
	 * Drawables preloaded in initData, held softly so the runtime may reclaim them under memory
	 * pressure.
	 */
	private Map<Integer, SoftReference<Drawable>> m_FaceRes2Drawable = new HashMap<Integer, SoftReference<Drawable>>();
	private Map<String, Integer> m_FaceTag2Des = new HashMap<String, Integer>();

	private static FaceAccessor accessor;

	/**
	 * Lazy creation with a second check inside the lock, so two threads that both saw null do not
	 * create two instances.
	 */
	public static FaceAccessor getInstance() {
		if (accessor == null) {
			synchronized (FaceAccessor.class) {
				if (accessor == null) {
					accessor = new FaceAccessor();
				}
			}
		}
		return accessor;
	}

	private FaceAccessor() {
	}

	private void initData() {
		m_FacePkgDesc = m_FacePkgResources.getString(R.layout.abc_action_bar_decor);
		int[] lFaceNu = m_FacePkgResources.getIntArray(R.anim.abc_fade_in);
		// The first element of the loaded integer array is taken as the number of faces.
		m_FaceNum = lFaceNu[0];
		tagList = new ArrayList<String>();
		for (int i = 0; i < m_FaceNum; ++i) {
			// Tags are zero-padded to four digits, e.g. i = 7 gives "/ma`fg_0007" and i = 12 gives
			// "/ma`fg_0012", the form DFA recognises.
			if (i >= 10) {
				tagList.add("/ma`fg_00" + i);
			} else {
				tagList.add("/ma`fg_000" + i);
			}
			// Face i uses a fixed drawable id base plus i and a fixed string id base plus i, so
			// the package's ids must run consecutively in tag order.
			m_FaceTag2Res.put(tagList.get(i), 2130837504 + i);
			m_FaceTag2Des.put(tagList.get(i), 2130903041 + i);
			SoftReference<Drawable> r = new SoftReference<Drawable>(m_FacePkgResources.getDrawable(2130837504 + i));
			m_FaceRes2Drawable.put(2130837504 + i, r);
		}
	}

	/**
	 * Loads a fresh drawable for each face rather than using the soft-reference cache that
	 * getAllSRface reads.
	 */
	public List<Face> getAllFace() {
		List<Face> lFaces = new ArrayList<Face>();
		for (int i = 0; i < m_FaceNum; ++i) {
			Face face = new Face();
			String tag = tagList.get(i);
			face.setTag(tag);
			face.setDes(getFaceDesc(tag));
			face.setRes(getFaceDrawable(tag));
			lFaces.add(face);
		}
		return lFaces;
	}

	public List<Face> getAllSRface() {
		List<Face> lFaces = new ArrayList<Face>();
		for (int i = 0; i < m_FaceNum; ++i) {
			Face face = new Face();
			String tag = tagList.get(i);
			face.setTag(tag);
			face.setDes(getFaceDesc(tag));
			// get() returns null once the soft reference has been cleared, so a face's drawable
			// may be null here.
			face.setRes(getFaceSRdrawable(tag).get());
			lFaces.add(face);
		}
		return lFaces;
	}

	/**
	 * faceTag must be one of the loaded tags; for any other the map lookup gives null and unboxing
	 * it throws NullPointerException, and the same holds for the two drawable lookups below.
	 */
	public String getFaceDesc(String faceTag) {
		int male = m_FaceTag2Des.get(faceTag);
		return m_FacePkgResources.getString(male);
	}

	public Drawable getFaceDrawable(String faceTag) {
		int male = m_FaceTag2Res.get(faceTag);
		return m_FacePkgResources.getDrawable(male);
	}

	public int getFaceNum() {
		return m_FaceNum;
	}

	public String getFacePkgDesc() {
		return m_FacePkgDesc;
	}

	public SoftReference<Drawable> getFaceSRdrawable(String faceTag) {
		int male = m_FaceTag2Res.get(faceTag);
		return m_FaceRes2Drawable.get(male);
	}

	/**
	 * Builds Resources over the archive at apkAbsolutePath, reusing the app's display metrics and
	 * configuration, then rebuilds the tag maps. Reflection errors are logged and leave the
	 * previously loaded package in place.
	 */
	public void loadFaceImgResApk(Application base, String apkAbsolutePath) {
		AssetManager assetManager = null;

		try {
			assetManager = AssetManager.class.newInstance();
			// addAssetPath is hidden, so it is called by reflection
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			Object cookie = addAssetPath.invoke(assetManager, apkAbsolutePath);
			// A cookie of 0 means the path could not be added; the IllegalArgumentException thrown
			// here is caught by its handler below like the reflection errors.
			if (Integer.valueOf(0).equals(cookie)) {
				throw new IllegalArgumentException(apkAbsolutePath);
			}
		} catch (InstantiationException e) {
			L.e("maf", "error--", e);
			return;

		} catch (IllegalAccessException e) {
			L.e("maf", "error--", e);
			return;

		} catch (NoSuchMethodException e) {
			L.e("maf", "error--", e);
			return;

		} catch (IllegalArgumentException e) {
			L.e("maf", "error--", e);
			return;

		} catch (InvocationTargetException e) {
			L.e("maf", "error--", e);
			return;

		}
		if (null != m_FacePkgResources) {
			m_FacePkgResources = null;
		}
		Resources superRes = base.getResources();
		// Exceptions from here on, including any from initData, are not caught and reach the
		// caller.
		m_FacePkgResources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
		initData();
	}
}
