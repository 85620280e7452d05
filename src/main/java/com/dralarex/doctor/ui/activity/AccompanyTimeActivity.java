/*
 * Collects the pickup details for an accompaniment add-on: a pickup date and time, a
 * province/city/district address and a street address. These are then submitted in two chained
 * requests. initData reads the appointment ids, the day part and the appointment date from the
 * Intent, and shows the booked slot. The date picker fills dateStr, and the time picker, which is
 * allowed only after a date, fills timeStr; both are shown together in acc_time. submit validates
 * the input and calls insertAddition; an AdditionResEntity result hands its order id to
 * submitAccompany, whose success returns RESULT_OK. province, city and district are shared by the
 * address dialog callback, the checkbox handler and submitAccompany.
 */
package com.dralarex.doctor.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AdditionResEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.AddressAdapter;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;

import java.util.Calendar;

/**
 * 填写陪诊信息，包括地址，接人时间等
 */
public class AccompanyTimeActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox check_my_address;
	private AddressAdapter addressAdapter;
	private Dialog addressDialog;
	/**
	 * Address dialog level as reported by the adapter callback: 1 after a province is picked, 2
	 * after a city, and 0 at the start. The dialog's back button steps it down by one.
	 */
	private int dialogState = 0;
	/**
	 * These start empty, are filled by the address dialog or the checkbox, and are sent unchanged
	 * by submitAccompany.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private Button btn_last, btn_sure;
	private RelativeLayout rl_sel_address;
	private TextView acc_time, tv_sel_address, add_time;
	private EditText et_detail_address;
	private ImageView iv_date, iv_time, iv_sel_address, del;
	private LinearLayout leftButton;
	private long customerId;
	private long expertId;
	private long patientId;
	private long departmentId;
	/**
	 * Read by initData and submit as 1 for morning, 2 for afternoon and 3 for evening; it is -1
	 * when the extra is missing.
	 */
	private int dayPart;
	// 预约的时间
	private long secletTimeLong;
	/**
	 * dateStr holds "yyyy-MM-dd" from the date picker and timeStr holds "HH:mm" from the time
	 * picker. Both are cleared when a new date is picked and by the del button.
	 */
	private String dateStr, timeStr;
	private AdditionController mAdditionController;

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

		acc_time = (TextView) findViewById(R.id.acc_time);
		iv_date = (ImageView) findViewById(R.id.iv_date);
		iv_date.setOnClickListener(this);

		iv_time = (ImageView) findViewById(R.id.iv_time1);
		iv_time.setOnClickListener(this);

		del = (ImageView) findViewById(R.id.del);
		del.setOnClickListener(this);

		add_time = (TextView) findViewById(R.id.add_time);

	}

	@Override
	void initData() {
		mAdditionController = AdditionController.getInstance();
		// Missing extras default to -1. If dayPart is outside 1..3, the slot label is left
		// unchanged.
		customerId = getIntent().getLongExtra("customerId", -1);
		expertId = getIntent().getLongExtra("expertId", -1);
		patientId = getIntent().getLongExtra("patientId", -1);
		departmentId = getIntent().getLongExtra("departmentId", -1);
		dayPart = getIntent().getIntExtra("dayPart", -1);
		secletTimeLong = getIntent().getLongExtra("orderDate", -1);
		// For example, dayPart 2 shows the formatted appointment date followed by "
		// 下午13:00~17:00".
		switch (dayPart) {
		case 1:
			add_time.setText(DateUtil.formatDate(secletTimeLong) + " 上午"
					+ "8:00~12:00");
			break;
		case 2:
			add_time.setText(DateUtil.formatDate(secletTimeLong) + " 下午"
					+ "13:00~17:00");
			break;
		case 3:
			add_time.setText(DateUtil.formatDate(secletTimeLong) + " 晚上"
					+ "18:00~22:00");
			break;
		default:
			break;

		}

	}

	/**
	 * Opens at today's date. Choosing a date clears timeStr and writes only the date into
	 * acc_time, so a time must be picked again.
	 */
	public void initDatePickerDialog() {
		Calendar calender = Calendar.getInstance();
		int year = calender.get(Calendar.YEAR);
		int monthOfYear = calender.get(Calendar.MONTH);
		int dayOfMonth = calender.get(Calendar.DATE);
		// set DatePickerDialog
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						dateStr = "";
						timeStr = "";
						String m, d;
						// The picker's month is zero-based, hence the +1. For example, month 2 and
						// day 5 become "03" and "05".
						if (month + 1 < 10) {
							m = "0" + (month + 1);
						} else {
							m = (month + 1) + "";
						}
						if (dayOfMonth < 10) {
							d = "0" + dayOfMonth;
						} else {
							d = dayOfMonth + "";
						}
						dateStr = year + "-" + m + "-" + d;
						acc_time.setText(dateStr);
					}

				}, year, monthOfYear, dayOfMonth);
		mDatePickerDialog.show();
	}

	/**
	 * Uses a 24-hour picker that starts at the current time. The chosen time is appended to the
	 * existing dateStr in acc_time, and the clear button is shown.
	 */
	public void initTimePickerDialog() {
		Calendar calender = Calendar.getInstance();
		int hourOfDay = calender.get(Calendar.HOUR_OF_DAY);
		int minute = calender.get(Calendar.MINUTE);
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker tp, int hourOfDay,
							int minute) {
						String h, min;
						// Pads to two digits, so 9 and 5 give "09:05".
						if (hourOfDay < 10) {
							h = "0" + hourOfDay;
						} else {
							h = "" + hourOfDay;
						}
						if (minute < 10) {
							min = "0" + minute;
						} else {
							min = "" + minute;
						}
						timeStr = h + ":" + min;
						acc_time.setText(dateStr + " " + timeStr);

						del.setVisibility(View.VISIBLE);
					}
				}, hourOfDay, minute, true);
		mTimePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			submit();
			break;
		case R.id.btn_last:
			finish();
			break;
		case R.id.iv_date:
			initDatePickerDialog();
			break;
		case R.id.del:
			// Clears the text and both parts together, so the time button again asks for a date
			// first.
			acc_time.setText("");
			dateStr = "";
			timeStr = "";
			del.setVisibility(View.GONE);
			break;
		case R.id.iv_time1:
			// A time on its own is not allowed, because acc_time is built as dateStr plus timeStr.
			if (!TextUtils.isEmpty(dateStr)) {
				initTimePickerDialog();

			} else {
				ToastUtil.showLongToast(mContext, "先选择日期");
			}
			break;
		case R.id.rl_sel_address:
			// The dialog is built once and reused. Building it also creates leftButton and
			// addressAdapter, which the next lines need. Every opening resets the adapter to the
			// top level with no province or city index, and hides the back button.
			if (addressDialog == null) {
				addressDialog = getAddressDialog();
			}
			leftButton.setVisibility(View.INVISIBLE);
			addressAdapter.setProvinceIndex(-1);
			addressAdapter.setCityIndex(-1);
			addressAdapter.setState(0);
			dialogState = 0;
			// Hands the current province, city and district, plus a lambda that writes them back
			// into the fields, to AddressAdapter.restoreOnCancel before showing the dialog.
			AddressAdapter.restoreOnCancel(addressDialog, province, city, district,
					(p, c, d) -> { province = p; city = c; district = d; });
			addressDialog.show();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks in this order: acc_time is set, a time was picked, the pickup is not after the slot
	 * start, an address was chosen, and a detail address was entered. Only when every check passes
	 * is insertAddition called.
	 */
	public void submit() {
		if (TextUtils.isEmpty(acc_time.getText().toString())) {
			ToastUtil.showLongToast(mContext, "请设置接人时间");
		} else if (TextUtils.isEmpty(timeStr)) {
			ToastUtil.showLongToast(mContext, "请设置接人具体时间点");
		} else {
			// Each day part compares the pickup instant with the slot's start on the appointment
			// date, both parsed by DateUtil.getLong1. An equal time passes. For example, with an
			// afternoon slot, a pickup at 13:30 on the same day is above 13:00 and is rejected,
			// while 12:00 passes. When dayPart is outside 1..3, no check runs.
			if (dayPart == 1) {
				// 当预约的时间为上午
				long link = DateUtil.getLong1(acc_time.getText().toString());
				long add = DateUtil.getLong1(DateUtil
						.formatDate2(secletTimeLong)
						+ " 08:00");
				if (link > add) {
					ToastUtil.showLongToast(mContext, "接人时间必须在加号之前");
					return;
				}
			}
			if (dayPart == 2) {
				// 当预约的时间为下午
				long link = DateUtil.getLong1(acc_time.getText().toString());
				long add = DateUtil.getLong1(DateUtil
						.formatDate2(secletTimeLong)
						+ " 13:00");
				if (link > add) {
					ToastUtil.showLongToast(mContext, "接人时间必须在加号之前");
					return;
				}
			}
			if (dayPart == 3) {
				// 当预约时间为晚上
				long link = DateUtil.getLong1(acc_time.getText().toString());
				long add = DateUtil.getLong1(DateUtil
						.formatDate2(secletTimeLong)
						+ " 18:00");
				if (link > add) {
					ToastUtil.showLongToast(mContext, "接人时间必须在加号之前");
					return;
				}
			}
			if (TextUtils.isEmpty(tv_sel_address.getText().toString())) {
				ToastUtil.showLongToast(mContext, "选择接人地址");
			} else if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
				ToastUtil.showLongToast(mContext, "填写接人详细地址");
			} else {
				// The addition is filed with the appointment date, not with the pickup time.
				String orderDate = DateUtil.formatDateHMSMsg(secletTimeLong);
				// 填加附加服务
				mAdditionController.insertAddition(customerId, expertId,
						patientId, departmentId, dayPart, orderDate,
						new SimpleCallback() {
							@Override
							public void onCallback(Object res) {
								// A null result is treated as a network or service error. A
								// JsonResultEntity carries a server message, which is shown as a
								// toast. Any other result is cast to AdditionResEntity, and its
								// order id is used for the second request.
								if (res == null) {
									ToastUtil
											.showLongToast(
													mContext,
													R.string.tip_network_or_service_error);
								} else {
									if (res instanceof JsonResultEntity) {
										JsonResultEntity mJsonResultEntity = (JsonResultEntity) res;
										ToastUtil
												.showLongToast(
														mContext,
														mJsonResultEntity
																.getMessage()
																.toString());
									} else {
										AdditionResEntity mAdditionResEntity = (AdditionResEntity) res;
										// 接人时间填到陪诊表单
										submitAccompany(mAdditionResEntity);

									}
								}
							}
						});
			}
		}
	}

	// 接人时间填到陪诊表单
	private void submitAccompany(AdditionResEntity mAdditionResEntity) {
		// By this point submit has ensured acc_time holds a date and a "HH:mm" time, so appending
		// ":00" supplies the seconds.
		String orderDate = acc_time.getText().toString() + ":00";
		mAdditionController.insertAccompany(
				mAdditionResEntity.getAdditionOrderId(), province, city,
				district, et_detail_address.getText().toString(), orderDate,
				new SimpleCallback() {
					@Override
					public void onCallback(Object res) {
						if (res == null) {
							ToastUtil
									.showLongToast(
											mContext,
											R.string.tip_network_or_service_error);
						} else {
							if (res instanceof JsonResultEntity) {
								JsonResultEntity mJsonResultEntity = (JsonResultEntity) res;
								// Only a successful result sets RESULT_OK and closes the screen.
								// The server message is shown either way.
								if (mJsonResultEntity.isResult()) {
									setResult(RESULT_OK);
									finish();
								}
								ToastUtil.showLongToast(mContext,
										mJsonResultEntity.getMessage()
												.toString());
							}
						}
					}
				});
	}

	/**
	 * Builds the province/city/district picker and assigns the leftButton and addressAdapter
	 * fields that onClick uses.
	 */
	private Dialog getAddressDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.address_dialog, null);
		leftButton = (LinearLayout) contentView.findViewById(R.id.btn_left);
		ListView list_view = (ListView) contentView
				.findViewById(R.id.list_view);
		addressAdapter = new AddressAdapter(this, new AddressAdapter.AddressCallBack() {

			@Override
			public void callBack(int state, String name, boolean isOver) {
				// A state of 1 stores the province and a state of 2 stores the city, each showing
				// the back button. Any other state stores the district, resets the adapter, closes
				// the dialog and shows the three parts joined by spaces.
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
				// When the adapter reports the selection is complete, district is cleared and the
				// label shows only province and city, followed by a trailing space.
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
					// Steps back one level. Reaching 0 hides the button again; going from 2 to 1
					// keeps it visible.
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
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// The search key is consumed here. Other keys, including back, return false and
				// keep their normal handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {

					return true;
				}
				return false;
			}
		});
		return dialog;
	}

	/**
	 * Checking the box copies the user's saved province, city, district and street address from
	 * ConfigDao into the fields and the views. Unchecking it clears all of them.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.check_my_address) {
			if (isChecked) {
				province = ConfigDao.getInstance().getUserProvince();
				city = ConfigDao.getInstance().getUserCity();
				district = ConfigDao.getInstance().getUserDistrict();
				tv_sel_address.setText(ConfigDao.getInstance()
						.getUserProvince()
						+ " "
						+ ConfigDao.getInstance().getUserCity()
						+ " "
						+ ConfigDao.getInstance().getUserDistrict());
				et_detail_address.setText(ConfigDao.getInstance()
						.getUserAddress());
			} else {
				tv_sel_address.setText("");
				province = "";
				city = "";
				district = "";
				et_detail_address.setText("");
			}
		}
	}

}
