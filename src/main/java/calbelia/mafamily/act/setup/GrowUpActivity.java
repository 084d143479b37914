package calbelia.mafamily.act.setup;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calbelia.mafamily.R;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.adapter.EyePagerAdapter;
import calbelia.mafamily.utils.ImageLoaderUtil;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 成长指南: one page per guide image. HelperActivity passes the image URLs as the StringArrayList
 * "imagesurl" inside the Bundle extra "bundle"; ImageLoader caches them, so the offline list opens
 * too.
 */
public class GrowUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_growup);
		ArrayList<String> urls = getIntent().getBundleExtra("bundle").getStringArrayList("imagesurl");
		List<View> pages = new ArrayList<View>();
		for (String url : urls) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderUtil.getInstance().display(url, iv);
			pages.add(iv);
		}
		((ViewPager) findViewById(R.id.growPager)).setAdapter(new EyePagerAdapter(pages));
	}

	public void backOnClick(View v) {
		finish();
	}
}
