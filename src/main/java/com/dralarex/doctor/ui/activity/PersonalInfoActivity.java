/*
 * Collects a user's profile (name, phone, certificate type and number, sex, age, password, region
 * and street address, and an avatar) and passes it on to DiseaseRecordsActivity. Taps go through
 * onClick and radio choices through onCheckedChanged, and both write into fields such as userSex,
 * idType, province, city and district. The region is picked in a lazily built dialog whose
 * AddressAdapter callback fills those three fields level by level. goNext runs checkUserData,
 * copies every field into a SimpleAccountEntity and starts the next screen for request 1003. When
 * that screen returns OK, this one finishes with OK too, and two back presses within three seconds
 * end the whole process.
 */
package com.dralarex.doctor.ui.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.adapter.AddressAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
import com.dralarex.doctor.ui.custom.PopMenuItem;
import com.dralarex.doctor.ui.custom.RoundImageView;
import com.dralarex.doctor.util.IDCardUtil;
import com.dralarex.doctor.util.PictureTools;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;

/**
 * 信息补充
 */
public class PersonalInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String NAME = "real_name";// 真实姓名
	public static final String TEL = "tel";// 联系电话
	public static final String IDTYPE = "id_type";// 证件类型
	public static final String IDCODE = "id_code";// 证件编号
	public static final String PROVINCE = "province";// 省
	public static final String CITY = "city";// 市
	public static final String DISTRICT = "district";// 区县
	public static final String DETAIL_ADDRESS = "detail_address";// 详细地址
	public static final String SEX = "sex";// 性别
	public static final String AGE = "age";// 年龄
	public static final String IMAGE = "image";// 头像
	
	
	/**
	 * Filled from the "phone" extra in onCreate before initUi runs, so initUi can prefill et_phone
	 * with it.
	 */
	public String phone;
	private EditText mEtName;
	private EditText mEtTel;
	private EditText mEtPwd;//密码
	private EditText mEtAge;
	private EditText mEtCertifyNo;
	private EditText et_phone;  //手机号
	private TextView mEtCertify;
	private RoundImageView mIvHead;
	private ImageView iv_sel_address;
	private EditText et_detail_address;
	private RadioGroup mRGSex;
	private RadioGroup mRGCertify;
	private Button mBtnNext;
	private RelativeLayout mRlCertify;
	private RelativeLayout rel;
	
	private LinearLayout lin;
	
	private RelativeLayout rl_sel_address;
	private Dialog addressDialog;
	private TextView tv_sel_address;
	/**
	 * True while the certificate-type radio group is shown; rl_certify taps flip it, and picking a
	 * type resets it to false.
	 */
	private boolean certifyFlag = false;
	private AddressAdapter addressAdapter;
	/**
	 * Kept in step with the adapter's state: the adapter callback sets it and the dialog's back
	 * button lowers it by one.
	 */
	private int dialogState = 0;//0省状态 1市状态 2县状态
	/**
	 * Empty until picked; checkUserData rejects an empty province, but city and district may stay
	 * empty.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private LinearLayout leftButton;
	
	private int userSex = 1;//性别 1男2女
	/**
	 * Stays 0 until a certificate radio is checked, and checkUserData refuses 0.
	 */
	private int idType = 0;//证件类型 1身份证 2 护照
	private Bitmap headBitmap;
	/**
	 * Holds the camera output URI between taking the photo and cropping it; a gallery pick
	 * replaces it with the picked URI.
	 */
	private Uri mUri;
	/**
	 * Stays null unless a crop result was saved; goNext passes it as is to setUserHead.
	 */
	private String userImage;
	
	private PopMenuAdapter popAdapter;
	private MenuPopWindows mMenuWindows;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		phone = getIntent().getStringExtra("phone");
		initUi();
		initData();
	}
	/**
	 * Clears focus from the ID number field and hides the soft keyboard through that field's
	 * window token; tapping the rel background calls it.
	 */
	public void closeKeyBoard() {
		mEtCertifyNo.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mEtCertifyNo.getWindowToken(), 0);		
	}
	@Override
	void initUi() {
		initTitleBar(-1, R.string.person_info_title, -1);
		
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(phone);
		
		lin = (LinearLayout) findViewById(R.id.lin);
		
		mIvHead = (RoundImageView) findViewById(R.id.iv_head);
		mIvHead.setOnClickListener(this);
		
		rel = (RelativeLayout) findViewById(R.id.rel);
		rel.setOnClickListener(this);
		
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtTel = (EditText) findViewById(R.id.et_tel);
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
		tv_sel_address = (TextView) findViewById(R.id.tv_sel_address);
		rl_sel_address = (RelativeLayout) findViewById(R.id.rl_sel_address);
		rl_sel_address.setOnClickListener(this);
		iv_sel_address = (ImageView) findViewById(R.id.iv_sel_address);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		
		// The popup has two entries, and the clicked entry's string resource id picks camera or
		// gallery.
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));
		RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout) layout.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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
					// Keeps the returned URI so the REQUEST_CAMERA branch of onActivityResult can
					// hand it to the cropper.
					mUri = PictureTools.taskCameraPhoto2(PersonalInfoActivity.this, 13);
					break;
				case R.string.from_gallery:
					PictureTools.pickGallery(PersonalInfoActivity.this,
							12);
					break;
				default: 
					break;
				}
				mMenuWindows.dismiss();
			}
		});
		// Built once here and reused; openMenuWindow shows it at the top right of the title view,
		// 12 pixels down.
		mMenuWindows = new MenuPopWindows(this, layout);
	}

	private void openMenuWindow() {
		mMenuWindows.showAtLocation((View) this.findViewById(R.id.tv_main_title),
                Gravity.TOP | Gravity.RIGHT, 0,
                12);
	}
	@Override
	void initData() {
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sel_address://点击省市区
			// getAddressDialog also assigns leftButton and addressAdapter, so it must run before
			// the lines below touch them.
			if (addressDialog == null) {
				addressDialog = getAddressDialog();
			}
			leftButton.setVisibility(View.INVISIBLE);
			// Each opening resets the adapter to province level with no selection, so the list
			// restarts at the top even if it last closed at city level.
			addressAdapter.setProvinceIndex(-1);
			addressAdapter.setCityIndex(-1);
			addressAdapter.setState(0);
			dialogState = 0;
			// Hands over the region as it was before this round, plus a setter that writes values
			// back into the three fields.
			AddressAdapter.restoreOnCancel(addressDialog, province, city, district,
					(p, c, d) -> { province = p; city = c; district = d; });
			addressDialog.show();
			break;
		case R.id.rel:
			closeKeyBoard();
			break;
		case R.id.iv_head://点击头像
			openMenuWindow();
			break;
		case R.id.rl_certify://点击选择证件类型
			// Each tap toggles both the radio group and lin between shown and gone.
			if(certifyFlag){
				mRGCertify.setVisibility(View.GONE);
				lin.setVisibility(View.GONE);
				certifyFlag = false;
			}else{
				mRGCertify.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				certifyFlag = true;
			}			
			break;
		case R.id.btn_next://点击下一步
			goNext();
			break;
		}
	}
	private void goNext() {
		if(checkUserData()){
			// Runs only when every check passes; otherwise checkUserData has already shown a toast
			// for the first failure.
			Intent intent = new Intent(this,DiseaseRecordsActivity.class);
			
			SimpleAccountEntity sa = new SimpleAccountEntity();
			sa.setRealName(mEtName.getText().toString());
			// checkUserData does not check the age field, so an age that is empty or not a number
			// is left unset.
			try {
				sa.setUserAge(Integer.valueOf(mEtAge.getText().toString()));
			} catch (NumberFormatException e) {
			}
			sa.setContactMobile(et_phone.getText().toString());
			sa.setIdType(idType);
			sa.setIdCode(mEtCertifyNo.getText().toString());
			sa.setProvince(province);
			sa.setCity(city);
			sa.setDistrict(district);
			sa.setAddress(et_detail_address.getText().toString());
			sa.setUserSex(userSex);
			sa.setPassword(mEtPwd.getText().toString());
			sa.setUserHead(userImage);
			
			Bundle b = new Bundle();
			b.putSerializable("userInfo", sa);
			intent.putExtras(b);
			
			// The request code 1003 is matched in onActivityResult to close this screen once the
			// next one succeeds.
			startActivityForResult(intent, 1003);
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves both radio groups, which works because the sex and certificate
		// button ids are all distinct.
		switch (checkedId) {
		case R.id.sex_man://选择了男
			userSex = 1;
			break;
		case R.id.sex_lady://选择了女
			userSex = 2;
			break;
		case R.id.certify_ID:
			idType = 1;
			mEtCertify.setText(getResources().getString(R.string.certify_ID));
			mRGCertify.setVisibility(View.GONE);
			certifyFlag = false;
			break;
		case R.id.certify_passport:
			idType = 2;
			// Hides only the radio group and clears certifyFlag, so the next rl_certify tap shows
			// the group again.
			mEtCertify.setText(getResources().getString(R.string.certify_passport));
			mRGCertify.setVisibility(View.GONE);
			certifyFlag = false;
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled camera, gallery, crop or next screen
		// changes nothing here.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				// Asks for a square 300 by 300 crop of the photo taken at mUri; any exception is
				// swallowed and no avatar is set.
				case PictureTools.REQUEST_CAMERA : {// 选取相机照片后
					try {
						Bundle bundle = new Bundle();
						generateBundle(1, bundle);
						PictureTools.doCropPhotoSystem(mUri, this, bundle);
					} catch (Exception e) {
					} 
				}
				break;
				case PictureTools.REQUEST_GALLERY : {// 从图库选取照片后
					try {
						Bundle pickBundle = new Bundle();
						generateBundle(1, pickBundle);
						mUri = data.getData();
						PictureTools.doCropPhotoSystem(mUri, this, pickBundle);
					} catch (Exception e) {
					}
				}
				break;
				// DiseaseRecordsActivity finished OK, so this screen also finishes with OK and the
				// result moves up the chain.
				case 1003 :
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {}
				break;
				case PictureTools.REQUEST_CROP : {// 裁剪之后保存照片
					try {
						// The crop result may carry the bitmap in the "data" extra; if not, the
						// image is read through the content resolver from the result's URI.
						headBitmap = data.getParcelableExtra("data");
						if(headBitmap == null) {
							Uri originalUri = data.getData(); // 获得图片的uri
							headBitmap = PictureTools
													.bytesToBitmap(PictureTools
													.streamToByteArray(getContentResolver()
													.openInputStream(Uri
													.parse(originalUri.toString()))));
						}						
						mIvHead.setImageBitmap(headBitmap);
						// If saving or loading throws, the catch leaves userImage at its earlier
						// value, null if no avatar was saved before.
						userImage = PictureTools.saveBitmap(headBitmap,"doctor_head");
					} catch (Exception e) {
					}
				}
			}
		}
	 try {
		super.onActivityResult(requestCode, resultCode, data);		
	} catch (Exception e) {
	}
	}
	/**
	 * Type 1 gives a square 300x300 crop with a 1:1 aspect; any other type gives 360x217 with
	 * aspect 45:27 (360/217 ≈ 1.66, 45/27 ≈ 1.67). Only type 1 is used here.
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
	 * Checks fields in a fixed order and stops at the first failure with a toast: name present,
	 * with no digits and no special characters; phone present and valid; certificate type chosen;
	 * number present; for an ID card, IDCardValidate passing; province set; detail address
	 * present. Age and password are not checked.
	 */
	private boolean checkUserData() {
		boolean res=false;//方便最后统一处理
		String name = mEtName.getText().toString();
		String userMobile = et_phone.getText().toString();
		String userPapers = mEtCertifyNo.getText().toString();
		String detail_add = et_detail_address.getText().toString();
		// Only the province decides whether the region counts as filled; city and district are
		// never checked.
		String address = province;
		mEtPwd.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShortToast(this, R.string.name_can_not_empty);
		}else if(StringUtils.hasDigit(name)){
			ToastUtil.showShortToast(this, R.string.name_illegal);
		}else if(StringUtils.isConSpe(name)){
			ToastUtil.showShortToast(this, R.string.name_illegal);
		}else if (TextUtils.isEmpty(userMobile)) {
			ToastUtil.showShortToast(this, R.string.login_tel_validnum);
		}else if(!StringUtils.isAvailablePhoneNumber(userMobile)){
			ToastUtil.showShortToast(this, R.string.login_tel_validnum);
		}else if(idType == 0){
			ToastUtil.showShortToast(this, R.string.idtype_cannot_empty);
		}else if (TextUtils.isEmpty(userPapers)) {
			ToastUtil.showShortToast(this, R.string.userpapers_cannot_empty);
		}else {
			if(idType == 1 && !TextUtils.isEmpty(userPapers)){
				try {
					// A non-empty return is taken as the error message to show; an empty one means
					// the number passed.
					String str = IDCardUtil.IDCardValidate(userPapers);
					if(!TextUtils.isEmpty(str)){
						ToastUtil.showShortToast(this, str);
						return res;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					// A ParseException also fails the check, but no toast is shown.
					return res;
				}
			}
			if (TextUtils.isEmpty(address)) {
				ToastUtil.showShortToast(this, R.string.address_cannot_empty);
			}else{
				if(TextUtils.isEmpty(detail_add)){
					ToastUtil.showShortToast(this, R.string.address_detail_cannot_empty);
				}else{
					res= true;
				}				
			}
		}
		
		return res;
	}
	
	/**
	 * Builds the three-level region picker and, as a side effect, assigns the leftButton and
	 * addressAdapter fields that onClick relies on.
	 */
	private Dialog getAddressDialog(){
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.address_dialog, null);
		leftButton = (LinearLayout) contentView.findViewById(R.id.btn_left);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		addressAdapter = new AddressAdapter(this, new AddressAdapter.AddressCallBack() {
			@Override
			public void callBack(int state, String name, boolean isOver) {
				dialogState = state;
				if(dialogState == 1){//表示为省状态
					province = name;
					leftButton.setVisibility(View.VISIBLE);
				}else if(dialogState == 2){//表示为市状态
					city = name;
					leftButton.setVisibility(View.VISIBLE);
				}else{//表示为县状态
					district = name;
					addressAdapter.setState(0);
					dialog.dismiss();
					tv_sel_address.setText(province+" "+city+" "+district);
				}
				if(isOver){
					district = "";
					tv_sel_address.setText(province+" "+city+" "+district);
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
					// Steps back one level. Going from 1 to 0 hides the button, and going from 2
					// to 1 keeps it visible.
					dialogState--;
					addressAdapter.setState(dialogState);
					if(dialogState == 0){
						leftButton.setVisibility(View.INVISIBLE);
					}else if(dialogState == 1){
						leftButton.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		};
		leftButton.setOnClickListener(btnOnClickListener);
		
		dialog.setContentView(contentView);
		// Tapping outside cancels the dialog, which triggers the restore set up in onClick.
		dialog.setCanceledOnTouchOutside(true);// 点击外部关闭dialog
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Consumes key code 84 only, and passes every other key on to the dialog's normal
				// handling.
				if (keyCode == 84) {
					return true;
				} else {
					return false;
				}
			}
		});
		return dialog;
	}
	
	/**
	 * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
	 * warning.
	 */
	private long backtime = 0L;
	//退出应用
	private boolean backToBg(){
		// Finishes the screen, resets the stored user info to an empty entity, kills the package's
		// background processes (restartPackage below SDK 8), tells MobclickAgent the process is
		// ending, and then exits the JVM.
		finish();
		ConfigDao.getInstance().setUserInfo(new UserInfoEntity());
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
           if(Integer.valueOf(Build.VERSION.SDK) <8){
                activityManager.restartPackage(getPackageName());
           }else{
                activityManager.killBackgroundProcesses(getPackageName());
           }
           MobclickAgent.onKillProcess(mContext);
           System.exit(0);  
           return true;
	}
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK){
    		 long now = System.currentTimeMillis();
    		 // A second back press within 3000 ms of the last one exits, so presses at 1000 and
    		 // 2500 ms exit while presses at 1000 and 5000 ms only warn again and reset the timer.
    		 if((now-backtime)< 3000){
    			 return backToBg();
    		 }else{
        		 ToastUtil.showShortToast(this,R.string.warn_msg_exit);
        		 backtime = now;
    		 }
    	 }
		 return false;
	 }
}
