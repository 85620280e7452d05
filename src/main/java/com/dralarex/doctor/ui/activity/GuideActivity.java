/*
 * Shows a swipeable introduction of four full-screen images and then sends the user on. initUi
 * inflates one page per drawable into mViewList, and the inner adapter hands those same prebuilt
 * views to the ViewPager, so the list is filled before the adapter is set. Only the last page
 * shows an enter button. That button clears the first-use flag in ConfigDao, then opens
 * MainActivity when a stored user id is above zero and LoginActivity otherwise. Each creation also
 * sends an install report carrying the app version, and its result is ignored.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面引导页
 *
 */
public class GuideActivity extends BaseActivity {

    /**
     * 引导页ViewPager
     */
    private ViewPager    guide_pager;

    private MyPagerAdapter myPagerAdapter;

    private LayoutInflater mLayoutInflater;

    /**
     * Pages in pager order; the adapter reads it by position and never changes it, so its size is
     * the page count.
     */
    private List<View> mViewList = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        mLayoutInflater = getLayoutInflater();
        guide_pager = (ViewPager) findViewById(R.id.guide_pager);
        int[] resIDArray = new int[] {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};
        // Fills mViewList before the adapter is created and set, so the count is already 4 when
        // the pager first asks for it.
        inflaterView(resIDArray);
        myPagerAdapter = new MyPagerAdapter();
        guide_pager.setAdapter(myPagerAdapter);
        //统计安装
        LoginController.getInstance().sendInstall(AppUtils.getVersion(mContext), new SimpleCallback() {

            @Override
            public void onCallback(Object data) {

            }
        });
    }

    @Override
    void initData() {

    }

    /**
     * 初始化ViewPager的各页
     */
    private void inflaterView(int[] resIDArray) {
        // With four ids, i runs from 0 to 3. Pages 0 to 2 hide the button, and page 3 (length - 1)
        // shows it with the click handler.
        for (int i = 0; i < resIDArray.length; i++) {
            View view = mLayoutInflater.inflate(R.layout.layout_guide_page_item, null);
            ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
            Button btn_enter = (Button) view.findViewById(R.id.btn_enter);
            iv_guide.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.readBitmap(this, resIDArray[i])));
            if (i == (resIDArray.length - 1)) {
                btn_enter.setVisibility(View.VISIBLE);
                //点击进入按钮，已登录进入主页面，否则进入登录页面
                btn_enter.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before navigating, so the guide counts as seen
                        // whichever screen opens next.
                        ConfigDao.getInstance().setFirstUse(false); // 取消首次启动
                        if (ConfigDao.getInstance().getUserId() > 0) {
                            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                            startActivity(intent);
                            // finish() drops the guide from the back stack, so Back from the next
                            // screen does not return here.
                            finish();
                        }else {
                            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            } else {
                btn_enter.setVisibility(View.GONE);
            }
            mViewList.add(view);
        }
    }
    
    @Override
    public void onClick(View v) {

    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works only because instantiateItem returns the page view itself
            // as the key.
            return arg0 == arg1;
        }
    }

}
