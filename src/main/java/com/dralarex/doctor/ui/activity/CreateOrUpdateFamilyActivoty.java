/*
 * Drives a screen for creating or editing a family-member account profile. onCreate configures
 * image display and calls initUI, which wires the views, builds the camera-or-gallery menu and
 * reads the "type" extra; in edit mode it fetches the account by the "id" extra and fills the form
 * through initUserInfo. Picking a head image goes through onActivityResult: camera or gallery,
 * then crop, then save, and the saved path lands in userImage. Region choice runs through a staged
 * address dialog that writes the shared province, city and district fields. The next button runs
 * goNext, which validates with checkUserData, packs the fields into a SimpleAccountEntity and
 * hands it to subbmit.
 */
package com.dralarex.doctor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AccountEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.ui.adapter.AddressAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
import com.dralarex.doctor.ui.custom.PopMenuItem;
import com.dralarex.doctor.ui.custom.RoundImageView;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.IDCardUtil;
import com.dralarex.doctor.util.PictureTools;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CreateOrUpdateFamilyActivoty extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * initUI treats any value other than CREATE_TYPE as edit mode, but subbmit acts only on
	 * CREATE_TYPE and UPDATE_TYPE.
	 */
	public static final int CREATE_TYPE = 1;
	public static final int UPDATE_TYPE = 2;
	public static final int SHOW_TYPE = 3;
	/**
	 * Read from the "type" intent extra in initUI; it defaults to CREATE_TYPE when the extra is
	 * absent.
	 */
	private int type;
	private HomeController mHomeController;

	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;

	private RoundImageView mIvHead;
	private EditText mEtName;
	private EditText mEtTel;
	private EditText mEtUserTel;
	private EditText mEtCertifyNo;
	private TextView mEtCertify;
	private EditText mEtAge;
	private EditText mEtAddress;
	private EditText mEtPwd;
	private RelativeLayout mRlCertify;
	private Button mBtnNext;
	private RadioGroup mRGSex;
	private RadioGroup mRGCertify;

	private LinearLayout lin;

	/**
	 * Both are filled only by a successful crop result; userImage holds the path returned by
	 * PictureTools.saveBitmap and stays null until a picture is picked.
	 */
	private Bitmap headBitmap;
	private String userImage;

	/**
	 * Holds the camera output uri from taskCameraPhoto2, or the gallery uri, until the crop step
	 * in onActivityResult reads it.
	 */
	private Uri mUri;

	/**
	 * Back button of the address dialog; it is assigned inside getAddressDialog, so onClick builds
	 * the dialog before touching it.
	 */
	private LinearLayout leftButton;

	/**
	 * 地址选择弹出框
	 */
	private Dialog addressDialog;
	/**
	 * 选择地址的适配器
	 */
	private AddressAdapter addressAdapter;
	TextView tv_sel_address;
	RelativeLayout rel;
	RelativeLayout rl_sel_address;

	/**
	 * True while the certificate-type radio group is shown; rl_certify toggles it and picking a
	 * type clears it.
	 */
	private boolean certifyFlag = false;
	/**
	 * 0 means no type chosen yet, which checkUserData rejects; 1 is ID card, 2 is passport.
	 */
	private int idType = 0;
	/**
	 * 1 for man, 2 for lady; the default of 1 stands unless a radio change or click sets it.
	 */
	private int userSex = 1;
	/**
	 * Set by the address dialog callbacks or copied from the loaded account, then sent with the
	 * entity in goNext.
	 */
	private String province, city, district;
	/**
	 * Progress dialog used only for the initial account fetch in edit mode; submits use
	 * showLoadingDialog instead.
	 */
	private Dialog dialog;

	/** 选择对话框的状态 */
	private int dialogState = 0;
	private DisplayImageOptions options;
	/**
	 * Stays -1 in create mode; edit mode takes it from the "id" extra and goNext copies it onto
	 * the entity only when it is not -1.
	 */
	private long uesrId = -1;

	/**
	 * One listener shared by every image load on this screen, so its fade-in memory spans all of
	 * them.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createorupdate_family);
		// 初始化UIL
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zone_head_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zone_head_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zone_head_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.cacheOnDisc(true)
				// 打开磁盘缓存
				.build();
		initUI();
		// Created after initUI; the edit-mode fetch in initUI uses its own HomeController, and
		// this instance is used only later by subbmit.
		mHomeController = new HomeController();
	}

	/**
	 * 关闭键盘事件
	 */
	public void closeKeyBoard() {
		// Focus is cleared first, and the field's window token then tells the input manager which
		// window's keyboard to hide.
		mEtCertifyNo.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtCertifyNo.getWindowToken(), 0);
	}

	@SuppressLint("ResourceAsColor")
	private void initUI() {
		initLoadingDialog(null, null);
		dialog = CustomDialog.getProgressDialog(this, null, null);
		rel = (RelativeLayout) findViewById(R.id.rel);
		lin = (LinearLayout) findViewById(R.id.lin);
		// Tapping the background root calls closeKeyBoard through onClick.
		rel.setOnClickListener(this);

		mIvHead = (RoundImageView) findViewById(R.id.iv_head);
		mIvHead.setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mEtUserTel = (EditText) findViewById(R.id.et_user_tel);
		mEtCertifyNo = (EditText) findViewById(R.id.et_certify_no);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		mRGSex = (RadioGroup) findViewById(R.id.sex_group);
		mRGSex.setOnCheckedChangeListener(this);
		mEtAge = (EditText) findViewById(R.id.et_age);
		mRlCertify = (RelativeLayout) findViewById(R.id.rl_certify);
		mRlCertify.setOnClickListener(this);
		mEtCertify = (TextView) findViewById(R.id.et_certify);
		mRGCertify = (RadioGroup) findViewById(R.id.certify_group);
		mRGCertify.setOnCheckedChangeListener(this);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		tv_sel_address = (TextView) findViewById(R.id.tv_sel_address);
		rl_sel_address = (RelativeLayout) findViewById(R.id.rl_sel_address);
		rl_sel_address.setOnClickListener(this);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);

		// The popup lists exactly two entries, and the item handler switches on their string
		// resource ids.
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));

		RelativeLayout layout = (RelativeLayout) View.inflate(this,
				R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout) layout
				.findViewById(R.id.cancel_for_popmenu);

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mMenuWindows.dismiss();
			}
		});
		menuList.setAdapter(popAdapter);

		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopMenuItem mEntity = (PopMenuItem) parent
						.getItemAtPosition(position);
				mEntity.change();
				switch (mEntity.getResId()) {
				case R.string.from_photo:
					// The returned uri is kept because the crop step needs it once the camera
					// returns; the gallery path instead reads its uri from the result intent.
					mUri = PictureTools.taskCameraPhoto2(
							CreateOrUpdateFamilyActivoty.this, 13);
					break;
				case R.string.from_gallery:
					PictureTools.pickGallery(CreateOrUpdateFamilyActivoty.this,
							12);
					break;
				}
				mMenuWindows.dismiss();
			}
		});

		mMenuWindows = new MenuPopWindows(this, layout);

		// Create mode leaves the form empty and editable, while every other type shows the update
		// title and loads an existing account.
		type = getIntent().getIntExtra("type", CreateOrUpdateFamilyActivoty.CREATE_TYPE);
		if (type == CreateOrUpdateFamilyActivoty.CREATE_TYPE) {
			initTitleBar(R.string.common_back, R.string.person_info_create, -1);
			mEtTel.setTextColor(getResources().getColor(R.color.default_black));
		} else {
			initTitleBar(R.string.common_back, R.string.person_info_update, -1);
			uesrId = getIntent().getLongExtra("id", -1);
			// Edit mode needs both a network connection and an id; otherwise it toasts and
			// finishes, and the return skips the fetch.
			if (!AppUtils.netState(this) || uesrId == -1) {
				ToastUtil.showShortToast(this,
						getString(R.string.tip_network_or_service_error));
				finish();
				return;
			}
			dialog.show();
			new HomeController().getUserInfo(uesrId, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					// The progress dialog closes on every reply. A JsonResultEntity carries an
					// error message, an AccountEntity fills the form, and null changes nothing.
					dialog.dismiss();
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(
									CreateOrUpdateFamilyActivoty.this, res
											.getMessage().toString());
						} else if (data instanceof AccountEntity) {
							entity = (AccountEntity) data;
							initUserInfo();
						}
					}
				}
			});
		}
	}

	/**
	 * Loaded account for edit mode; in create mode it stays null and initUserInfo does nothing.
	 */
	private AccountEntity entity;

	/**
	 * Copies the loaded account into the form and the shared fields. The mobile field is locked,
	 * so the account's own number cannot be changed here. Age becomes text through + "", so 35
	 * shows as "35".
	 */
	private void initUserInfo() {
		if (entity != null) {
			mEtName.setText(entity.getRealName());
			mEtTel.setText(entity.getUserMobile());
			mEtTel.setEnabled(false);
			mEtUserTel.setText(entity.getContactMobile());
			mEtCertifyNo.setText(entity.getIdCode());
			mEtAge.setText(entity.getUserAge() + "");
			if (!TextUtils.isEmpty(entity.getUserAddress())) {
				mEtAddress.setText(entity.getUserAddress());
			}
			// Region fields are taken only when all three parts are non-empty; otherwise the label
			// and the province, city and district fields keep their current values.
			if (!TextUtils.isEmpty(entity.getUserProvince())
					&& !TextUtils.isEmpty(entity.getUserCity())
					&& !TextUtils.isEmpty(entity.getUserDistrict())) {
				province = entity.getUserProvince();
				city = entity.getUserCity();
				district = entity.getUserDistrict();
				tv_sel_address.setText(entity.getUserProvince() + " "
						+ entity.getUserCity() + " " + entity.getUserDistrict());
			}
			// idType is copied even when it is neither 1 nor 2, and in that case the label text
			// stays unchanged.
			idType = entity.getIdType();
			if (entity.getIdType() == 1) {
				mEtCertify.setText(getResources().getString(
						R.string.certify_ID));
			} else if (entity.getIdType() == 2) {
				mEtCertify.setText(getResources().getString(
						R.string.certify_passport));
			}
			// Sex 1 breaks out of the labelled block and keeps the layout's default check; sex 2
			// checks sex_lady, which fires onCheckedChanged and sets userSex to 2.
			sex: {
				if (entity.getUserSex() == 1) {
					break sex;
				} else if (entity.getUserSex() == 2) {
					mRGSex.check(R.id.sex_lady);
				}
			}
			// The image loads only for a non-empty url, with the default head drawable as stub and
			// failure image.
			if (!TextUtils.isEmpty(entity.getUserImage())
					&& entity.getUserImage() != null) {
				imageLoader.displayImage(entity.getUserImage(), mIvHead,
						options, animateFirstListener);
			}
		}
	}

	/**
	 * Shows the photo-source popup at the right top of the title view, 12 pixels down.
	 */
	private void openMenuWindow() {
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.RIGHT | Gravity.TOP, 0, 12);
	}

	/**
	 * Shared click handler for views registered with this; the radio-id cases mirror
	 * onCheckedChanged for click events.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sel_address:// 选择城市
			// The address dialog is built once and reused; each opening resets the adapter to its
			// first level and hides the back button.
			if (addressDialog == null) {
				addressDialog = getAddressDialog();
			}
			// 重置
			leftButton.setVisibility(View.INVISIBLE);
			addressAdapter.setProvinceIndex(-1);
			addressAdapter.setCityIndex(-1);
			addressAdapter.setState(0);
			dialogState = 0;
			// Passes the current region and a lambda that writes all three region fields back,
			// together with the dialog, to AddressAdapter.restoreOnCancel.
			AddressAdapter.restoreOnCancel(addressDialog, province, city, district,
					(p, c, d) -> { province = p; city = c; district = d; });
			addressDialog.show();
			break;
		case R.id.rel:// 关闭键盘事件
			closeKeyBoard();
			break;
		case R.id.iv_head:
			openMenuWindow();
			break;
		case R.id.sex_man:
			userSex = 1;
			break;
		case R.id.sex_lady:
			userSex = 2;
			break;
		case R.id.rl_certify:
			// rl_certify toggles both the radio group and lin between shown and gone.
			if (certifyFlag) {
				mRGCertify.setVisibility(View.GONE);
				lin.setVisibility(View.GONE);
				certifyFlag = false;
			} else {
				mRGCertify.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				certifyFlag = true;
			}
			break;
		case R.id.certify_ID:
			idType = 1;
			mEtCertify
					.setText(getResources().getString(R.string.certify_ID));
			mRGCertify.setVisibility(View.GONE);
			certifyFlag = false;
			break;
		case R.id.certify_passport:
			idType = 2;
			mEtCertify.setText(getResources().getString(
					R.string.certify_passport));
			mRGCertify.setVisibility(View.GONE);
			certifyFlag = false;
			break;
		case R.id.btn_next:
			goNext();
			break;
		}
	}

	/**
	 * Runs only when checkUserData passes, so the age text is known to parse.
	 */
	private void goNext() {
		if (checkUserData()) {
			Intent intent = new Intent(this, DiseaseRecordsActivity.class);
			intent.putExtra("type", type);

			SimpleAccountEntity sa = new SimpleAccountEntity();
			sa.setRealName(mEtName.getText().toString());
			// Integer.valueOf throws on text that is not a number; checkUserData rejects such text
			// before this point.
			sa.setUserAge(Integer.valueOf(mEtAge.getText().toString()));
			sa.setUserMobile(mEtTel.getText().toString());
			sa.setContactMobile(mEtUserTel.getText().toString());
			sa.setIdType(idType);
			sa.setIdCode(mEtCertifyNo.getText().toString());
			sa.setProvince(province);
			sa.setCity(city);
			sa.setDistrict(district);
			sa.setAddress(mEtAddress.getText().toString());
			sa.setUserSex(userSex);
			sa.setPassword(mEtPwd.getText().toString());
			sa.setUserHead(userImage);
			// Create requests therefore carry no id, while edit requests carry the loaded
			// account's id.
			if (uesrId != -1)
				sa.setId(uesrId);
			subbmit(sa);
		}
	}

	/**
	 * The controller replies with null on success and a JsonResultEntity on failure, and each
	 * branch casts on that basis.
	 */
	private void subbmit(final SimpleAccountEntity mSimpleAccountEntity) {
		switch (type) {
		case CreateOrUpdateFamilyActivoty.CREATE_TYPE:
			showLoadingDialog();
			mHomeController.createChildAccount(mSimpleAccountEntity,
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							if (data == null) {
								Intent resultIntent = new Intent(
										CreateOrUpdateFamilyActivoty.this,
										VideoAppointActivity.class);
								resultIntent.putExtra("type", 1);
								resultIntent.putExtra("name", mEtName.getText()
										.toString());
								// Create success returns result code 30 with extras type=1 and the
								// entered name, then closes the screen.
								setResult(30, resultIntent);
								finish();
							} else {
								JsonResultEntity res = (JsonResultEntity) data;
								ToastUtil.showLongToast(mContext, res
										.getMessage().toString());
							}

						}
					});
			break;
		case CreateOrUpdateFamilyActivoty.UPDATE_TYPE:
			showLoadingDialog();
			// When the edited id is the logged-in user's own, editAccount is used and the local
			// ConfigDao region and address copies are updated to match; otherwise only a master
			// user reaches editChildAccount.
			if (ConfigDao.getInstance().getUserId() == mSimpleAccountEntity
					.getId()) {
				mHomeController.editAccount(mSimpleAccountEntity,
						new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								dismissLoadingDialog();
								if (data == null) {
									ConfigDao.getInstance().setUserProvince(
											province);
									ConfigDao.getInstance().setUserCity(city);
									ConfigDao.getInstance()
											.setUserAddress(
													mEtAddress
															.getText()
															.toString());
									ConfigDao.getInstance().setUserDistrict(
											district);
									ToastUtil.showLongToast(mContext, "编辑成功");
									CreateOrUpdateFamilyActivoty.this.setResult(Activity.RESULT_OK);
									finish();
								} else {
									JsonResultEntity res = (JsonResultEntity) data;
									ToastUtil.showLongToast(mContext, res
											.getMessage().toString());
								}
							}
						});
			} else if (ConfigDao.getInstance().isMaster()) {
				mHomeController.editChildAccount(mSimpleAccountEntity,
						new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								dismissLoadingDialog();
								if (data == null) {
									ToastUtil.showLongToast(mContext, "编辑成功");
									CreateOrUpdateFamilyActivoty.this.setResult(Activity.RESULT_OK);
									finish();
								} else {
									JsonResultEntity res = (JsonResultEntity) data;
									ToastUtil.showLongToast(mContext, res
											.getMessage().toString());
								}
							}
						});
			}
			break;
		}
	}

	/**
	 * Setup lives in initUI, so these BaseActivity hooks are left empty.
	 */
	@Override
	void initUi() {

	}

	@Override
	void initData() {

	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns false: name,
	 * age, certificate type, mobile, certificate number, ID-card validity, region, detailed
	 * address, password. True comes only from the final password step.
	 */
	private boolean checkUserData() {
		boolean b = false;
		String name = mEtName.getText().toString();
		String age = mEtAge.getText().toString();
		String userMobile = mEtTel.getText().toString();
		String userBackTel = mEtUserTel.getText().toString();
		String userPapers = mEtCertifyNo.getText().toString();
		String address = mEtAddress.getText().toString();
		String pwd = mEtPwd.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShortToast(this, R.string.name_can_not_empty);
		} else if (StringUtils.hasDigit(name)) {// 有数字
			ToastUtil.showShortToast(this, R.string.name_illegal);
		} else if (StringUtils.isConSpe(name)) {// 有特殊字符
			ToastUtil.showShortToast(this, R.string.name_illegal);
		} else if (TextUtils.isEmpty(age)) {
			ToastUtil.showShortToast(this, R.string.age_can_not_empty);
		} else if (!isValidAge(age)) {
			ToastUtil.showShortToast(this, R.string.age_can_not_empty);
		} else if (idType == 0) {// 必须选择证件类型
			ToastUtil.showShortToast(this, R.string.choose_id_type);
		} else if (TextUtils.isEmpty(userMobile)) {
			ToastUtil.showShortToast(this, R.string.login_tel_validnum);
		} else if (!StringUtils.isAvailablePhoneNumber(userMobile)) {
			ToastUtil.showShortToast(this, R.string.login_tel_validnum);
		} else if (TextUtils.isEmpty(userPapers)) {
			ToastUtil.showShortToast(this, R.string.userpapers_cannot_empty);
		} else {
			// For ID cards, IDCardUtil returns non-empty error text on a bad number; that text is
			// shown, and a ParseException also rejects the input.
			if (idType == 1&&!TextUtils.isEmpty(userPapers)) {
				try {
					String errorInfo = IDCardUtil.IDCardValidate(userPapers);
					if (!TextUtils.isEmpty(errorInfo)) {
						ToastUtil.showShortToast(this, errorInfo);
						return b;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					return b;
				}
			}
			// A region label still equal to "地址" counts as no region chosen.
			if ("地址".equals(tv_sel_address.getText().toString())){
				ToastUtil.showShortToast(this, R.string.choose_city);
			} else if (TextUtils.isEmpty(address)) {
				ToastUtil.showShortToast(this, R.string.address_cannot_empty);
			} else {
				// Create mode needs a password of at least 6 characters. Edit mode accepts an
				// empty or short one, so "" or "12345" passes there, while "12345" fails in create
				// mode.
				if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
					if (type == CreateOrUpdateFamilyActivoty.CREATE_TYPE) {
						ToastUtil.showShortToast(this,R.string.login_pwd_less_6);
					} else {
						b = true;
					}
				} else {
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * Checks only that the text parses as an int, so "35" is true and "3a" or "" is false; goNext
	 * depends on this before its own Integer.valueOf.
	 */
	private boolean isValidAge(String age) {
		try {
			Integer.valueOf(age);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Serves both radio groups, because the sex and certificate ids are distinct; it also fires
	 * when initUserInfo calls mRGSex.check.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.sex_man:
			userSex = 1;
			break;
		case R.id.sex_lady:
			userSex = 2;
			break;
		case R.id.certify_ID:
			idType = 1;
			mEtCertify
					.setText(getResources().getString(R.string.certify_ID));
			mRGCertify.setVisibility(View.GONE);
			certifyFlag = false;
			break;
		case R.id.certify_passport:
			idType = 2;
			mEtCertify.setText(getResources().getString(
					R.string.certify_passport));
			mRGCertify.setVisibility(View.GONE);
			certifyFlag = false;
			break;
		}
	}

	/**
	 * Only RESULT_OK results are handled. An exception in the camera, gallery or 1003 branch
	 * returns before super.onActivityResult, and the outer catch swallows everything else.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {

				case PictureTools.REQUEST_CAMERA:
					try {
						Bundle bundle = new Bundle();
						// Crop type 1 asks for a 300 by 300 square, aspect 1:1, cropped from the
						// camera uri kept in mUri.
						this.generateBundle(1, bundle);
						PictureTools.doCropPhotoSystem(mUri, this, bundle);
					} catch (Exception e) {
						return;
					}

					break;

				case PictureTools.REQUEST_GALLERY:
					try {
						Bundle pickBundle = new Bundle();
						this.generateBundle(1, pickBundle);
						// A gallery result supplies its uri in the result intent, which replaces
						// mUri before cropping.
						mUri = data.getData();
						PictureTools.doCropPhotoSystem(mUri, this, pickBundle);
					} catch (Exception e) {
						return;
					}

					break;

				case 1003:
					try {
						finish();
					} catch (Exception e) {
						return;
					}
					break;

				case PictureTools.REQUEST_CROP:
					try {
						// The cropped bitmap is read from the "data" extra first; when that is
						// null it is decoded from the stream behind the result uri.
						headBitmap = data.getParcelableExtra("data");
						if (headBitmap == null) {
							Uri originalUri = data.getData();
							headBitmap = PictureTools
									.bytesToBitmap(PictureTools
											.streamToByteArray(getContentResolver()
													.openInputStream(
															Uri.parse(originalUri
																	.toString()))));
						}

						// The new head shows at once, and its saved path goes into userImage for
						// goNext; a failure here leaves the earlier userImage in place.
						mIvHead.setImageBitmap(headBitmap);
						userImage = PictureTools.saveBitmap(headBitmap,
								"doctor_head");

					} catch (Exception e) {
					}
					break;
				default:
					break;

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Type 1 gives a 300 by 300 square crop; any other type gives 360 by 217 at aspect 45:27. The
	 * type itself is stored as crop_type.
	 */
	private void generateBundle(int type, Bundle bundle) {
		if (type == 1) {
			bundle.putInt("outputX", 300);
			bundle.putInt("outputY", 300);
			bundle.putInt("aspectX", 1);
			bundle.putInt("aspectY", 1);
		} else {
			bundle.putInt("outputX", 360);
			bundle.putInt("outputY", 217);
			bundle.putInt("aspectX", 45);
			bundle.putInt("aspectY", 27);
		}
		bundle.putInt("crop_type", type);
	}

	/**
	 * 获取选择地址对话框
	 */
	private Dialog getAddressDialog() {
		// The local dialog shadows the progress-dialog field, so the callbacks below dismiss the
		// address dialog. dialogState mirrors the level the adapter last reported.
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.address_dialog, null);
		leftButton = (LinearLayout) contentView.findViewById(R.id.btn_left);
		ListView list_view = (ListView) contentView
				.findViewById(R.id.list_view);
		addressAdapter = new AddressAdapter(this, new AddressAdapter.AddressCallBack() {
			@Override
			public void callBack(int state, String name, boolean isOver) {
				// State 1 reports a province and state 2 a city, and both show the back button.
				// Any other state is a district, which closes the dialog and writes "province city
				// district" to the label.
				dialogState = state;
				if (dialogState == 1) {
					province = name;
					leftButton.setVisibility(View.VISIBLE);
				} else if (dialogState == 2) {
					city = name;
					leftButton.setVisibility(View.VISIBLE);
				} else {
					district = name;
					addressAdapter.setState(0);
					dialog.dismiss();
					tv_sel_address.setText(province + " " + city + " "
							+ district);
				}
				// isOver ends the choice early. The district is cleared, so the label reads
				// province, space, city, space, with a trailing space, and the dialog closes.
				if (isOver) {
					district = "";
					tv_sel_address.setText(province + " " + city + " "
							+ district);
					addressAdapter.setState(0);
					dialog.dismiss();
				}
			}
		});
		list_view.setAdapter(addressAdapter);
		leftButton.setVisibility(View.INVISIBLE);
		View.OnClickListener btnOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					// Back steps one level down and tells the adapter; reaching level 0 hides the
					// button again.
					dialogState--;
					addressAdapter.setState(dialogState);
					if (dialogState == 0) {
						leftButton.setVisibility(View.INVISIBLE);
					} else if (dialogState == 1) {
						leftButton.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		};
		leftButton.setOnClickListener(btnOnClickListener);
		dialog.setContentView(contentView);

		dialog.setCanceledOnTouchOutside(true);
		// Returning true for the search key consumes it, and every other key passes through to the
		// dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 屏蔽搜索键
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}

	/**
	 * 图像显示listener
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown uris lasts for the whole process and covers every screen
		 * using this listener; the synchronized wrapper guards each single contains or add.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A uri fades in over 500 ms only the first time it is displayed; later loads of the
			// same uri appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
