/*
 * Lets the user choose a lock screen wallpaper, either one of the built-in images in
 * WallPaperUtils.WallPaperIds or a picture from the gallery. Built-in images are pages of a
 * ViewPager. Swiping keeps each page's checkbox, the dot row and currentPos in step. A preview
 * overlay shows the image at currentPos with the current date, time and weekday. The select button
 * and a gallery result both write a wallpaper type to SPUtils and open a confirm dialog. On
 * confirm, the dialog reads that type back, replaces the stored image files and finishes the
 * activity.
 */
package calbelia.mafamily.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.java.utils.TimeUtils;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.WallPaperUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class WallPaperSelectActivity extends BaseActivity {
	/**
	 * Static, so its value outlives any one activity instance in the process; it is true while the
	 * preview overlay is visible and tells onKeyDown whether Back closes the overlay or the
	 * screen.
	 */
	private static boolean proviewShow = false;
	/**
	 * Request code for the gallery pick; onActivityResult handles only this code.
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 1;
	// 对应本身的title
	private View title;
	// 本身title的名字
	private TextView titleTv;
	// 选择按钮
	private TextView selectTv;
	// 壁纸
	private ViewPager wallpaperVp;
	// 壁纸ViewPager的适配
	private PagerAdapter adapter;
	// 对应的壁纸ViewPager的布局
	private ArrayList<View> mPaperViewList;
	// 对应的壁纸ViewPager的加载器
	private LayoutInflater mInflater;
	// 对应的相册的线性布局
	private LinearLayout photosLL;
	// 对应的查看壁纸的线性布局
	private LinearLayout proviewLL;
	// 对应的点的容器
	private ViewGroup dotLL;
	// 当前创建的点
	private View dot;
	// 对应的点的数组
	private View[] dots;
	// 对应的查看的View
	private View proView;
	// 日期的TextView
	private TextView dateTv, timeTv, weekTv;
	// 查看图片的虚拟壁纸的背景和电池以及右下角的箭头图标
	private ImageView backIv, lockBatIv, arrowIv;

	// 对应壁纸的点索引
	private int currentPos = 0;

	// 选择图片的路径
	private String selectedPath = null;

	/**
	 * 要设为ViewPager的OnPageChangeListener，其中最重要的是onPageScrolled和onPageSelected方法。
	 * 
	 * void onPageScrollStateChanged(int state) 此方法是在状态改变的时候调用，其中state这个参数
	 * 有三种状态（0，1，2）。arg0 ==1的时辰默示正在滑动，arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什麼都没做。
	 * 
	 * void onPageScrolled(int arg0, float arg1, int arg2) 当页面在滑动的时辰的回调函数，
	 * arg0:当前页面，及你点击滑动的页面.arg1:当前页面偏移的百分比.arg2:当前页面偏移的像素位置.
	 * 
	 * void onPageSelected(int arg0) 当新的页面被选中时调用，参数是再选中的页面的ID
	 * 
	 */
	// 对应的PageChangeLister
	private final OnPageChangeListener myOnPageChangeListener = new OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Unchecks the page that was current, records the new index and then checks the new page,
		// so preview and confirm use the new index. Swiping from page 2 to 3 unchecks 2, sets
		// currentPos to 3, checks 3 and fills dot 3. A checkbox that already carries a listener
		// from an earlier bind calls adapter.notifyDataSetChanged when its state changes here.
		public void onPageSelected(int position)
		{
			if(currentPos==0){
				initPaperView(0, false);
			}
			initPaperView(currentPos, false);
			currentPos = position;
			initPaperView(position, true);
			resetDots(position);
		}
	};

	public void backOnClick(View view) {
		mActivity.finish();
	}

	/**
	 * 获取Gallery里面选择的图片路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code leaves selectedPath and the stored settings
		// untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { // 从相册里面取照片
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				// Reads the file path of the picked image from the DATA column. No cursor, no row or
				// no such column gives a null path, which is rejected with a toast below.
				selectedPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(proj[0]);
					if (cursor.moveToFirst() && columnIndex != -1)
						selectedPath = cursor.getString(columnIndex);
					cursor.close();
				}

				if (selectedPath == null) {
					Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
				} else {
					// 把相册的图片路径设置进去
					SPUtils.setWallPaperPath(selectedPath);
					// 把相册的图片类型选择进去
					SPUtils.setWallPaperType(1);
					showTips();
				}
			}
		}
	}

	/**
	 * Setup order matters: views are looked up before the list is inflated into wallpaperVp, dots
	 * need dotLL, and page 0 is bound as checked only after the page list exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		// 加载布局
		setContentView(R.layout.act_wallpaper_select);
		// 加载LayoutInflater
		mInflater = getLayoutInflater();
		// 加载组件
		initView();
		// 加载壁纸List
		initList();
		// 加载点的布局
		initDots();
		// 加载当前壁纸所在的view
		initPaperView(0, true);
		// 加载监听器如点击壁纸事件
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 响应返回键：预览显示时关闭预览，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the preview if it is showing and otherwise finishes. Every key returns true,
		// so no key event reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!proviewShow) {
				mActivity.finish();
			} else
			{
				proviewShow = false;
				proView.setVisibility(View.GONE);
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Serves the views prebuilt in mPaperViewList. instantiateItem returns the view itself as the
	 * page key, so isViewFromObject is a plain identity check.
	 */
	private class WallPaperAdapter extends PagerAdapter {

		// 刷新图片的ViewPager
		private int mChildCount = 0;

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPaperViewList.get(position));
		}

		public int getCount() {
			return mPaperViewList.size();
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE 标识着此item已经从容器里面移除，需要重新绑定数据
			// 解决不调用destroyItem函数销毁item，直接刷新的问题
			if (mChildCount <= 0) {
				return super.getItemPosition(object);
			} else {
				--mChildCount;
				return POSITION_NONE;
			}

		}

		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mPaperViewList.get(position), 0);
			return mPaperViewList.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void notifyDataSetChanged() {
			// Set before super, because super makes the pager query getItemPosition for its pages.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

	}

	private String getCurDate() {
		String date = TimeUtils.getToDayDate3();
		date = date.substring(5, date.length());
		return date;
	}

	/**
	 * The 19-character "yyyy-MM-dd HH:mm:ss" string is cut from index 11 to length minus 3,
	 * leaving only the HH:mm part.
	 */
	private String getCurTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String curTime = formatter.format(new Date());
		curTime = curTime.substring(11, curTime.length() - 3);
		return curTime;
	}

	/**
	 * The weekday is taken in GMT+8 whatever the device zone is. DAY_OF_WEEK runs from 1 for
	 * Sunday to 7 for Saturday, and each value maps to one Chinese weekday name.
	 */
	private String getCurWeek() {
		String strWeek = null;
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(week)) {
			strWeek = "星期日";
		} else if ("2".equals(week)) {
			strWeek = "星期一";
		} else if ("3".equals(week)) {
			strWeek = "星期二";
		} else if ("4".equals(week)) {
			strWeek = "星期三";
		} else if ("5".equals(week)) {
			strWeek = "星期四";
		} else if ("6".equals(week)) {
			strWeek = "星期五";
		} else if ("7".equals(week)) {
			strWeek = "星期六";
		}

		return strWeek;
	}

	/**
	 * 加载初始化的数据的dots个数
	 */
	private void initDots() {

		int length = WallPaperUtils.WallPaperIds.length;
		dots = null;
		dots = new View[length];
		// Clearing first means a repeat call does not append a second set of dots.
		dotLL.removeAllViews();

		// Builds one 12x12 dot per built-in wallpaper, with dot 0 filled to match page 0 and the
		// rest hollow.
		for (int i = 0; i < length; i++) {
			dot = new View(this);
			View line = new View(this);
			dot.setLayoutParams(new LayoutParams(12, 12));
			dots[i] = dot;
			if (i != 0) {
				dots[i].setBackgroundResource(R.drawable.dot_xu);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_shi);
			}
			dotLL.addView(dots[i]);// 添加各个点
			// Each dot is followed by an empty 12x12 view that only spaces the dots apart.
			dotLL.addView(line, 12, 12);
		}

	}

	/**
	 * 按照对应的数据加载ViewPager
	 */
	private void initList() {
		mPaperViewList = new ArrayList<View>();
		final int size = WallPaperUtils.WallPaperIds.length;
		// Index i in the list is the page for WallPaperIds[i], the same index that initPaperView,
		// the preview and the confirm dialog use.
		for (int i = 0; i < size; i++) {
			// 这里也可以换成你自己的layout布局
			View view = mInflater.inflate(R.layout.item_wallpaper, null);
			mPaperViewList.add(view);
		}

		adapter = new WallPaperAdapter();

		wallpaperVp.setAdapter(adapter);
		// 必须 wallpaperVp.getChildCount ()个数
		wallpaperVp.setOffscreenPageLimit(size);
		// 支持以 dimens 资员文件的方式指定间 margin 大小(兼容小屏手机同时适配大屏平板)。它的实际作:绘 margin 的 Drawable
		wallpaperVp.setPageMargin(getResources().getDimensionPixelSize(R.dimen.hor_spacing24));
		wallpaperVp.setCurrentItem(0);
		// 添加滑动事件
		wallpaperVp.setOnPageChangeListener(myOnPageChangeListener);
	}

	/**
	 * Binds the image for index pos and sets its checkbox. The new listener is attached after
	 * setChecked, so this call can only fire a listener left from an earlier bind of the same
	 * page.
	 */
	private void initPaperView(int pos, boolean checked) {

		View mView = mPaperViewList.get(pos);
		ImageView wallpaperIv = (ImageView) mView.findViewById(R.id.wallpaperIv);
		CheckBox selectCB = (CheckBox) mView.findViewById(R.id.selectCB);
		wallpaperIv.setImageResource(WallPaperUtils.WallPaperIds[pos]);
		selectCB.setChecked(checked);
		selectCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		title = findViewById(R.id.title);
		titleTv = (TextView) title.findViewById(R.id.newTitleTv);
		titleTv.setText("更换壁纸");
		selectTv = (TextView) findViewById(R.id.selectTv);
		wallpaperVp = (ViewPager) findViewById(R.id.wallpaperVp);
		photosLL = (LinearLayout) findViewById(R.id.photosLL);
		proviewLL = (LinearLayout) findViewById(R.id.proviewLL);
		dotLL = (ViewGroup) findViewById(R.id.dotLL);

		// 查看图片的虚拟壁纸
		proView = findViewById(R.id.proView);
		dateTv = (TextView) proView.findViewById(R.id.currentDate);
		timeTv = (TextView) proView.findViewById(R.id.currentTime);
		weekTv = (TextView) proView.findViewById(R.id.currentWeek);
		backIv = (ImageView) proView.findViewById(R.id.backIv);
		lockBatIv = (ImageView) proView.findViewById(R.id.lockBatIv);
		arrowIv = (ImageView) proView.findViewById(R.id.arrowIv);

	}

	private void resetDots(int position) {
		// Fills the dot at position and makes every other dot hollow.
		for (int i = 0; i < dots.length; i++) {
			dots[position].setBackgroundResource(R.drawable.dot_shi);
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.dot_xu);
			}
		}
	}

	private void setListener() {
		proviewLL.setOnClickListener(new OnClickListener() {

			// Shows the overlay with the built-in image at currentPos and fills in the date,
			// weekday and HH:mm time at the moment of the click. proviewShow is set so that Back
			// hides the overlay instead of finishing.
			public void onClick(View arg0) {
				proviewShow = true;
				proView.setVisibility(View.VISIBLE);
				dateTv.setText(getCurDate());
				weekTv.setText(getCurWeek());
				timeTv.setText(getCurTime());
				int id = WallPaperUtils.WallPaperIds[currentPos];
				backIv.setImageResource(id);
				backIv.setVisibility(View.VISIBLE);
				lockBatIv.setVisibility(View.VISIBLE);
				// The arrow's image is set from the slider_tip_anim resource.
				arrowIv.setImageResource(R.anim.slider_tip_anim);
			}
		});

		proView.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				proviewShow = false;
				proView.setVisibility(View.GONE);
			}
		});

		photosLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The chosen image comes back through onActivityResult with
				// SELECT_PIC_BY_PICK_PHOTO.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, SELECT_PIC_BY_PICK_PHOTO);

			}
		});

		selectTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Type 0 marks a built-in wallpaper, which the confirm handler then takes from
				// currentPos.
				SPUtils.setWallPaperType(0);
				showTips();
			}
		});
	}

	/**
	 * 选择壁纸的时候进行的提示
	 */
	private void showTips() {

		DialogUtil.showTagDialog(
				this, 
				"更改壁纸",
				"确定选择这张图片作为跟屁虫锁屏壁纸？", 
				"确定", 
				"取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Any type other than 1 is handled as built-in: it saves currentPos and
						// stores the drawable at that index. Type 1 stores the file at
						// selectedPath. Both branches first remove the old files and set the image
						// date.
						int type = SPUtils.getWallPaperType();
						// 表示选择的是内置壁纸
						if (type != 1) {

							SPUtils.setWallPaperPosition(currentPos);
							// 先把以前的文件删除
							WallPaperUtils.removeImageFiles();
							// 设置图片的日期
							WallPaperUtils.setImageDate();
							int id = WallPaperUtils.WallPaperIds[currentPos];
							// 把图片存在SD卡上
							WallPaperUtils.storeImages(mActivity, id);
						}else{
							// 先把以前的文件删除
							WallPaperUtils.removeImageFiles();
							// 设置图片的日期
							WallPaperUtils.setImageDate();
							WallPaperUtils.storeImages(mActivity, selectedPath);
						}

						dialog.dismiss();

						// Closes the selector after a confirmed choice.
						finish();
					}
				},

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting to type 0 keeps a cancelled gallery pick from staying marked
						// as chosen, but the path that onActivityResult saved remains stored.
						SPUtils.setWallPaperType(0);
						dialog.dismiss();
					}
				}
			);

	}
}
