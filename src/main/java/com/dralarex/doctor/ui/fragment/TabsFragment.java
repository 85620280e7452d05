/*
 * Hosts a five-tab bottom bar and swaps child fragments inside R.id.fragment_container. The five
 * children are created in onCreate, and home is attached when the view is built. switchContent
 * hides the current child and adds or shows the chosen one, tracking it in mContent. Every tab
 * change, whether from a click or a jumpTo method, repaints all five icons and labels so that only
 * the chosen tab uses its pressed drawable and blue text. A NewsController callback shows or hides
 * the new-message badge, and onResume/onPause forward to Timeutils.
 */
package com.dralarex.doctor.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.NewsController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.util.Timeutils;

public class TabsFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Holds the most recently constructed instance; each new instance overwrites it in the
	 * constructor.
	 */
	public static TabsFragment mTabsFragment;
	
	public TabsFragment(){
		mTabsFragment = this;
	}
	
	/**
	 * Obtained from getFragmentManager(), so children are added through the same manager that
	 * holds this fragment.
	 */
	private FragmentManager mFragmentMan;  
	/**
	 * Child currently shown; it is passed as "from" in every switch, so it must always match what
	 * is visible.
	 */
	private Fragment mContent;
	/**
	 * 底部导航栏背景图片
	 */
	ImageView mBgHome, mBgVideo, mBgAdd, mBgAccompany, mBgMyDoctor;
	/**
	 * 底部导航栏文本
	 */
	TextView mTvHome, mTvVideo, mTvAdd, mTvAccompany, mTvMyDoctor;
	/**
	 * Badge toggled by messageIndex from the stored new-message count.
	 */
	TextView new_message;
	
	/**
	 * Created once per onCreate and reused on every switch, which is what lets the isAdded checks
	 * add each child at most once.
	 */
	private HomeFragment mHomeFragment;
	private VideoFragment mVideoFragment;
	private AddFragment mAddFragment;
	private AccompanyFragment mAccompanyFragment;
	private MyDoctorFragment mMyDoctorFragment;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must be set here because initUI, run from onCreateView after onCreate, begins a
		// transaction on it.
		mFragmentMan = getFragmentManager();
		mHomeFragment = new HomeFragment();
		mVideoFragment = new VideoFragment();
		mAddFragment = new AddFragment();
		mAccompanyFragment = new AccompanyFragment();
		mMyDoctorFragment = new MyDoctorFragment();
		
		MainActivity mainActivity = (MainActivity) getActivity();
		

		// The callback is registered before the refresh is requested, so a refresh that reports
		// back can reach it.
		NewsController.getInstance().registerIndexMe(messageIndex);
		NewsController.getInstance().referashIndex();
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_tab, container, false);
		initUI(mainView);
		return mainView;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps these fields, including the child fragments, across
		// configuration changes; onCreateView still runs again, so initUI must cope with home
		// already being added.
		setRetainInstance(true);
	}
	
	private void initUI(View mainView){
		mBgHome = (ImageView) mainView.findViewById(R.id.tabone);
		mBgVideo = (ImageView) mainView.findViewById(R.id.tabtwo);
		mBgAdd = (ImageView)mainView.findViewById(R.id.tabthree);
		mBgAccompany = (ImageView)mainView.findViewById(R.id.tabfour);
		mBgMyDoctor = (ImageView)mainView.findViewById(R.id.tabfive);
		
		mTvHome = (TextView) mainView.findViewById(R.id.tv_home_1);
		mTvVideo = (TextView) mainView.findViewById(R.id.tv_video_2);
		mTvAdd = (TextView) mainView.findViewById(R.id.tv_add_3);
		mTvAccompany = (TextView) mainView.findViewById(R.id.tv_accompany_4);
		mTvMyDoctor = (TextView) mainView.findViewById(R.id.tv_mydoc_5);
		
		new_message = (TextView) mainView.findViewById(R.id.new_message);
		
		mainView.findViewById(R.id.tabonebg).setOnClickListener(this);
		mainView.findViewById(R.id.tabtwobg).setOnClickListener(this);
		mainView.findViewById(R.id.tabthreebg).setOnClickListener(this);
		mainView.findViewById(R.id.tabfourbg).setOnClickListener(this);
		mainView.findViewById(R.id.tabfivebg).setOnClickListener(this);
		
		// Adding a fragment that is already added throws, so a rebuilt view only shows home again
		// instead.
		FragmentTransaction transaction = mFragmentMan.beginTransaction();
		if(!mHomeFragment.isAdded()){    // 先判断是否被add过
			// Allowing state loss lets the commit go through even after the host has saved its
			// state, at the cost of the change not being restored.
			transaction.add(R.id.fragment_container, mHomeFragment).commitAllowingStateLoss();
		}else{
			transaction.show(mHomeFragment).commitAllowingStateLoss();
		}
		// Reset to home to match the tab shown after the view is built, whatever was selected
		// before.
		mContent = mHomeFragment;
	}
	
	/*
	 *Hide the fragment "from", show the fragment "to" and remember it as the current fragment.
	*/
	public void switchContent(Fragment from, BaseFragment to){
		// Selecting the tab already shown is a no-op, so repeated clicks do not queue empty
		// transactions.
		if (mContent != to) {
			// Updated before the transaction is committed, so the next switch hides this child
			// even if the commit has not run yet.
			mContent = to;
			FragmentTransaction transaction = mFragmentMan.beginTransaction();
			// First visit adds the child; later visits show it and call isNeedRefresh. For
			// example, home then video adds video; going back to home shows home and calls its
			// isNeedRefresh. Because "to" is a BaseFragment, every child must extend it.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.fragment_container, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
				to.isNeedRefresh();
			}
		}
	}
	
	/**
	 * Switches to the video tab from code with the same styling as clicking tab two; getActivity()
	 * must be non-null, so call it only while attached.
	 */
	public void jumpToVideo(){
		switchContent(mContent, mVideoFragment);
		mBgHome.setBackgroundResource(R.drawable.tab_home);
		mBgVideo.setBackgroundResource(R.drawable.tab_video_p);
		mBgAdd.setBackgroundResource(R.drawable.tab_add);
		mBgAccompany.setBackgroundResource(R.drawable.tab_accompany);
		mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
		
		mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
		mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
	}
	
	/**
	 * Switches to the add tab from code, matching the tab-three click.
	 */
	public void jumpToAdd(){
		switchContent(mContent, mAddFragment);
		mBgHome.setBackgroundResource(R.drawable.tab_home);
		mBgVideo.setBackgroundResource(R.drawable.tab_video);
		mBgAdd.setBackgroundResource(R.drawable.tab_add_p);
		mBgAccompany.setBackgroundResource(R.drawable.tab_accompany);
		mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
		
		mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
		mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
	}
	
	/**
	 * Switches to the accompany tab from code, matching the tab-four click. No jumpTo method
	 * exists for the home or my-doctor tabs.
	 */
	public void jumpToAs(){
		switchContent(mContent, mAccompanyFragment);
		mBgHome.setBackgroundResource(R.drawable.tab_home);
		mBgVideo.setBackgroundResource(R.drawable.tab_video);
		mBgAdd.setBackgroundResource(R.drawable.tab_add);
		mBgAccompany.setBackgroundResource(R.drawable.tab_accompany_p);
		mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
		
		mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
		mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
		mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
	}
	
	/**
	 * Each case switches content, then sets the clicked tab's "_p" drawable and blue text and
	 * resets the other four to plain drawables and gray. Clicking the current tab still repaints
	 * even though switchContent does nothing.
	 */
	@Override
	public void onClick(View v) {
		// Ids are the clickable background views set up in initUI, not the ImageViews that get
		// restyled.
		switch (v.getId()) {
		case R.id.tabonebg:
			switchContent(mContent, mHomeFragment);
			mBgHome.setBackgroundResource(R.drawable.tab_home_p);
			mBgVideo.setBackgroundResource(R.drawable.tab_video);
			mBgAdd.setBackgroundResource(R.drawable.tab_add);
			mBgAccompany.setBackgroundResource(R.drawable.tab_accompany);
			mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
			
			mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
			mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			break;
		case R.id.tabtwobg:
			switchContent(mContent, mVideoFragment);
			mBgHome.setBackgroundResource(R.drawable.tab_home);
			mBgVideo.setBackgroundResource(R.drawable.tab_video_p);
			mBgAdd.setBackgroundResource(R.drawable.tab_add);
			mBgAccompany.setBackgroundResource(R.drawable.tab_accompany);
			mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
			
			mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
			mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			break;
		case R.id.tabthreebg:
			switchContent(mContent, mAddFragment);
			mBgHome.setBackgroundResource(R.drawable.tab_home);
			mBgVideo.setBackgroundResource(R.drawable.tab_video);
			mBgAdd.setBackgroundResource(R.drawable.tab_add_p);
			mBgAccompany.setBackgroundResource(R.drawable.tab_accompany);
			mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
			
			mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
			mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			break;
		case R.id.tabfourbg:
			switchContent(mContent, mAccompanyFragment);
			mBgHome.setBackgroundResource(R.drawable.tab_home);
			mBgVideo.setBackgroundResource(R.drawable.tab_video);
			mBgAdd.setBackgroundResource(R.drawable.tab_add);
			mBgAccompany.setBackgroundResource(R.drawable.tab_accompany_p);
			mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor);
			
			mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
			mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			break;
		case R.id.tabfivebg:
			switchContent(mContent, mMyDoctorFragment);
			mBgHome.setBackgroundResource(R.drawable.tab_home);
			mBgVideo.setBackgroundResource(R.drawable.tab_video);
			mBgAdd.setBackgroundResource(R.drawable.tab_add);
			mBgAccompany.setBackgroundResource(R.drawable.tab_accompany);
			mBgMyDoctor.setBackgroundResource(R.drawable.tab_my_doctor_p);
			
			mTvHome.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvVideo.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAdd.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvAccompany.setTextColor(getActivity().getResources().getColor(R.color.default_gray));
			mTvMyDoctor.setTextColor(getActivity().getResources().getColor(R.color.default_blue));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the shared timer whenever this fragment comes to the foreground.
		Timeutils.getInstance().refureshTime();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the shared timer while this fragment is not in the foreground.
		Timeutils.getInstance().pauseTime();
	}
	
	/**
	 * Reads the stored count on each callback: a count of 3 makes the badge VISIBLE, while 0 or
	 * any negative value hides it with GONE. This uses new_message, which is only set once initUI
	 * has run.
	 */
	private NewsController.IReferashMessageIndex messageIndex = new NewsController.IReferashMessageIndex(){
		@Override
		public void referashMessageIndex() {
			int count = ConfigDao.getInstance().getNewMessageCount();
			if (count > 0) {
				new_message.setVisibility(View.VISIBLE);
			} else {
				new_message.setVisibility(View.GONE);
			}
		}
	};
}
