package calbelia.mafamily.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EyePagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;

	public EyePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the page at child index 0 of the container. The returned view is also the key
		// object, which is why isViewFromObject compares by identity and destroyItem removes it
		// directly.
		container.addView(views.get(position), 0); // 首次加载时index为0，即最左边
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
