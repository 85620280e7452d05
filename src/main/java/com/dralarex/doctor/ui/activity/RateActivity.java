/*
 * Shows or collects a rating of two or three criteria plus a written opinion for one RateEntity
 * passed in the intent. The SHOW_TYPE extra picks the mode: send mode starts every bar at five
 * stars with an editable opinion and a submit button, show mode disables the bars, hides the
 * button and displays stored scores. The entity's type picks the title, the criterion labels and
 * which entity fields are read or written. Scores are kept as star counts times 20: sendRate
 * multiplies the bars' ratings by 20, and show mode divides stored values by 20. A successful
 * submit sets RESULT_OK and closes the screen.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.ToastUtil;

public class RateActivity extends BaseActivity {

    private Dialog dialog;
    /**
     * Intent extra keys: RATE_ENTITY holds the Serializable RateEntity, SHOW_TYPE holds the mode
     * code.
     */
    public static final String RATE_ENTITY = "rateEntity";
    public static final String SHOW_TYPE = "show_type";
    /**
     * Entity type codes compared with rateEntity.getType() to choose title, labels and score
     * fields.
     */
    public static final int MY_DOCTOR = 1;
    public static final int MY_VIDEO = 2;
    public static final int MY_DIAGNOISIS = 3;
    public static final int MY_ACCOMPANY = 4;
    /**
     * Mode codes for the SHOW_TYPE extra.
     */
    public static final int SEND_RATE_TYPE = 1;
    public static final int SHOW_RATE_TYPE = 2;
    private int showType;
    private RateEntity rateEntity;
    private HomeController mHomeController;
    private TextView tv_rate_1, tv_rate_2, tv_rate_3, tv_show_suggestion;
    private RatingBar rb_rate_1, rb_rate_2, rb_rate_3;
    private Button btn_submit;
    private EditText et_suggestion;
    private LinearLayout rl_show_suggestion, ll_btn;
    private LinearLayout rl_suggestion;
    private RelativeLayout rl_rate_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        initUi();
        initData();
    }

    @Override
    public void initUi() {
        tv_rate_1 = (TextView) findViewById(R.id.tv_rate_1);
        tv_rate_2 = (TextView) findViewById(R.id.tv_rate_2);
        tv_rate_3 = (TextView) findViewById(R.id.tv_rate_3);
        rb_rate_1 = (RatingBar) findViewById(R.id.rb_rate_1);
        rb_rate_2 = (RatingBar) findViewById(R.id.rb_rate_2);
        rb_rate_3 = (RatingBar) findViewById(R.id.rb_rate_3);
        rl_rate_3 = (RelativeLayout) findViewById(R.id.rl_rate_3);
        rl_suggestion = (LinearLayout) findViewById(R.id.rl_suggestion);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        rl_show_suggestion = (LinearLayout) findViewById(R.id.rl_show_suggestion);
        tv_show_suggestion = (TextView) findViewById(R.id.tv_show_suggestion);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        dialog = CustomDialog.getProgressDialog(this, null, null);
    }

    @Override
    void initData() {
        // A missing extra gives 0, which matches neither mode, so no mode-specific setup runs.
        showType = getIntent().getIntExtra(SHOW_TYPE, 0);
        rateEntity = (RateEntity) getIntent()
                .getSerializableExtra(RATE_ENTITY);
        // Any type other than the four codes skips initTitleBar.
        switch (rateEntity.getType()) {
            case MY_DOCTOR:
                initTitleBar(1,
                        R.string.rate_my_doctor, -1);
                break;
            case MY_VIDEO:
                initTitleBar(1, R.string.rate_video, -1);
                break;
            case MY_DIAGNOISIS:
                initTitleBar(1, R.string.rate_add, -1);
                break;
            case MY_ACCOMPANY:
                initTitleBar(1, R.string.rate_acc, -1);
                break;
            default:
                break;

        }
        mHomeController = new HomeController();
        switch (showType) {
            case SEND_RATE_TYPE:
                // Send mode makes the bars show a concrete rating and starts them at 5, so the
                // user lowers scores rather than raising them.
                rb_rate_1.setIndeterminate(false);
                rb_rate_2.setIndeterminate(false);
                rb_rate_3.setIndeterminate(false);
                rb_rate_1.setRating(5);
                rb_rate_2.setRating(5);
                rb_rate_3.setRating(5);
                rl_suggestion.setVisibility(View.VISIBLE);
                rl_show_suggestion.setVisibility(View.GONE);
                initDateWithRateTypeForSend();
                break;
            case SHOW_RATE_TYPE:
                // Disabled bars only display scores; hiding the button row means sendRate cannot
                // be reached in show mode.
                rb_rate_1.setEnabled(false);
                rb_rate_2.setEnabled(false);
                rb_rate_3.setEnabled(false);
                rl_suggestion.setVisibility(View.GONE);
                rl_show_suggestion.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.GONE);
                initDateWithRateTypeForShow();

                break;
            default:
                break;
        }
    }

    private void initDateWithRateTypeForShow() {
        if (rateEntity == null)
            finish();
        // A null or empty opinion is shown as "无" instead of a blank field.
        if ("".equals(rateEntity.getOpinion())
                || rateEntity.getOpinion() == null) {
            tv_show_suggestion.setText("无");
        } else {
            tv_show_suggestion.setText(rateEntity.getOpinion());
        }

        switch (rateEntity.getType()) {
            case MY_DOCTOR:
                tv_rate_1.setText(R.string.doc_rate_1);
                tv_rate_2.setText(R.string.doc_rate_2);
                tv_rate_3.setText(R.string.doc_rate_3);

                // Stored scores are star counts times 20, so a stored 80 shows as 4 stars.
                rb_rate_1.setRating(rateEntity.getDocAbility() / 20);
                rb_rate_2.setRating(rateEntity.getDocPositive() / 20);
                rb_rate_3.setRating(rateEntity.getDocTimely() / 20);

                break;
            case MY_VIDEO:
                tv_rate_1.setText(R.string.video_rate_1);
                tv_rate_2.setText(R.string.video_rate_2);
                tv_rate_3.setText(R.string.video_rate_3);

                rb_rate_1.setRating(rateEntity.getVideoAbility() / 20);
                rb_rate_2.setRating(rateEntity.getVideoPositive() / 20);
                rb_rate_3.setRating(rateEntity.getVideoQuality() / 20);
                break;
            case MY_DIAGNOISIS:
                tv_rate_1.setText(R.string.diagnosis_rate_1);
                tv_rate_2.setText(R.string.diagnosis_rate_2);
                // Diagnosis has only two criteria, so the third row is hidden and its bar is not
                // used.
                rl_rate_3.setVisibility(View.GONE);

                rb_rate_1.setRating(rateEntity.getDiagnosisService() / 20);
                rb_rate_2.setRating(rateEntity.getDiagnosisPositive() / 20);
                break;
            case MY_ACCOMPANY:
                tv_rate_1.setText(R.string.accompany_rate_1);
                tv_rate_2.setText(R.string.accompany_rate_2);
                tv_rate_3.setText(R.string.accompany_rate_3);

                rb_rate_1.setRating(rateEntity.getAccompanyService() / 20);
                rb_rate_2.setRating(rateEntity.getAccompanyPersonnel() / 20);
                rb_rate_3.setRating(rateEntity.getAccompanyPositive() / 20);

                break;

            default:
                break;

        }
    }

    /**
     * Send mode only sets the labels; the bars keep the 5-star start set in initData.
     */
    private void initDateWithRateTypeForSend() {
        if (rateEntity == null)
            finish();
        switch (rateEntity.getType()) {
            case MY_DOCTOR:
                tv_rate_1.setText(R.string.doc_rate_1);
                tv_rate_2.setText(R.string.doc_rate_2);
                tv_rate_3.setText(R.string.doc_rate_3);
                break;
            case MY_VIDEO:
                tv_rate_1.setText(R.string.video_rate_1);
                tv_rate_2.setText(R.string.video_rate_2);
                tv_rate_3.setText(R.string.video_rate_3);
                break;
            case MY_DIAGNOISIS:
                tv_rate_1.setText(R.string.diagnosis_rate_1);
                tv_rate_2.setText(R.string.diagnosis_rate_2);
                rl_rate_3.setVisibility(View.GONE);
                break;
            case MY_ACCOMPANY:
                tv_rate_1.setText(R.string.accompany_rate_1);
                tv_rate_2.setText(R.string.accompany_rate_2);
                tv_rate_3.setText(R.string.accompany_rate_3);
                break;

            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                sendRate();
                break;

            default:
                break;
        }
    }

    private void sendRate() {
        // Ratings are floats and are scaled by 20 then truncated to int, e.g. 4.5 stars gives 90
        // and 3 stars gives 60.
        int rate_1 = (int) (rb_rate_1.getRating() * 20);
        int rate_2 = (int) (rb_rate_2.getRating() * 20);
        int rate_3 = (int) (rb_rate_3.getRating() * 20);
        // The opinion is taken as typed and may be an empty string.
        rateEntity.setOpinion(et_suggestion.getText().toString());
        switch (rateEntity.getType()) {
            case MY_DOCTOR:
                rateEntity.setDocAbility(rate_1);
                rateEntity.setDocPositive(rate_2);
                rateEntity.setDocTimely(rate_3);
                break;
            case MY_VIDEO:
                rateEntity.setVideoAbility(rate_1);
                rateEntity.setVideoPositive(rate_2);
                rateEntity.setVideoQuality(rate_3);
                break;
            // Diagnosis writes only two scores, matching its hidden third row.
            case MY_DIAGNOISIS:
                rateEntity.setDiagnosisService(rate_1);
                rateEntity.setDiagnosisPositive(rate_2);
                break;
            case MY_ACCOMPANY:
                rateEntity.setAccompanyService(rate_1);
                rateEntity.setAccompanyPersonnel(rate_2);
                rateEntity.setAccompanyPositive(rate_3);
                break;

            default:
                break;

        }
        dialog.show();
        // A null reply shows the generic error and keeps the screen open; a Boolean reply,
        // whatever its value, counts as success, sets RESULT_OK and closes; a JsonResultEntity
        // shows the server's message and keeps the screen open so the user can resubmit.
        mHomeController.sendRate(rateEntity, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                dialog.dismiss();
                if (data == null) {
                    ToastUtil.showShortToast(RateActivity.this,
                            R.string.tip_network_or_service_error);

                } else {
                    if (data instanceof Boolean) {
                        ToastUtil.showShortToast(RateActivity.this, "评价成功！");
                        setResult(RESULT_OK);

                        finish();
                    } else if (data instanceof JsonResultEntity) {
                        ToastUtil.showShortToast(RateActivity.this,
                                ((JsonResultEntity) data).getMessage()
                                        .toString());

                    }
                }
            }
        });

    }

}
