/*
 * Read-only view of a family member's profile, fetched from the server by the "id" extra. The
 * private initUI binds the views and starts the fetch with a progress dialog. If the callback
 * returns an AccountEntity, initUserInfo fills the fields. If it returns a JsonResultEntity, only
 * its message is shown. Without network or without an id, the screen shows an error toast and
 * closes at once. The overridden initUi, initData, onClick and onCheckedChanged have empty bodies,
 * so all setup happens in initUI.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.entity.AccountEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.AddressAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
import com.dralarex.doctor.ui.custom.RoundImageView;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.ToastUtil;

/**
 * 查看家人信息
 * 
 */
public class SeeFamilyActivoty extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private LinearLayout leftButton;
	private RoundImageView mIvHead;
	private EditText mEtName;
	private EditText mEtTel;
	private EditText mEtCertifyNo;
	private EditText mEtAge;
	private TextView mEtCertify;
	private EditText mEtAddress;
	private RadioGroup mRGSex;
	private Button mBtnNext;
	private TextView tv_sex1;
	private int type;

	/**
	 * Screen modes. type is read from the "type" extra and defaults to CREATE_TYPE.
	 */
	public static final int CREATE_TYPE = 1;
	public static final int UPDATE_TYPE = 2;
	public static final int SHOW_TYPE = 3;

	private EditText mEtPwd;
	private boolean certifyFlag = false;

	private MenuPopWindows mMenuWindows;
	private EditText et_address;
	private Dialog dialog;

	private RelativeLayout mRlCertify;

	private HomeController mHomeController;
	private String userImage;
	private Uri mUri;

	private LinearLayout lin;

	private RelativeLayout rel;

	private String province;

	private String city;

	private String district;

	private RelativeLayout rl_sel_address;

	private TextView tv_sel_address;

	private AddressAdapter addressAdapter;

	private PopMenuAdapter popAdapter;

	private int idType = 0;

	private int userSex = 1;

	private RadioGroup mRGCertify;

	private EditText mEtUserTel;
	private AccountEntity entity;
	/**
	 * -1 means no id was passed. initUI checks for it before requesting anything.
	 */
	private long uesrId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seefamily);
		// initUI starts the fetch before mHomeController is assigned on the next line. The request
		// uses its own new HomeController instance.
		initUI();
		mHomeController = new HomeController();
	}

	private void initUI() {
		dialog = CustomDialog.getProgressDialog(this, null, null);
		rel = (RelativeLayout) findViewById(R.id.rel);
		lin = (LinearLayout) findViewById(R.id.lin);
		rel.setOnClickListener(this);
		mIvHead = (RoundImageView) findViewById(R.id.iv_head);
		mEtName = (EditText) findViewById(R.id.et_name);
		tv_sex1 = (TextView) findViewById(R.id.tv_sex1);
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mEtUserTel = (EditText) findViewById(R.id.et_user_tel);
		mEtCertifyNo = (EditText) findViewById(R.id.et_certify_no);
		mEtAge = (EditText) findViewById(R.id.et_age);
		mEtCertify = (TextView) findViewById(R.id.et_certify);
		mEtAddress = (EditText) findViewById(R.id.et_address);

		type = getIntent().getIntExtra("type", CREATE_TYPE);

		uesrId = getIntent().getLongExtra("id", -1);
		initTitleBar(R.string.common_back, R.string.person_info_see, -1);
		// Both a network connection and a real id are required. Otherwise the screen shows an
		// error toast and finishes.
		if (AppUtils.netState(this)&&uesrId!=-1) {
			dialog.show();
			new HomeController().getUserInfo(uesrId, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					// Dismissed before the result is inspected. Null data leaves the fields empty
					// and shows no message.
					dialog.dismiss();
					if (data != null) {
						// The type of the returned object decides the path. JsonResultEntity
						// carries a server message, and AccountEntity carries the profile.
						if (data instanceof JsonResultEntity) {
							final JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(SeeFamilyActivoty.this,
									res.getMessage().toString());
						} else if (data instanceof AccountEntity) {
							entity = (AccountEntity) data;
							initUserInfo();
						}

					}

				}

			});
		} else {
			ToastUtil.showShortToast(this, getString(R.string.tip_network_or_service_error));
			finish();
		}

	}

	private void initUserInfo() {
		if (entity != null) {
			mEtName.setText(entity.getRealName());
			mEtTel.setText(entity.getUserMobile());
			// The account phone is shown but locked against editing.
			mEtTel.setEnabled(false);
			mEtUserTel.setText(entity.getContactMobile());

			mEtCertifyNo.setText(entity.getIdCode());
			// The int is joined with "" to make text. Passed as a bare int, setText would treat it
			// as a string resource id.
			mEtAge.setText(entity.getUserAge() + "");
			// The parts are joined with single spaces and two spaces before the street part. For
			// example, province "A", city "B", district "C" and address "D" give "A B C  D".
			mEtAddress.setText(entity.getUserProvince() + " "
					+ entity.getUserCity() + " " + entity.getUserDistrict()
					+ "  " + entity.getUserAddress());
			idType = entity.getIdType();
			// idType 1 shows the ID-card label and 2 shows the passport label. Any other value
			// leaves the label unchanged.
			if (entity.getIdType() == 1) {
				mEtCertify.setText(getResources()
						.getString(R.string.certify_ID));
			} else if (entity.getIdType() == 2) {
				mEtCertify.setText(getResources().getString(
						R.string.certify_passport));
			}
			// Only 2 maps to 女. Every other value, including 0 or unknown codes, shows 男.
			if (entity.getUserSex() == 2) {
				tv_sex1.setText("女");
			} else {
				tv_sex1.setText("男");
			}

			// Loads the avatar asynchronously into the round image view.
			AsyncImageLoaderImpl.loadImage(mIvHead, entity.getUserImage());
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	void initUi() {

	}

	@Override
	void initData() {

	}
}
