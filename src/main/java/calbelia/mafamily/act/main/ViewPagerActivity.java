/*
 * Presents a three-page image pager with dot indicators and a usage-agreement checkbox, and lets
 * the user leave for LoginRegActivity only while that box counts as agreed. onCreate wires the
 * checkbox, the agreement text and the login link, then doviewpager fills mViewList with images
 * and attaches viewAdapter and MyPagerChangeListener. The listener moves the highlighted dot and,
 * on the last page, schedules goRegister through delayHandler. goLogin and goRegister both read
 * isAgree: with agreement they store it through SPUtils and move on; without it they store the
 * refusal and show a toast instead.
 */
package calbelia.mafamily.act.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import calbelia.mafamily.act.setup.DisclaimerActivity;
import calbelia.mafamily.utils.ImageLoaderUtil;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class ViewPagerActivity extends BaseActivity {

    private CheckBox disclaimerCB;
    /**
     * Starts true and only the checkbox listener changes it, so leaving is allowed until the box
     * is first unchecked and stays blocked until it is checked again.
     */
    private boolean isAgree = true;
    private SpannableString disclaimerStr;
    private TextView disclaimerTv;
    private TextView registerTv;
    private TextView loginTv;
    private View disclaimer;
    /**
     * Page views for viewAdapter, filled once by doviewpager; list order is page order.
     */
    ArrayList<View> mViewList = new ArrayList<View>();
    private ImageView dot1, dot2, dot3;
    /**
     * Dot indicators in page order, indexed directly by the selected page position in
     * onPageSelected, so it must hold at least as many entries as mViewList has pages.
     */
    ArrayList<View> mViewList2 = new ArrayList<View>();
    /**
     * Holds only the delayed goRegister post, so clearing all its callbacks cancels exactly that
     * jump.
     */
    private final Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_viewpager);
       
        MySelfUtils.getInstance().getTagClick(mActivity, 170100);
        disclaimer = this.findViewById(R.id.disclaimer);
        disclaimerCB = (CheckBox) disclaimer.findViewById(R.id.disclaimerCB);
        // The text is 13 characters: a seven-character prefix plus two spaces (indices 0 to 8) and
        // a four-character agreement label (indices 9 to 12). Every span bound below depends on
        // this exact length, so changing the text means changing 9 and 13 too.
        disclaimerStr = new SpannableString("我已阅读并同意  使用协议"); //根据是否点击选择而变色的字符串
        disclaimerStr.setSpan(new ForegroundColorSpan(0xCC000000), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        disclaimerStr.setSpan(new ForegroundColorSpan(0xFF0091FF), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        disclaimerTv = (TextView) disclaimer.findViewById(R.id.disclaimerTv);
        disclaimerTv.setText(disclaimerStr);
        loginTv = (TextView) disclaimer.findViewById(R.id.tv_vp_login);
        
        disclaimerCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the label span (9 to 13) changes color between the two states. setText is
                // called again so the TextView shows the restyled string.
                if(!isChecked){
                    isAgree = false;
                    disclaimerStr.setSpan(new ForegroundColorSpan(0xCC000000), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    disclaimerStr.setSpan(new ForegroundColorSpan(0xFFF44336), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    disclaimerTv.setText(disclaimerStr);
                }else{
                    isAgree = true;
                    disclaimerStr.setSpan(new ForegroundColorSpan(0xCC000000), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    disclaimerStr.setSpan(new ForegroundColorSpan(0xFF01B0EC), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    disclaimerTv.setText(disclaimerStr);
                }
                
                
            }
        });
        
        disclaimerTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens DisclaimerActivity on top without finishing this screen, so the checkbox
                // state is still there when the user comes back.
                ViewPagerActivity.this.startActivity(new Intent(ViewPagerActivity.this,DisclaimerActivity.class));
            }
        });

        loginTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goLogin();
                
            }
        });
        doviewpager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacksAndMessages(null);
        if (this != null) {
            finish();
        }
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
     * On refusal it only stores false and toasts. Otherwise it persists true under the same
     * "disclaimer" key WelcomeActivity reads with isDisclaimerChecked, then finishes so Back does
     * not return here.
     */
    private void goLogin(){
        if(!isAgree){
            setDisAgree();
            return;
        }
        SPUtils.setDisclaimer("disclaimer", isAgree);
        startActivity(new Intent(ViewPagerActivity.this, LoginRegActivity.class));
        finish();
    }
    
    /**
     * Same gate and destination as goLogin. It is reached from the delayed post on the last page,
     * so with the box unchecked the user only sees the toast and stays on the pager.
     */
    private void goRegister(){
        if(!isAgree){
            setDisAgree();
            return;
        }
        SPUtils.setDisclaimer("disclaimer", isAgree);
        startActivity(new Intent(ViewPagerActivity.this, LoginRegActivity.class));
        finish();
    }
    
    private void setDisAgree(){
        SPUtils.setDisclaimer("disclaimer", isAgree);
        Toast.makeText(mActivity, getResources().getString(R.string.view_disclaimer), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Must run after disclaimer is found, because initDot looks the dots up inside it. Each image
     * URL is the FS prefix with the drawable resource id appended as decimal text; for example,
     * page 0 appends the id of R.drawable.maf_shan_1.
     */
    public void doviewpager() {
        
        initDot();
        
        for (int i = 0; i < 3; i++) {
            ImageView img = new ImageView(mActivity);
            img.setScaleType(ScaleType.FIT_XY); //填充
            img.setBackgroundColor(Color.WHITE);
            if(i == 0){
                ImageLoaderUtil.getInstance().display(
                        FS.getInstance().getImageUrl() + R.drawable.maf_shan_1, img);
            }else if(i == 1){
                ImageLoaderUtil.getInstance().display(
                        FS.getInstance().getImageUrl() + R.drawable.maf_shan_2, img);
            }else if(i == 2){
                ImageLoaderUtil.getInstance().display(
                        FS.getInstance().getImageUrl() + R.drawable.maf_shan_3, img);
            }
            
            mViewList.add(img);
        }
        ViewPager vPager = (ViewPager) findViewById(R.id.pager);
        vPager.setAdapter(new viewAdapter());
        vPager.setOnPageChangeListener(new MyPagerChangeListener());
    }
    
    /**
     * Highlights dot 0 so the first page is marked before any page change happens.
     */
    private void initDot(){
        dot1 = (ImageView) disclaimer.findViewById(R.id.dot1);
        dot2 = (ImageView) disclaimer.findViewById(R.id.dot2);
        dot3 = (ImageView) disclaimer.findViewById(R.id.dot3);
        
        mViewList2.add(dot1);
        mViewList2.add(dot2);
        mViewList2.add(dot3);
        
        resetDot();
        mViewList2.get(0).setBackgroundResource(R.drawable.dot_shi);
    }
    
    private void resetDot(){
        for(int i=0,size = mViewList2.size();i<size;i++){
            mViewList2.get(i).setBackgroundResource(R.drawable.dot_xu);
        }
    }
    
    private class MyPagerChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }

        @Override
        public void onPageSelected(int position) {
        		// Clearing every dot and then marking one keeps exactly one highlighted. For
        		// example, swiping from page 0 to page 1 sets all three to dot_xu, then sets index
        		// 1 to dot_shi.
        		resetDot();
        		mViewList2.get(position).setBackgroundResource(R.drawable.dot_shi);
        		delayHandler.removeCallbacksAndMessages(null);
            // Each page reports its own code through getTagClick; page 0 sends the same code that
            // onCreate sends at startup.
            switch (position) {
            case 0:
                MySelfUtils.getInstance().getTagClick(mActivity, 170100);
                break;
            case 1:
                MySelfUtils.getInstance().getTagClick(mActivity, 170200);
                
                break;
            case 2:
                MySelfUtils.getInstance().getTagClick(mActivity, 170300);
                
                // Every time the last page is selected, a goRegister call is posted 1000 ms
                // later; it is cancelled on any page change or when the activity is destroyed.
                delayHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goRegister();
                        
                    }
                }, 1000);

                break;
            }

        }

    }

    /**
     * Serves the prebuilt views from mViewList instead of creating new ones, so the same View
     * instance is added back whenever its position returns.
     */
    private class viewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page View itself as
            // the key object.
            return view == object;
        }
        /**
         * 作用：把当前的page删除
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        /**
         * 作用：把position位置的图片加入container并返回
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

    }

}
