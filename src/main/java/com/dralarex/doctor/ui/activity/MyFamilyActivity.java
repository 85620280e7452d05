/*
 * Lists the signed-in user's family accounts and lets a VIP master account open the screen that
 * creates one. initData branches on ConfigDao.isMaster. A master account fetches its child
 * accounts through HomeController and shows itself first, followed by them. A child account gets a
 * single local entry for itself with no request, and the title bar's right-hand create button is
 * hidden. initData runs from onCreate and again from every onResume, so the list is rebuilt each
 * time the screen comes to the foreground.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ChildAccountEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.MyFamilyAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 医护APP 我的家人，主账号有创建家人和修改家人功能 子账号只有查看家人功能
 */

public class MyFamilyActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Rebuilt from scratch on each load, with the current user always at index 0.
     */
    private List<ChildAccountEntity> accountList;
    private MyFamilyAdapter mMyFamilyAdapter;
    private Dialog dialog;// 提示框
    private View titleView;

    private RelativeLayout rl_create;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
        initUi();
        initData();
    }

    @Override
    public void initUi() {
        initTitleBar(1,
                R.string.my_family,
                R.string.create_families);

        // Shown at the start of each initData run and dismissed in the request callback or in the
        // child-account branch.
        dialog = CustomDialog.getProgressDialog(this, null, null);
        titleView = View.inflate(this, R.layout.layout_my_doctor_title, null);

        mListView = (ListView) findViewById(R.id.my_family_list);
        rl_create = (RelativeLayout) findViewById(R.id.rl_title_bar_right);

    }

    @Override
    void initData() {

        // 判断是主账号还是子账号
        boolean isMaster = ConfigDao.getInstance().isMaster();
        // 在这个activity中不需要关心子账号的isVip是不是为true
        // 如果是主账号 返回用户的子账号
        // 如果是子账号返回当前用户信息

        dialog.show();

        if (isMaster) {

            // With no network the request is skipped, and the screen shows a toast and closes.
            if (AppUtils.netState(this)) {
                // 发送请求
                HomeController c = new HomeController();
                c.getChildAccountList(new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        dialog.dismiss();
                        if (data != null) {
                            // A server error only shows its message, so any list shown earlier
                            // stays in place.
                            if (data instanceof JsonResultEntity) {
                                JsonResultEntity res = (JsonResultEntity) data;
                                ToastUtil.showShortToast(MyFamilyActivity.this,
                                        res.getMessage().toString());
                            } else if (data instanceof List) {


                                accountList = new ArrayList<ChildAccountEntity>();

                                // The current user is built from ConfigDao's id and real name and
                                // added ahead of the children; with two children the list shows
                                // three rows.
                                ChildAccountEntity cae = new ChildAccountEntity();
                                cae.setId(ConfigDao.getInstance().getUserId());
                                cae.setRealName(ConfigDao.getInstance().getRealName());

                                accountList.add(cae);
                                accountList.addAll((List<ChildAccountEntity>) data);

                                // A new adapter replaces the previous one on every reload instead
                                // of updating it.
                                mMyFamilyAdapter = new MyFamilyAdapter(
                                        mContext, accountList);
                                mListView.setAdapter(mMyFamilyAdapter);

                            }
                        }
                    }
                });
            } else {
                ToastUtil.showShortToast(this, getString(R.string.tip_network_or_service_error));
                finish();
            }

        } else {
            // 是子账户
            // 我的家人列表里只显示自己（子账号）
            accountList = new ArrayList<ChildAccountEntity>();

            // A child account sees only itself, built from the same ConfigDao fields as the
            // master's first row.
            ChildAccountEntity cae = new ChildAccountEntity();
            cae.setId(ConfigDao.getInstance().getUserId());
            cae.setRealName(ConfigDao.getInstance().getRealName());

            accountList.add(cae);
            mMyFamilyAdapter = new MyFamilyAdapter(mContext, accountList);
            mListView.setAdapter(mMyFamilyAdapter);
            dialog.dismiss();
            // INVISIBLE hides the create button but keeps its space in the title bar.
            rl_create.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 创建家人
            case R.id.rl_title_bar_right:
                // The adapter stays null for a master until the first list loads, so clicks before
                // that do nothing.
                if (mMyFamilyAdapter != null) {
                    if (!ConfigDao.getInstance().isVip()) {
                        ToastUtil.initNotVipDialog(mContext);
                    } else {
                        Intent intent = new Intent(this, CreateOrUpdateFamilyActivoty.class);
                        // type 1 is passed to the create-or-update screen when it is opened from
                        // the create button.
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
                break;

        }

    }

    @Override
    protected void onResume() {
        // initData runs before super.onResume, so the list reloads each time the screen returns,
        // for example after a family member is created.
        initData();
        super.onResume();
    }
}
