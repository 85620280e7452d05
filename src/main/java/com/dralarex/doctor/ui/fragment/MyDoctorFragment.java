/*
 * Renders the signed-in user's profile page. It shows the name and avatar stored in ConfigDao, an
 * unread-message badge, and a set of rows that each open another screen. onCreateView creates the
 * controller, initializes the image loader and the avatar display options, then calls initUI.
 * initUI binds the views, attaches one shared click listener, shows the stored name and avatar,
 * and registers messageIndex with NewsController before asking it to refresh. onResume repaints
 * the name or avatar when ConfigDao now holds different values. Most rows first check ConfigDao's
 * VIP flag and show a not-VIP dialog instead of their screen.
 */
package com.dralarex.doctor.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.controller.NewsController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.SimpleDoctorEntity;
import com.dralarex.doctor.ui.activity.AddFWActivity;
import com.dralarex.doctor.ui.activity.CreateOrUpdateFamilyActivoty;
import com.dralarex.doctor.ui.activity.InformCenterActivity;
import com.dralarex.doctor.ui.activity.MasterConsultActivity;
import com.dralarex.doctor.ui.activity.MyDoctorActivity;
import com.dralarex.doctor.ui.activity.MyFamilyActivity;
import com.dralarex.doctor.ui.activity.MyHealthFileActivity;
import com.dralarex.doctor.ui.activity.NormalAskActivity;
import com.dralarex.doctor.ui.activity.PeiZhenFWActivity;
import com.dralarex.doctor.ui.activity.SettingActivity;
import com.dralarex.doctor.ui.activity.VIPServeActivity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @category 我的班长
 * 
 */
public class MyDoctorFragment extends BaseFragment {

	private ImageView btn_setting; // 设置按钮
	private ImageView userHead;
	private TextView tv_realName;
	private RelativeLayout rl_my_vip; // 我的vip
	private RelativeLayout rl_my_family; // 我的家人
	private RelativeLayout rl_my_doctor; // 我的班长
	private TextView new_message;
	private Button btn_have_message;
	
	private RelativeLayout layout_my_health_note;//我的健康档案

	private RelativeLayout layout_my_health_data; // 我的健康档案

	private RelativeLayout layout_my_message; // 我的消息
	private HomeController mHomeController;
	private RelativeLayout layout_my_vip; // 加入vip服务


	private DisplayImageOptions options; // 头像
	private Dialog dialog;
	private RelativeLayout layout_add_registration_rate; // 加号看护
	private RelativeLayout layout_accompanying_rate; // 陪诊服务
	private RelativeLayout rel_normalask; // 日常问答

	/**
	 * realName and headUrl hold the values last put on screen, so onResume can tell whether
	 * ConfigDao changed since then. Both are set in initUI during onCreateView, before onResume
	 * dereferences realName.
	 */
	private String realName;
	private String headUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_mydoc, container,
				false);

		mHomeController = new HomeController();

		// The image loader is initialized with the default configuration for the hosting activity
		// each time the view is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		// The same default head drawable appears while loading, for an empty URI and on failure.
		// Loaded avatars are cached in memory and on disc, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zone_head_default)
				.showImageForEmptyUri(R.drawable.zone_head_default)
				.showImageOnFail(R.drawable.zone_head_default)
				.cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
				.build();

		initUI(mainView);
		return mainView;
	}

	/***
	 * 初始化UI
	 * 
	 * @param mainView
	 */
	private void initUI(View mainView) {
		// One progress dialog is made per view and reused by getDoctorData.
		dialog = CustomDialog.getProgressDialog(getActivity(), null, null);
		btn_have_message = (Button) mainView.findViewById(R.id.btn_have_message);

		// 我的健康档案
		layout_my_health_note = (RelativeLayout) mainView.findViewById(R.id.layout_my_health_note);
		// vip服务
		layout_my_vip = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_vip);
		// 加号看护
		layout_add_registration_rate = (RelativeLayout) mainView
				.findViewById(R.id.layout_add_registration_rate);

		// 陪诊服务
		layout_accompanying_rate = (RelativeLayout) mainView
				.findViewById(R.id.layout_accompanying_rate);

		// 日常咨询
		rel_normalask = (RelativeLayout) mainView
				.findViewById(R.id.layout_daily_data);

		// 我的健康档案
		layout_my_health_data = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_health_data);

		// 我的消息
		layout_my_message = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_message);

		rl_my_family = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_family);
		rl_my_family.setOnClickListener(onClickListener);

		// 设置消息
		btn_setting = (ImageView) mainView.findViewById(R.id.btn_setting);

		// 我的家人
		rl_my_family = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_family);
		rl_my_family.setOnClickListener(onClickListener);

		// 用户头像
		userHead = (ImageView) mainView.findViewById(R.id.user_head);
		userHead.setOnClickListener(onClickListener);
		// 用户姓名
		tv_realName = (TextView) mainView.findViewById(R.id.user_realname);

		// 我的vip
		rl_my_vip = (RelativeLayout) mainView.findViewById(R.id.layout_my_vip);

		rl_my_vip.setOnClickListener(onClickListener);

		// 我的班长
		rl_my_doctor = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_doctor);
		rl_my_doctor.setOnClickListener(onClickListener);

		// 消息数量
		new_message = (TextView) mainView.findViewById(R.id.new_message);

		// Name and avatar come from local config only, with no network request here.
		realName = ConfigDao.getInstance().getRealName();
		headUrl = ConfigDao.getInstance().getUserImage();

		tv_realName.setText(realName);
		// Without a stored avatar URL no load is started, so the view keeps whatever image the
		// layout gives it.
		if (!TextUtils.isEmpty(headUrl))
			imageLoader.displayImage(headUrl, userHead, options,
					animateFirstListener);

		// ---------- 事件监听和分发 -----------------
		// 日常咨询
		rel_normalask.setOnClickListener(onClickListener);
		// 我的健康档案
		layout_my_health_data.setOnClickListener(onClickListener);
		// 我的消息
		layout_my_message.setOnClickListener(onClickListener);
		// 设置消息
		btn_setting.setOnClickListener(onClickListener);
		// 加号看护
		layout_add_registration_rate.setOnClickListener(onClickListener);

		// 陪诊服务
		layout_accompanying_rate.setOnClickListener(onClickListener);
		
		// 我的健康档案
		layout_my_health_note.setOnClickListener(onClickListener);
		

		/******** 注册首页未回复消息条数刷新 **********/
		NewsController.getInstance().registerIndex(messageIndex);
		// Registration comes before the refresh so this first refresh already reaches messageIndex
		// and sets the badge from the stored count.
		NewsController.getInstance().referashIndex();

		// vip服务
		layout_my_vip.setOnClickListener(onClickListener);

	}

	@Override
	public void onResume() {

		// 如果修改姓名，刷新界面上姓名
		if (!realName.equals(ConfigDao.getInstance().getRealName())) {
			realName = ConfigDao.getInstance().getRealName();
			tv_realName.setText(realName);
		}

		// 用户修改头像，刷新用户头像
		if (!TextUtils.isEmpty(ConfigDao.getInstance().getUserImage())
				&& !ConfigDao.getInstance().getUserImage().equals(headUrl)) {
			headUrl = ConfigDao.getInstance().getUserImage();
			imageLoader.displayImage(headUrl, userHead, options,
					animateFirstListener);
		}
		super.onResume();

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
		super.onDestroy();
	}

	/****
	 * 获取简要的班长信息
	 */

	private void getDoctorData() {
		// The dialog is shown before the request and dismissed first in the callback, whatever the
		// result.
		dialog.show();
		mHomeController.getDotcorSimpleDate(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				// A null result gives the generic network or service error toast. A
				// JsonResultEntity shows its message as a toast. A SimpleDoctorEntity opens
				// MyDoctorActivity without passing the entity along. Any other type only dismisses
				// the dialog.
				if (data != null) {

					if (data instanceof JsonResultEntity) {
						ToastUtil.showShortToast(getActivity(),
								((JsonResultEntity) data).getMessage()
										.toString());
					} else if (data instanceof SimpleDoctorEntity) {
						startActivity(new Intent(getActivity(),
								 MyDoctorActivity.class));
					}
				} else {
					ToastUtil.showShortToast(getActivity(),
							R.string.tip_network_or_service_error);
				}
			}
		});
	}

	/****
	 * 事件分发
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View ve) {

			Intent intent;

			// Every bound view shares this listener, which branches on the clicked view's id. Ids
			// with no case fall to default and do nothing.
			switch (ve.getId()) {

			// 我的健康档案
			case R.id.layout_my_health_note:
				 // For VIP users this row only shows a toast and opens no screen. Everyone else
				 // gets the not-VIP dialog.
				 if (ConfigDao.getInstance().isVip() != true) { //判断是否Vip
				 ToastUtil.initNotVipDialog(mActivity);
				 
				 } else { 
					 ToastUtil.showShortToast( getActivity(), "正在研发中！"); 
					 }
				break;

			// 设置
			case R.id.btn_setting:

				intent = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);

				break;
			// 家人信息中心
			case R.id.user_head:

				intent = new Intent(getActivity(),
						CreateOrUpdateFamilyActivoty.class);
				// The extras carry type 2 and the current user's own id. What they mean is decided
				// by CreateOrUpdateFamilyActivoty.
				intent.putExtra("type", 2);
				intent.putExtra("id", ConfigDao.getInstance().getUserId());
				getActivity().startActivity(intent);

				break;
			// vip服务
			case R.id.layout_my_vip:

				// This row is not VIP-gated, unlike most others.
				intent = new Intent(getActivity(), VIPServeActivity.class);
				startActivity(intent);

				break;

			// 我的消息中心
			case R.id.layout_my_message:

				// The stored count is zeroed before the refresh so the badge callback sees 0 and
				// hides the badge, before the message center opens.
				ConfigDao.getInstance().setNewMessageCount(0);
				NewsController.getInstance().referashIndex();

				intent = new Intent(getActivity(), InformCenterActivity.class);
				getActivity().startActivity(intent);
				break;

			// 我的家人
			case R.id.layout_my_family:
				// 加载我的家人页面
				Intent intentFamily = new Intent(getActivity(),
						MyFamilyActivity.class);
				getActivity().startActivity(intentFamily);
				break;

			// 我的健康档案
			case R.id.layout_my_health_data:
				
				if (ConfigDao.getInstance().isVip() != true) { //判断是否Vip
					ToastUtil.initNotVipDialog(mActivity);
				
				} else {
					
					Intent i = new Intent(getActivity(),
							MyHealthFileActivity.class);
					getActivity().startActivity(i);

				}
				break;

			/**** 日常咨询 ***/
			case R.id.layout_daily_data:
				
				if (ConfigDao.getInstance().isVip() != true) { //判断是否Vip
					ToastUtil.initNotVipDialog(mActivity);
				
				} else {
				
				// A VIP user flagged as master goes to NormalAskActivity, and any other VIP user
				// goes to MasterConsultActivity.
				if (ConfigDao.getInstance().isMaster()) { // master 进入日常问答，其他人进入名医咨询
					Intent i = new Intent(getActivity(), NormalAskActivity.class);
					getActivity().startActivity(i);
				} else {
					Intent i = new Intent(getActivity(),
							MasterConsultActivity.class);
					getActivity().startActivity(i);
				}
				}
				break;
			/**** 我的班长 ***/
			case R.id.layout_my_doctor:
				if (ConfigDao.getInstance().isVip() != true) { //判断是否Vip
					ToastUtil.initNotVipDialog(mActivity);
				
				} else {
				// No screen opens directly here. The network result in getDoctorData decides
				// whether MyDoctorActivity starts.
				getDoctorData();// 请求网络数据
				}
				break;

			// 加号看护
			case R.id.layout_add_registration_rate:
				
				if (ConfigDao.getInstance().isVip() != true) { //判断是否Vip
					ToastUtil.initNotVipDialog(mActivity);
				
				} else {
				
				intent = new Intent(getActivity(), AddFWActivity.class);
				getActivity().startActivity(intent);
				}
				break;
			/**** 陪诊服务 ***/
			case R.id.layout_accompanying_rate:
				
				if (ConfigDao.getInstance().isVip() != true) { //判断是否Vip
					ToastUtil.initNotVipDialog(mActivity);
				
				} else {
				Intent ip = new Intent(getActivity(),
						PeiZhenFWActivity.class);
				getActivity().startActivity(ip);

				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 加载图片监听器
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 图片第一次显示加载监听
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static, so URIs already faded in are remembered for the life of the class,
		 * across fragment instances and recreated views. The synchronized wrapper guards
		 * concurrent access, and entries are never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in over 500 ms and is recorded. Later
				// loads of the same URI, such as an onResume repaint or a recreated view, show
				// without animation. A null bitmap is neither animated nor recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/***
	 * 消息监听
	 */
	private NewsController.IReferashMessageIndex messageIndex = new NewsController.IReferashMessageIndex() {

		@Override
		public void referashMessageIndex() {
			// 消息更新
			int count = ConfigDao.getInstance().getNewMessageCount();
			// For example, 5 shows "5" and 150 shows "99+". Zero or a negative count hides the
			// badge with GONE, so it takes no layout space.
			if (count > 0) {

				if (count > 0) {
					if (count > 99) {
						new_message.setText("99+");
					} else {
						new_message.setText(count + "");
					}
					new_message.setVisibility(View.VISIBLE);
				}
			} else {
				new_message.setVisibility(View.GONE);
			}
		}
	};

}
