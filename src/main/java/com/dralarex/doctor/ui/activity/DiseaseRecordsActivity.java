/*
 * Lets the user tick known diseases and allergies for an account and sends the selection to the
 * server. initData reads the type and optional userInfo extras and fetches the disease list. The
 * allergen list is fetched only after the disease list loads, so the progress dialog shown at the
 * start stays up until the second request returns or the first one fails. Each list becomes one
 * checkbox row per entry, and check changes keep the two id lists in step with the ticked rows.
 * submit puts those ids and the injury-site text into the account entity and, depending on type,
 * calls one controller request.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.CommonAllergnEntity;
import com.dralarex.doctor.entity.CommonDiseaseEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历页面
 *
 */
public class DiseaseRecordsActivity extends BaseActivity {
	/**
	 * Containers that receive one inflated row per disease and per allergen; rows are only ever
	 * appended.
	 */
	private LinearLayout ll_disease;
	private LinearLayout ll_allergic;
	private Button mBtnSubmit;
	private HomeController mHomeController;
	/**
	 * The account being saved: the userInfo extra if present, otherwise a new entity carrying only
	 * the current user id.
	 */
	private SimpleAccountEntity mSimpleAccountEntity;
	private LoginController mLoginController;

	// 当前页面传入的type
	private int type = 0;
	/**
	 * Replaced wholesale by the server result in the fetch callbacks; the rows' listeners index
	 * into these lists by position.
	 */
	private List<CommonDiseaseEntity> disease_list;
	private List<CommonAllergnEntity> allergn_list;

	/**
	 * Ids of currently ticked entries, seeded from entries with isHad == 1 when rows are built and
	 * then updated by the checkbox listeners.
	 */
	private List<Long> dis_ids_list;
	private List<Long> ale_ids_list;
	// 伤口部位
	private String ingury;

	/**
	 * Progress dialog covering the two list fetches; submit uses the base-class loading dialog
	 * instead.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_disease_records);

		initUi();
		initData();

	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.disease_records_title, -1);
		dialog = CustomDialog.getProgressDialog(DiseaseRecordsActivity.this,
				null, null);
		ll_disease = (LinearLayout) findViewById(R.id.ll_disease);
		ll_allergic = (LinearLayout) findViewById(R.id.ll_allergic);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	void initData() {
		mHomeController = new HomeController();
		disease_list = new ArrayList<CommonDiseaseEntity>();
		allergn_list = new ArrayList<CommonAllergnEntity>();
		dis_ids_list = new ArrayList<Long>();
		ale_ids_list = new ArrayList<Long>();
		initLoadingDialog(null, null);
		mLoginController = LoginController.getInstance();
		// type picks the request in submit: 0 completes user info, 1 creates a child account, 2
		// edits an account, 4 edits while logged in; any other value makes submit do nothing after
		// its network check.
		type = getIntent().getIntExtra("type", 0);
		// 未传入userInfo时 只设置当前用户id
		mSimpleAccountEntity = (SimpleAccountEntity) getIntent()
				.getSerializableExtra("userInfo");
		if (mSimpleAccountEntity == null) {
			mSimpleAccountEntity = new SimpleAccountEntity();
			mSimpleAccountEntity.setId(ConfigDao.getInstance().getUserId());
		}
		getDiseaseList();
	}

	/**
	 * 获取过敏源列表
	 */
	public void getAllergenList() {

		mLoginController.getAllergnList(new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// The allergen fetch is the last step of the chain started in getDiseaseList, so
				// it closes the shared progress dialog on every outcome.
				dialog.dismiss();
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext,
							res.getMessage().toString());
				} else {

					// Any result that is neither null nor a JsonResultEntity is taken to be the
					// allergen list.
					allergn_list = (List<CommonAllergnEntity>) data;
					refreshAllergnList();
				}
			}
		});
	}


	/**
	 * 获得疾病列表
	 */
	public void getDiseaseList() {
		// On success this dialog is left open for getAllergenList to dismiss; only the two failure
		// branches below close it.
		dialog.show();
		mLoginController.getDiseaseList(new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					dialog.dismiss();
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					dialog.dismiss();
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext,
							res.getMessage().toString());
				} else {

					disease_list = (List<CommonDiseaseEntity>) data;
					refreshDiseaseList();			
					// Allergens are loaded only after diseases succeed, so a failed disease fetch
					// leaves the allergen section empty.
					getAllergenList();      //在这里调用获取过敏源
				}
			}
		});
	}

	/**
	 * 更新疾病列表
	 */
	public void refreshDiseaseList() {
		for (int i = 0; i < disease_list.size(); i++) {
			// Copied into a final local so the listener below refers to the row's own index, not
			// the loop variable.
			final int position = i;
			View view = View.inflate(DiseaseRecordsActivity.this,
					R.layout.item_records, null);
			CheckBox disease_ckeck = (CheckBox) view
					.findViewById(R.id.check_record);
			TextView disease_text = (TextView) view
					.findViewById(R.id.tv_record);
			final EditText et_record = (EditText) view.findViewById(R.id.et_record);
			// The injury-site field starts visible only on the row titled "外伤" when that entry is
			// already marked as had; ingury is seeded with the stored position so an unchanged
			// value is sent back on submit.
			if (disease_list.get(i).getTitle().trim().equals("外伤") && disease_list.get(i).getIsHad() == 1) {
				et_record.setVisibility(View.VISIBLE);
				et_record.setText(disease_list.get(i).getPosition());
				ingury = disease_list.get(i).getPosition();
			} else {
				et_record.setVisibility(View.GONE);
			}

			// Every row gets this watcher, but only the "外伤" row ever shows its field, so ingury
			// follows what is typed there.
			et_record.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int count, int after) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ingury = s.toString();
				}
			});
			disease_text.setText(disease_list.get(i).getTitle());
			// The box is checked before its listener is attached, so this initial check does not
			// fire the listener and the id is added exactly once.
			if (disease_list.get(i).getIsHad() == 1) {
				disease_ckeck.setChecked(true);
				dis_ids_list.add(disease_list.get(i).getId());
			}
			disease_ckeck.setTag(i);
			disease_ckeck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Checking a row reveals the text field only for the "外伤" entry;
							// unchecking any row hides its field and drops its id.
							if (isChecked) {
								if (disease_list.get(position).getTitle()
										.trim().equals("外伤")) {
									et_record.setVisibility(View.VISIBLE);
								} else {
									et_record.setVisibility(View.GONE);
								}
								dis_ids_list.add(disease_list.get(position)
										.getId());
							} else {
								et_record.setVisibility(View.GONE);
								// Long.valueOf makes List.remove(Object) run instead of
								// remove(int): unticking id 1002 removes that value rather than
								// trying to remove index 1002.
								dis_ids_list.remove(Long.valueOf(disease_list.get(position)
										.getId()));
							}
						}
					});
			ll_disease.addView(view);
		}
	}

	/**
	 * 假测试数据
	 */
	public void getDTestData() {
		// Appends three fixed entries with ids 1001 to 1003 to whatever disease_list already
		// holds.
		CommonDiseaseEntity entity1 = new CommonDiseaseEntity();
		entity1.setId(1001l);
		entity1.setTitle("高血压");

		CommonDiseaseEntity entity2 = new CommonDiseaseEntity();
		entity2.setId(1002l);
		entity2.setTitle("心脏病");

		CommonDiseaseEntity entity3 = new CommonDiseaseEntity();
		entity3.setId(1003l);
		entity3.setTitle("糖尿病");

		disease_list.add(entity1);
		disease_list.add(entity2);
		disease_list.add(entity3);

	}

	/**
	 * 假测试数据
	 */
	public void getATestData() {
		// Appends three fixed allergen entries with ids 2001 to 2003 to allergn_list.
		CommonAllergnEntity entity1 = new CommonAllergnEntity();
		entity1.setId(2001l);
		entity1.setName("青霉素");

		CommonAllergnEntity entity2 = new CommonAllergnEntity();
		entity2.setId(2002l);
		entity2.setName("磺胺类");

		CommonAllergnEntity entity3 = new CommonAllergnEntity();
		entity3.setId(2003l);
		entity3.setName("红霉素");

		allergn_list.add(entity1);
		allergn_list.add(entity2);
		allergn_list.add(entity3);
	}

	/**
	 * 更新过敏源列表
	 */
	public void refreshAllergnList() {
		// Same row-building scheme as the disease list, without an injury-site field.
		for (int i = 0; i < allergn_list.size(); i++) {
			final int position = i;
			View view = View.inflate(DiseaseRecordsActivity.this,
					R.layout.item_records, null);
			CheckBox disease_ckeck = (CheckBox) view
					.findViewById(R.id.check_record);
			TextView disease_text = (TextView) view
					.findViewById(R.id.tv_record);
			disease_text.setText(allergn_list.get(i).getName());
			if (allergn_list.get(i).getIsHad() == 1) {
				disease_ckeck.setChecked(true);
				ale_ids_list.add(allergn_list.get(i).getId());
			}

			disease_ckeck.setTag(i);
			disease_ckeck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Adds the id on check and removes it by value on uncheck, as in the
							// disease rows.
							if (isChecked)
								ale_ids_list.add(allergn_list.get(position)
										.getId());
							else
								ale_ids_list.remove(Long.valueOf(allergn_list.get(position)
										.getId()));
						}
					});
			ll_allergic.addView(view);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				submit();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交病历信息
	 */
	public void submit() {
		// 检查网络
		if (!AppUtils.netState(DiseaseRecordsActivity.this)) {
			// Without a network the method returns before touching the entity, so nothing is sent.
			ToastUtil.showLongToast(DiseaseRecordsActivity.this, "当前网络不可用，请稍后再试");
			return;
		}

		// The entity receives the current id lists and injury text on every submit, just before
		// the request.
		mSimpleAccountEntity.setAle_ids_list(ale_ids_list);
		mSimpleAccountEntity.setDis_ids_list(dis_ids_list);
		mSimpleAccountEntity.setPosition(ingury);

		switch (type) {
			case 0: // 完善信息
				showLoadingDialog();
				mLoginController.completeUserInfo(mSimpleAccountEntity,
						new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								dismissLoadingDialog();
								// For completeUserInfo, null means the request failed; otherwise
								// the result flag of the JsonResultEntity decides success.
								if (data == null) {
									ToastUtil
											.showLongToast(mContext, R.string.tip_network_or_service_error);
								} else {
									JsonResultEntity res = (JsonResultEntity) data;
									if (res != null) {
										if (res.isResult()) {
											// Opens MainActivity before closing this screen.
											Intent main = getIntent(MainActivity.class);
											startActivity(main);
											setResult(RESULT_OK);
											finish();
										} else {
											ToastUtil.showLongToast(mContext, res
													.getMessage().toString());
										}
									}
								}

							}
						});
				break;
			case 1: // 新建子账号
				showLoadingDialog();
				mHomeController.createChildAccount(mSimpleAccountEntity,
						new SimpleCallback() {

							@Override
							public void onCallback(Object data) {
								dismissLoadingDialog();
								// For createChildAccount the convention is reversed: null data
								// means success, and any other data is read as a JsonResultEntity
								// carrying the error message.
								if (data == null) {
									// Stores the entity's non-empty address parts locally before
									// closing.
									setAddress();
									ToastUtil
											.showLongToast(mContext, "创建成功");
									setResult(RESULT_OK);
									finish();
								} else {
									JsonResultEntity res = (JsonResultEntity) data;
									ToastUtil.showLongToast(mContext, res
											.getMessage().toString());
								}
							}
						});
				break;
			case 2: // 编辑账号
				showLoadingDialog();
				// Equal ids mean the account being edited is the logged-in user's own.
				long id = ConfigDao.getInstance().getUserId();
				if (id == mSimpleAccountEntity.getId()) { // 是个人信息
					mHomeController.editAccount(mSimpleAccountEntity,
							new SimpleCallback() {

								@Override
								public void onCallback(Object data) {
									dismissLoadingDialog();
									if (data == null) {
										setAddress();
										ToastUtil.showLongToast(mContext,
												"编辑成功");
										setResult(RESULT_OK);
										finish();
									} else {
										JsonResultEntity res = (JsonResultEntity) data;
										ToastUtil.showLongToast(mContext, res
												.getMessage().toString());
									}
								}
							});
				} else if (ConfigDao.getInstance().isMaster()) { // 是子账号
					// Reached only for a master user editing another account; on success the
					// locally stored address is left untouched.
					mHomeController.editChildAccount(mSimpleAccountEntity,
							new SimpleCallback() {

								@Override
								public void onCallback(Object data) {
									dismissLoadingDialog();
									if (data == null) {
										ToastUtil.showLongToast(mContext,
												"编辑成功");
										setResult(RESULT_OK);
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

			case 4: // 已登录 编辑
				// Uses the same null-means-success convention as the other edit requests.
				mHomeController.editSimple(mSimpleAccountEntity,
						new SimpleCallback() {

							@Override
							public void onCallback(Object data) {
								dismissLoadingDialog();
								if (data == null) {
									ToastUtil.showLongToast(mContext, "编辑成功");
									setResult(RESULT_OK);
									finish();
								} else {
									JsonResultEntity res = (JsonResultEntity) data;
									ToastUtil.showLongToast(mContext, res
											.getMessage().toString());
								}
							}
						});
				break;

			default:
				break;
		}
	}

	/**
	 * Writes each of province, city, district and address to ConfigDao only when it is non-null
	 * and non-empty, so a blank field keeps the previously stored value.
	 */
	private void setAddress() {
		if (mSimpleAccountEntity != null) {
			if (mSimpleAccountEntity.getProvince() != null
					&& !"".equals(mSimpleAccountEntity.getProvince())) {
				ConfigDao.getInstance().setUserProvince(
						mSimpleAccountEntity.getProvince());
			}
			if (mSimpleAccountEntity.getCity() != null
					&& !"".equals(mSimpleAccountEntity.getCity())) {
				ConfigDao.getInstance().setUserCity(
						mSimpleAccountEntity.getCity());
			}
			if (mSimpleAccountEntity.getDistrict() != null
					&& !"".equals(mSimpleAccountEntity.getDistrict())) {
				ConfigDao.getInstance().setUserDistrict(
						mSimpleAccountEntity.getDistrict());
			}
			if (mSimpleAccountEntity.getAddress() != null
					&& !"".equals(mSimpleAccountEntity.getAddress())) {
				ConfigDao.getInstance().setUserAddress(
						mSimpleAccountEntity.getAddress());
			}
		}
	}
}
