package com.melvador.widget.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentActivity whose window holds a SlidingMenu: setContentView fills the content above and
 * setBehindContentView the menu behind. onCreate only builds the menu view, so subclasses may
 * still request window features after super.onCreate and before setContentView.
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view);
		// The window gets the menu view once; later calls only replace the content inside it.
		if (!mAttached) {
			mAttached = true;
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 设置菜单布局
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
