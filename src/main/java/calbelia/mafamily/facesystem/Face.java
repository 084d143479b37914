/*
 * Value holder pairing a face tag with its description text and drawable; FaceAccessor fills one
 * per tag when building its face lists.
 */
package calbelia.mafamily.facesystem;

import android.graphics.drawable.Drawable;

public class Face {
	private String Tag;
	private String Des;
	private Drawable Res;
	
	public String getDes() {
		return Des;
	}

	public Drawable getRes() {
		return Res;
	}

	public String getTag() {
		return Tag;
	}

	public void setDes(String desc) {
		Des = desc;
	}

	public void setRes(Drawable drawable) {
		Res = drawable;
	}

	public void setTag(String tag) {
		Tag = tag;
	}
}
