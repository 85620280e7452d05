/*
 * Lets a user change the time and address of an accompany order. The picker and the Set button
 * fill hourOfDay, minute and tv_time; a three-level address dialog fills province, city and
 * district; an EditText holds the street address. Intent extras supply the order ids and the order
 * day, and a serialized AccompanyDetailEntity presets the address and the picker. Confirming makes
 * two calls in order: updateAddition runs first, and only when it returns an AdditionResEntity
 * does submitAccompany send the address and time under that result's additionOrderId. A successful
 * second call returns RESULT_OK and closes the screen.
 */
package com.dralarex.doctor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.entity.AccompanyDetailEntity;
import com.dralarex.doctor.entity.AdditionResEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.AddressAdapter;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 陪诊时间修改
 *
 */
public class AccompanyTimeModifyActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private LinearLayout leftButton;
	private AddressAdapter addressAdapter;
	private Dialog addressDialog;
	private AdditionController mAdditionController;
	private TextView tv_cancel, tv_set, tv_time, tv_sel_address;
	private ImageView iv_sel_address;
	private Button btn_last, btn_sure;
	private CheckBox check_my_address;
	private EditText et_detail_address;
	private TimePicker time_picker;
	private RelativeLayout rl_sel_address;
	/**
	 * Written by the picker listener, by initData when it presets the picker from the saved
	 * order, and by Set from the picker's current values.
	 */
	private int hourOfDay, minute;

	/**
	 * Current level of the address dialog as reported by the adapter callback (1 after a province,
	 * 2 after a city) and stepped back by the dialog's back button; reset to 0 each time the
	 * dialog opens.
	 */
	private int dialogState = 0;

	private long id;
	private long customerId;
	private long expertId;
	private long patientId;
	private long departmentId;
	private int dayPart;
	/**
	 * Order day in milliseconds from the orderDate extra (-1 when absent); submitAccompany keeps
	 * only its date part and appends the picked time.
	 */
	private long secletTimeLong;

	/**
	 * Picked address parts, preset from the saved order and then overwritten by the address
	 * dialog; submitAccompany sends them as they stand.
	 */
	private String province;
	private String city;
	private String district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accompany_time);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.accompany_time, -1);
		tv_time = (TextView) findViewById(R.id.tv_time);
		time_picker = (TimePicker) findViewById(R.id.time_picker);
		time_picker.setOnTimeChangedListener(timeChangedListener);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		tv_set = (TextView) findViewById(R.id.tv_set);
		tv_set.setOnClickListener(this);

		check_my_address = (CheckBox) findViewById(R.id.check_my_address);
		check_my_address.setOnCheckedChangeListener(this);

		rl_sel_address = (RelativeLayout) findViewById(R.id.rl_sel_address);
		tv_sel_address = (TextView) findViewById(R.id.tv_sel_address);
		iv_sel_address = (ImageView) findViewById(R.id.iv_sel_address);
		rl_sel_address.setOnClickListener(this);

		et_detail_address = (EditText) findViewById(R.id.et_detail_address);

		btn_last = (Button) findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	void initData() {
		mAdditionController = AdditionController.getInstance();
		// Missing extras fall back to -1, and these ids go unchanged to updateAddition.
		id = getIntent().getLongExtra("id", -1);
		customerId = getIntent().getLongExtra("customerId", -1);
		expertId = getIntent().getLongExtra("expertId", -1);
		patientId = getIntent().getLongExtra("patientId", -1);
		departmentId = getIntent().getLongExtra("departmentId", -1);
		dayPart = getIntent().getIntExtra("dayPart", -1);
		secletTimeLong = getIntent().getLongExtra("orderDate", -1);

		AccompanyDetailEntity mAccompanyDetailEntity = (AccompanyDetailEntity) getIntent()
				.getExtras().getSerializable("mAccompanyDetailEntity");

		// Without the saved order the address fields stay empty and tv_time stays blank, so submit
		// refuses until the user picks an address and presses Set.
		if (mAccompanyDetailEntity != null) {

			province = mAccompanyDetailEntity.getProvince();
			city = mAccompanyDetailEntity.getCity();
			district = mAccompanyDetailEntity.getDistrict();

			tv_sel_address.setText(mAccompanyDetailEntity.getProvince() + " "
					+ mAccompanyDetailEntity.getCity() + " "
					+ mAccompanyDetailEntity.getDistrict());
			et_detail_address.setText(mAccompanyDetailEntity.getAddress());

			// Calendar.getInstance uses the default time zone, so the preset is the local hour; a
			// guideDate of 09:05 local sets the picker to 9 and 5 and shows 9:5, because the
			// numbers are not zero-padded.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mAccompanyDetailEntity.getGuideDate());
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			time_picker.setCurrentHour(h);
			time_picker.setCurrentMinute(m);
			tv_time.setText(h + ":" + m);
			// Copied into the fields so a submit that never touches the picker still sends the
			// saved time.
			hourOfDay = h;
			minute = m;
		}
	}

	/**
	 * Keeps hourOfDay and minute in step with each picker change, while tv_time changes only when
	 * Set is pressed.
	 */
	TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			AccompanyTimeModifyActivity.this.hourOfDay = hourOfDay;
			AccompanyTimeModifyActivity.this.minute = minute;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			submit();
			break;
		case R.id.btn_last:
			finish();
			break;
		// Moves the picker to the current time and empties tv_time; the empty text makes submit
		// reject the form until Set is pressed again.
		case R.id.tv_cancel:
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			time_picker.setCurrentHour(h);
			time_picker.setCurrentMinute(m);
			tv_time.setText("");
			break;
		case R.id.tv_set:
			// Takes and shows the time the picker currently displays.
			hourOfDay = time_picker.getCurrentHour();
			minute = time_picker.getCurrentMinute();
			tv_time.setText(hourOfDay + ":" + minute);
			break;

		// The dialog and its adapter are built once and reused. getAddressDialog assigns
		// leftButton and addressAdapter, so it must run before they are used. Each opening rewinds
		// the adapter to the first level with no province or city selected and hides the back
		// button.
		case R.id.rl_sel_address:
			if (addressDialog == null) {
				addressDialog = getAddressDialog();
			}
			leftButton.setVisibility(View.INVISIBLE);
			addressAdapter.setProvinceIndex(-1);
			addressAdapter.setCityIndex(-1);
			addressAdapter.setState(0);
			dialogState = 0;
			AddressAdapter.restoreOnCancel(addressDialog, province, city, district,
					(p, c, d) -> { province = p; city = c; district = d; });
			addressDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks only that the shown time, region and street address are non-empty; each failing check
	 * shows its own prompt and stops before any server call.
	 */
	public void submit() {
		if (TextUtils.isEmpty(tv_time.getText().toString())) {
			ToastUtil.showLongToast(mContext, "选择接入时间");
			return;
		}
		if (TextUtils.isEmpty(tv_sel_address.getText().toString())) {
			ToastUtil.showLongToast(mContext, "选择接入地址");
			return;
		}
		if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
			ToastUtil.showLongToast(mContext, "填写接入详细地址");
			return;
		}
		String orderDate = DateUtil.formatDateHMSMsg(secletTimeLong);

		// Null data means a network or service error, and a JsonResultEntity carries a server
		// message to show. Any other object is cast to AdditionResEntity, whose order id feeds
		// submitAccompany.
		mAdditionController.updateAddition(id, customerId, expertId, patientId,
				departmentId, dayPart, orderDate, new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil
									.showLongToast(mContext,
											R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showLongToast(mContext, res.getMessage()
									.toString());
						} else {
							AdditionResEntity mAdditionResEntity = (AdditionResEntity) data;
							submitAccompany(mAdditionResEntity);
						}
					}
				});
	}

	private void submitAccompany(AdditionResEntity mAdditionResEntity) {
		// Builds the guide time from the order day and the picked time; hourOfDay 14 and minute 5
		// give the DateUtil.formatDate2 text followed by " 14:5:00".
		String orderDate = DateUtil.formatDate2(secletTimeLong) + " "
				+ hourOfDay + ":" + minute + ":00";

		mAdditionController.updateAccompany(
				mAdditionResEntity.getAdditionOrderId(), province, city,
				district, et_detail_address.getText().toString(), orderDate,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil
									.showLongToast(mContext,
											R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							// Only a successful result sets RESULT_OK and closes the screen. The
							// server message is shown either way, and non-null data of any other
							// type is ignored.
							if (res.isResult()) {
								AccompanyTimeModifyActivity.this.setResult(
										RESULT_OK);
								finish();
							}
							ToastUtil.showLongToast(mContext, res.getMessage()
									.toString());
						}
					}
				});
	}

	/**
	 * Besides returning the dialog, assigns the leftButton and addressAdapter fields that onClick
	 * relies on.
	 */
	private Dialog getAddressDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.address_dialog, null);

		leftButton = (LinearLayout) contentView.findViewById(R.id.btn_left);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		addressAdapter = new AddressAdapter(this,
				new AddressAdapter.AddressCallBack() {
					// The adapter reports each pick with its level: 1 stores the province and 2
					// the city, and both show the back button so the user can step up. Any other
					// level stores the district, closes the dialog and shows the full address.
					// When isOver is set, the district is cleared and the dialog closes at that
					// level, so a city with no further pick shows "province city " with a trailing
					// space.
					@Override
					public void callBack(int state, String name,
							boolean isOver) {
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
					// Steps one level up and tells the adapter; the button is hidden again only on
					// reaching level 0.
					dialogState--;
					addressAdapter.setState(dialogState);
					if (dialogState == 0) {
						leftButton.setVisibility(View.INVISIBLE);
					} else if (dialogState == 1) {
						leftButton.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		};
		leftButton.setOnClickListener(btnOnClickListener);

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// Consumes the search key by returning true; every other key, back included, falls through
		// to the default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}

				return false;
			}
		});
		return dialog;
	}

	@SuppressLint("NewApi")
	public void initDatePickerUI() {
		LinearLayout llFirst = (LinearLayout) time_picker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++) {
			NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(picker,
								new ColorDrawable(0xFFE5ECF3));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
