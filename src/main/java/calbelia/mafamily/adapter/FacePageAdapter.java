package calbelia.mafamily.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import calbelia.mafamily.widgets.JazzyViewPager;

/**
 * Pages of the chat's face grids, one prebuilt view per page; each page is registered with the
 * JazzyViewPager for its page-turn effect.
 */
public class FacePageAdapter extends PagerAdapter {

	private List<View> views;
	private JazzyViewPager mJazzy;

	public FacePageAdapter(List<View> views, JazzyViewPager jazzy) {
		this.views = views;
		this.mJazzy = jazzy;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		mJazzy.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mJazzy.removeObjectForPosition(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
