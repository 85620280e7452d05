package com.dralarex.doctor.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.controller.NewsController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.HealthyEntity;
import com.dralarex.doctor.entity.HealthyListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.ProductActivityListEntity;
import com.dralarex.doctor.entity.SimpleDoctorEntity;
import com.dralarex.doctor.ui.activity.HealthyListActivity;
import com.dralarex.doctor.ui.activity.InformCenterActivity;
import com.dralarex.doctor.ui.activity.MasterConsultActivity;
import com.dralarex.doctor.ui.activity.MyDoctorActivity;
import com.dralarex.doctor.ui.activity.MyHealthFileActivity;
import com.dralarex.doctor.ui.activity.NormalAskActivity;
import com.dralarex.doctor.ui.activity.ServiceListActivity;
import com.dralarex.doctor.ui.activity.SplashForVipActivity;
import com.dralarex.doctor.ui.adapter.ViewPagerAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.ListViewInScroll;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
	private boolean isNeedRefresh = false;
	private HomeController mHomeController;
	private SimpleDoctorEntity mSimpleDoctorEntity;
	private ImageView doctor_pic, iv_more;
	private boolean isVIP;
	private RelativeLayout my_doctor_layout, rel_consult, rel1, rel3,ad_layout;
	private LinearLayout imgIndexLayout;
	private TextView doctor_intro, doctor_name, consult,doctor_title;
	private RelativeLayout inform;
	private ListViewInScroll listt;
	private ViewPagerAdapter adapter;
	private View adView;
	private MyPagerAdapter myPagerAdapter;
	private LayoutInflater mLayoutInflater;
	private List<View> mViewList = new ArrayList<View>();
	private ImageView[] tips;
	private ViewPager guide_pager;
	private TextView new_message1;
	private TextView new_message2;
	private Dialog dialog;
	List<HealthyEntity> list1=new ArrayList<HealthyEntity>();
	/**
	 * Drives the ad carousel: each message advances one page, wrapping from the last page back to
	 * the first, then schedules the next step 5000 ms later. It reads guide_pager and its adapter,
	 * so it must only receive messages after inflaterView has set the adapter.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (guide_pager.getCurrentItem() == guide_pager.getAdapter()
					.getCount() - 1) {
				guide_pager.setCurrentItem(0, true);
			} else {
				guide_pager.setCurrentItem(
						guide_pager.getCurrentItem() + 1, true);
			}
			// Every delivery re-posts itself, so once started the loop runs until message 0 is
			// removed; the page listeners below remove and re-post it to restart the 5 second wait
			// after any swipe or page change.
			handler.sendEmptyMessageDelayed(0, 5000);

		}
	};

	private NewsController.IReferashMessageIndex messageHIndex = new NewsController.IReferashMessageIndex() {

		@Override
		public void referashMessageIndex() {
			// Badge for new health messages: values above 99 are shown as "99+", zero or below
			// hide the badge while keeping its space in the layout.
			int count = ConfigDao.getInstance().getNewHealthMessageCount();
			if (count > 0) {
				if (count > 0) {
					if (count > 99) {
						new_message1.setText("99+");
					} else {
						new_message1.setText(count + "");
					}
					new_message1.setVisibility(View.VISIBLE);
				}

			} else {
				new_message1.setVisibility(View.INVISIBLE);
			}
		}
	};

	private NewsController.IReferashMessageIndex messageIndex = new NewsController.IReferashMessageIndex() {

		@Override
		public void referashMessageIndex() {
			// Same badge rules as above for general new messages shown on new_message2.
			int count = ConfigDao.getInstance().getNewMessageCount();
			if (count > 0) {
				if (count > 0) {
					if (count > 99) {
						new_message2.setText("99+");
					} else {
						new_message2.setText(count + "");
					}
					new_message2.setVisibility(View.VISIBLE);
				}

			} else {
				new_message2.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_home, container,
				false);

		RelativeLayout rl_title_bar_right = (RelativeLayout) mainView.findViewById(R.id.rl_title_bar_right);
		rl_title_bar_right.setVisibility(View.VISIBLE);
		ImageView iv_title_bar_right = (ImageView) mainView.findViewById(R.id.iv_title_bar_right);
		iv_title_bar_right.setVisibility(View.VISIBLE);
		iv_title_bar_right.setImageResource(R.drawable.iv_share);
		iv_title_bar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(ConfigDao.getInstance().getInviteCode());
			}
		});

		isVIP = ConfigDao.getInstance().isVip();
		mHomeController = new HomeController();
		initUi(mainView);

		// Runs the VIP splash once: only when the login marker is unset and the user source is 6.
		// Saving "islogin" afterwards stops it from showing on the next view creation.
		if ("null".equals(ConfigDao.getInstance().getIsLogin())||ConfigDao.getInstance().getIsLogin()==null) {
			if (ConfigDao.getInstance().getUserFrom()==6){
				startActivity(new Intent(getActivity(), SplashForVipActivity.class));
				ConfigDao.getInstance().setIsLogin("islogin");
			}
		}
		return mainView;
	}

	private void initUi(View mainView) {
		dialog = CustomDialog.getProgressDialog(getActivity(), null, null);
		doctor_title=(TextView) mainView.findViewById(R.id.doctor_title);
		iv_more = (ImageView) mainView.findViewById(R.id.iv_more);
		rel1 = (RelativeLayout) mainView.findViewById(R.id.rel1);
		rel3 = (RelativeLayout) mainView.findViewById(R.id.rel3);
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HealthyListActivity.class));
			}
		});
		// 健康档案
		rel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ConfigDao.getInstance().isVip()) {
					ToastUtil.initNotVipDialog(mActivity);
				} else {
					Intent myHealthFileIntent = new Intent(getActivity(),
							MyHealthFileActivity.class);
					getActivity().startActivity(myHealthFileIntent);
				}

			}
		});
		rel3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showShortToast(getActivity(), "正在研发中！");
			}
		});
		listt = (ListViewInScroll) mainView.findViewById(R.id.list);
		listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtil.showShortToast(getActivity(), "正在研发中！");
			}
		});

		consult = (TextView) mainView.findViewById(R.id.consult);

		doctor_intro = (TextView) mainView.findViewById(R.id.doctor_intro);
		rel_consult = (RelativeLayout) mainView
				.findViewById(R.id.rel_consult);
		inform = (RelativeLayout) mainView.findViewById(R.id.inform);

		doctor_name = (TextView) mainView.findViewById(R.id.doctor_name);

		// 快速咨询

		rel_consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConfigDao.getInstance().getMyDoctorId() == 0l) {
					ToastUtil.showShortToast(getActivity(), "您还未分配医生，请先申请医生！");
				} else {
					// Clears the health message count and refreshes the badges before opening the
					// consult screen, so the badge is gone when the user comes back.
					ConfigDao.getInstance().setNewHealthMessageCount(0);
					NewsController.getInstance().referashIndex();
					Intent consultIntent = new Intent();
					ConfigDao.setFromid(ConfigDao.getInstance().getUserId());
					consultIntent.setClass(getActivity(),
							MasterConsultActivity.class);
					startActivity(consultIntent);
				}

			}
		});

		consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), MasterConsultActivity.class);
				ConfigDao.setFromid(ConfigDao.getInstance().getUserId());
				startActivity(i);
			}
		});
		// 消息

		inform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the general message count before opening the message center, so the badge
				// resets.
				ConfigDao.getInstance().setNewMessageCount(0);
				NewsController.getInstance().referashIndex();
				Intent informIntent = new Intent();
				informIntent.setClass(getActivity(), InformCenterActivity.class);
				startActivity(informIntent);
			}
		});
		initTitleBarImg(mainView, -1, R.string.HomeFragment_title, -1);
		ad_layout = (RelativeLayout) mainView
				.findViewById(R.id.ad_layout);
		my_doctor_layout = (RelativeLayout) mainView
				.findViewById(R.id.doctor_layout);
		doctor_pic = (ImageView) mainView.findViewById(R.id.doctor_pic);
		// VIP users see the doctor panel and load their doctor; others see the ad carousel, so
		// guide_pager and the handler loop exist only in this second case.
		if (isVIP) {
			ad_layout.setVisibility(View.GONE);
			my_doctor_layout.setVisibility(View.VISIBLE);
			// 获取vip状态下的数据
			getVIPData();
		} else {
			ad_layout.setVisibility(View.VISIBLE);
			my_doctor_layout.setVisibility(View.GONE);
			addAdView();
			getHomeActivity();
		}

		new_message1 = (TextView) mainView
				.findViewById(R.id.new_message1);
		new_message2 = (TextView) mainView
				.findViewById(R.id.new_message2);
		// 增加消息通知注册
		NewsController.getInstance().registerIndexHealth(messageHIndex);
		NewsController.getInstance().registerIndexHome(messageIndex);
		NewsController.getInstance().referashIndex();
		getList(0);
	}

	private void setDotcorWaitGiven() {
		doctor_name.setText("待分配");
		doctor_intro.setText("请等待客服给您分配全科医生。");
	}

	/**
	 * Shows the progress dialog until the doctor lookup returns. A JsonResultEntity or a null
	 * result is treated as no doctor assigned yet, shows the placeholder text and sets a refresh
	 * flag so the next check retries.
	 */
	private void getVIPData() {
		dialog.show();
		mHomeController.getDotcorSimpleDate(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				if (data != null) {
					if (data instanceof JsonResultEntity) {
						ToastUtil.showShortToast(getActivity(),
								((JsonResultEntity) data).getMessage()
								.toString());
						isNeedRefresh = true;
						setDotcorWaitGiven();
					} else if (data instanceof SimpleDoctorEntity) {
						mSimpleDoctorEntity = (SimpleDoctorEntity) data;
						// 医生信息赋值
						initVIPUIWithData();
					}
				} else {
					ToastUtil.showShortToast(getActivity(),
							R.string.tip_network_or_service_error);
					isNeedRefresh = true;
					setDotcorWaitGiven();
				}
			}
		});
	}

	/**
	 * Stores the doctor id in ConfigDao; the quick consult click tests that id against 0 to decide
	 * whether a doctor is assigned, so it must be saved before the user can consult.
	 */
	private void initVIPUIWithData() {
		if (mSimpleDoctorEntity != null) {
			ConfigDao.getInstance().setMyDoctorId(mSimpleDoctorEntity.getId());
			consult.setVisibility(View.VISIBLE);
			AsyncImageLoaderImpl.loadImage(doctor_pic,
					mSimpleDoctorEntity.getUserImage());
			doctor_intro.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent doctorIntroIntent = new Intent(getActivity(),
							MyDoctorActivity.class);
					startActivity(doctorIntroIntent);
				}
			});
			doctor_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent doctorNameIntent = new Intent(getActivity(),
							MyDoctorActivity.class);
					startActivity(doctorNameIntent);
				}
			});
			doctor_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent doctorTitleIntent = new Intent(getActivity(),
							MyDoctorActivity.class);
					startActivity(doctorTitleIntent);
				}
			});
			doctor_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent doctorPicIntent = new Intent(getActivity(),
							MyDoctorActivity.class);
					startActivity(doctorPicIntent);
				}
			});

			doctor_intro.setText(mSimpleDoctorEntity.getRemark());
			doctor_name.setText(mSimpleDoctorEntity.getRealName());
			ConfigDao.getInstance().setMyDoctorHead(
					mSimpleDoctorEntity.getUserImage());
			ConfigDao.getInstance()
					.setMyDoctorName(mSimpleDoctorEntity.getRealName());

			ConfigDao.getInstance().setMyDoctorHead(
					mSimpleDoctorEntity.getUserImage());
			ConfigDao.getInstance()
					.setMyDoctorName(mSimpleDoctorEntity.getRealName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getList(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(0);
		super.onDestroy();
	}


	public void addHead() {

	}

	public void addAdView() {
		mLayoutInflater = getActivity().getLayoutInflater();
		adView = View.inflate(getActivity(), R.layout.item_play_page, null);
		guide_pager = (ViewPager) adView.findViewById(R.id.guide_pager);
		imgIndexLayout = (LinearLayout) adView
				.findViewById(R.id.image_index_layout);
		ad_layout.addView(adView);
	}

	private void setImageBackground(int selectItems) {

		// Only the dot whose index matches selectItems is checked; an index outside the range
		// leaves every dot unchecked.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.e_image_check);
			} else {
				tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
			}
		}
	}

	private void inflaterView(List<ProductActivityListEntity> list) {
		// tips and mViewList are rebuilt here, so they always have the same length as list and the
		// same index refers to the same ad. setImageBackground relies on this when it indexes tips
		// by page position.
		tips = new ImageView[list.size()];
		mViewList = new ArrayList<View>();
		// Clearing the dot indicators first keeps a repeated load from stacking a second row of
		// dots next to the old one.
		imgIndexLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = mLayoutInflater.inflate(
					R.layout.layout_play_page_item, null);
			ImageView imageView = new ImageView(view.getContext());
			// Each dot is a 10x10 view whose checked or unchecked background marks the current
			// page; index 0 starts checked to match the pager's first page.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.e_image_check);
			} else {
				tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;

			imgIndexLayout.addView(imageView, layoutParams);
			ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
			AsyncImageLoaderImpl.loadImage(iv_guide,
					list.get(i).getAdImg(), R.drawable.bg_product_big_img);

			iv_guide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ConfigDao.getInstance().isVip()) {
						ToastUtil.initNotVipDialog(mActivity);
					} else {
						if (ConfigDao.getInstance().isMaster()) {
							Intent i = new Intent(getActivity(),
									NormalAskActivity.class);
							getActivity().startActivity(i);
						} else {
							Intent intent = new Intent(getActivity(),
									ServiceListActivity.class);
							getActivity().startActivity(intent);

						}
					}
				}
			});
			mViewList.add(view);
		}
		myPagerAdapter = new MyPagerAdapter();
		guide_pager.setAdapter(myPagerAdapter);
		guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Removes the pending advance without re-posting; the scroll callbacks that
				// accompany a page change post it again.
				handler.removeMessages(0);
				setImageBackground(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 删除消息，使5秒中后再发送
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 5000);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 删除消息，使5秒中后再发送
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 5000);
			}
		});
		// Starts the auto-advance loop. Calling inflaterView again adds another pending message
		// without removing the existing one, so two chains of messages would then run at once.
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Serves the prebuilt views in mViewList by position. Adding and removing views only works
	 * because each view is created once in inflaterView and reused whenever its page is shown
	 * again.
	 */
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
			// Each page's key object is its view, as returned by instantiateItem, so a view
			// belongs to a page only when they are the same instance.
			return arg0 == arg1;
		}
	}

	private void getHomeActivity() {
		if (AppUtils.netState(getActivity())) {
			mHomeController.getHomeActivity(new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(getActivity(), res
									.getMessage().toString());
						} else if (data instanceof List<?>) {
							List<ProductActivityListEntity> list = (List<ProductActivityListEntity>) data;
							// An empty or null ad list leaves the pager without an adapter, and no
							// auto-advance message is ever posted.
							if (list != null && list.size() > 0) {
								inflaterView(list);
							}
						}
					} else {
						ToastUtil.showLongToast(getActivity(),
								R.string.tip_network_or_service_error);
						isNeedRefresh = true;
					}

				}
			});

		}
	}

	public void getMyDoctorData() {

	}

	/**
	 * 是否需要刷新页面
	 */
	@Override
	public void isNeedRefresh() {
		// Reloads when VIP status has changed since the last check or when a prior load asked for
		// a refresh. Losing VIP does not switch back to the ad layout; only the news list is
		// reloaded.
		if (isVIP != ConfigDao.getInstance().isVip() || isNeedRefresh) {
			isVIP = ConfigDao.getInstance().isVip();
			if (isVIP) {
				ad_layout.setVisibility(View.GONE);
				my_doctor_layout.setVisibility(View.VISIBLE);
				getVIPData();
			}
			getList(0);
		}
	}

	public void getList(final int index) {
		// Requests three health news items from the given index. Every branch that gets a response
		// sets isNeedRefresh, including a successful one, so the next isNeedRefresh call refetches
		// the list.
		mHomeController.listHealthNews(index, 3, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					isNeedRefresh = true;
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showShortToast(getActivity(), res.getMessage()
							.toString());
					isNeedRefresh = true;
				} else if (data instanceof HealthyListEntity) {
					HealthyListEntity en = (HealthyListEntity) data;
					List<HealthyEntity> list = en.getList();
					// In all three branches the list is replaced by an adapter over this response
					// only, while list1 keeps growing because onResume and refreshes all call this
					// method.
					if (list != null && list.size() != 0) {
						if (index == 0) {
							list1.addAll(list);
							adapter = new ViewPagerAdapter(
									getActivity(), list);
							listt.setAdapter(adapter);
						} else {
							// 更多列表
							list1.addAll(list);
							adapter = new ViewPagerAdapter(
									getActivity(), list);
							listt.setAdapter(adapter);
						}
						isNeedRefresh = true;
					} else {
						// This branch also runs when list is null, which is replaced by an empty
						// list first.
						if (list == null) {
							list = new ArrayList<HealthyEntity>();
						}
						list1.addAll(list);
						adapter = new ViewPagerAdapter(
								getActivity(), list);
						listt.setAdapter(adapter);
						isNeedRefresh = true;
					}
				}
			}
		});
	}

}
