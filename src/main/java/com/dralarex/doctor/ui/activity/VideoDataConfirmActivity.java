/*
 * Loads one video consultation by the "id" intent extra, shows its details, and lets the doctor
 * confirm it or cancel it. onCreate sets the image options, initUi binds the views and click
 * listeners, and initData calls getVideoDetail only for a positive id. The controller callback
 * stores the VideoDetailEntity, and refrshUI fills the text fields, image thumbnails and voice
 * rows from it. Every voice row shares one MediaPlayer and one voiceAnimation field, so a tap on
 * any row stops a clip that is already playing instead of starting a second one. Confirming and
 * cancelling each finish the activity once the server result is true.
 */
package com.dralarex.doctor.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.VideoDetailEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单确认界面
 */
public class VideoDataConfirmActivity extends BaseActivity{
	
	
	/**
	 * Static so that the click listener built inside initDeleteDialog can reach the dialog it
	 * belongs to; it is reassigned on every cancel tap.
	 */
	private static Dialog mDeleteDialog;
	private Button btn_cancel,btn_sure;
	private int status = -1;
	private long currentStartTime ,currentEndTime;
	private long id; // 视频问诊Id
	private VideoController mVideoController;
	private VideoDetailEntity mVideoDetailEntity;
	
	private RelativeLayout rl_depart; // 科室医生布局
	private TextView tv_depart,tv_doc,tv_start_time,tv_end_time,tv_doctor_order_date,tv_consult;
	private ImageView iv_appoint_start,iv_appoint_end;
	private TextView about_body;
	String recorderPath = "";
	private LinearLayout ll_record;
	private LinearLayout ll_upload;
	// 加载图片
	private List<String> imageList;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	
	// 日期选择
	private DatePickerDialog mDatePickerDialog;
	private int year, monthOfYear, dayOfMonth;
	
	private TextView tv_ex_time;
	private TextView tv_no,tv_user,tv_dcotor_suggest;
	private LinearLayout ll_doc_record;
	
	// 加载语音
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Bound to this activity; onLoadVoice uses it to download audio, and playVoice uses its
	 * context for the error toast.
	 */
	private AQuery aq = new AQuery(this);

	AnimationDrawable ad;
	private AnimationDrawable voiceAnimation = null;
	
	private List<String> recordList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_confirm);
		
		// 图片相关
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// empty_icon is shown while loading, for an empty URI and on failure; images are cached in
		// memory and on disc, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_icon)
		.showImageForEmptyUri(R.drawable.empty_icon)
		.showImageOnFail(R.drawable.empty_icon)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.build();
		
		// initUi must run before initData, because the detail callback writes into the views that
		// initUi looks up.
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.data_confirm, -1);
		tv_doctor_order_date = (TextView) findViewById(R.id.tv_doctor_order_date);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		
		rl_depart = (RelativeLayout) findViewById(R.id.rl_depart);
		tv_depart = (TextView) findViewById(R.id.tv_depart);
		tv_doc = (TextView) findViewById(R.id.tv_doc);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		iv_appoint_start = (ImageView) findViewById(R.id.iv_appoint_start);
		iv_appoint_start.setOnClickListener(this);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_consult = (TextView) findViewById(R.id.tv_consult);
		about_body = (TextView) findViewById(R.id.about_body);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		tv_ex_time = (TextView) findViewById(R.id.tv_ex_time);
		
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_dcotor_suggest = (TextView) findViewById(R.id.tv_dcotor_suggest);
		
		ll_doc_record = (LinearLayout) findViewById(R.id.ll_doc_record);
		
	}

	@Override
	void initData() {
		mVideoController = VideoController.getInstance();
		imageList = new ArrayList<String>();
		recordList = new ArrayList<String>();
		// The default is -1 when the extra is missing, so the id > 0 check skips the request and
		// the screen keeps its empty layout.
		id = getIntent().getLongExtra("id", -1);
		if(id > 0){
			getVideoDetail();
		}
	}
	
		/**
		 * Stores today's date in the fields; Calendar.MONTH is zero-based, so January gives
		 * monthOfYear 0.
		 */
		public void initDatePickerDialog() {
		Calendar calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		monthOfYear = calender.get(Calendar.MONTH);
		dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);
	}
        
        public void getVideoDetail(){
        	mVideoController.getVideoDetail(id, new SimpleCallback() {
				public void onCallback(Object data) {
					// The callback has three outcomes: null means a network or service error, a
					// JsonResultEntity carries a server message to show, and anything else is cast
					// to the detail entity.
					if (data == null) {
						ToastUtil.showLongToast(mContext,
								R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
					} else {
						mVideoDetailEntity = (VideoDetailEntity) data;
						refrshUI();
					}
				}
			});
        }
        
        /**
         * Views are appended to ll_record, ll_upload and ll_doc_record without clearing them
         * first, so each call adds another full set of rows.
         */
        public void refrshUI(){
        	tv_depart.setText(mVideoDetailEntity.getDepartmentName());
        	tv_doc.setText(mVideoDetailEntity.getExpertName());
        	tv_start_time.setText(DateUtil.formatDate(mVideoDetailEntity.getExpectStartDate()));
        	tv_end_time.setText(DateUtil.formatDate(mVideoDetailEntity.getExpectEndDate()));
        	tv_doctor_order_date.setText(DateUtil.formatDateMsg(mVideoDetailEntity.getOrderDate()));
        	tv_consult.setText(mVideoDetailEntity.getPatientName());
        	about_body.setText(mVideoDetailEntity.getCustomerText());
        	imageList = mVideoDetailEntity.getCustomerDocumentSmallUrlList();
        	recordList = mVideoDetailEntity.getCustomerAudioUrlList();
        	if(mVideoDetailEntity.getCustomerAudioUrlList() != null && mVideoDetailEntity.getCustomerAudioUrlList().size() != 0){
	        	for(int i = 0 ; i < mVideoDetailEntity.getCustomerAudioUrlList().size() ;i++){
		    		onLoadVoice(7, mVideoDetailEntity.getCustomerAudioUrlList().get(i).replaceAll("\\\\", ""), ll_record);
		    		Log.i("111111", mVideoDetailEntity.getCustomerAudioUrlList().get(i).replaceAll("\\\\", ""));
		    	}
        	}
        	
        	// 添加图片 
        			if (imageList != null && imageList.size() > 0) {// 有图片
        				for (int i=0;i<imageList.size();i++) {// 遍历添加图片
        					View view = View.inflate(this,R.layout.item_upload_data, null);
        					ImageView iv_upload = (ImageView) view.findViewById(R.id.iv_upload);
        					ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        					// The delete button in the shared upload item is hidden because this
        					// screen only shows the images.
        					iv_delete.setVisibility(View.GONE);
        					
        					// 图片监听
        					ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        					// 图片加载
        					imageLoader.displayImage(imageList.get(i).replace("_small","") ,iv_upload, options,animateFirstListener);
        					
        					// 添加图片监听
        					iv_upload.setTag(i);
        					iv_upload.setOnClickListener(new View.OnClickListener() {
        						@Override
        						public void onClick(View v) {
        							int a = (Integer) v.getTag();
        							
        							// 显示
        							Intent intent = new Intent(mContext, ImagePagerActivity.class);
        							// Only the tapped image is passed to the pager, which is why
        							// the start index is always 0.
        							String[] urls = { imageList.get(a).replace("_small","") };
        							intent.putExtra("image_urls", urls);
        							intent.putExtra("image_index", 0);
        							mContext.startActivity(intent);
        						}
        					});
        					
        					ll_upload.addView(view);
        				}
        			}
        			
        	// The case number, customer name and doctor's text come after the images; the doctor's
        	// voice clips then go into their own container, ll_doc_record.
        	tv_no.setText(mVideoDetailEntity.getCode());
        	tv_user.setText(mVideoDetailEntity.getCustomerName());
        	tv_dcotor_suggest.setText(mVideoDetailEntity.getDoctorText());
        	if(mVideoDetailEntity.getDoctorAudioUrlList() != null && mVideoDetailEntity.getDoctorAudioUrlList().size() != 0){
	        	for(int i = 0 ; i < mVideoDetailEntity.getDoctorAudioUrlList().size() ;i++){
		    		onLoadVoice(7, mVideoDetailEntity.getDoctorAudioUrlList().get(i).replaceAll("\\\\", ""), ll_doc_record);
		    		Log.i("111111", mVideoDetailEntity.getDoctorAudioUrlList().get(i).replaceAll("\\\\", ""));
		    	}
        	}
        	
        }
	
	
        public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel: 
			initDeleteDialog(mContext); break;
		case R.id.btn_sure: 
			submit();break;
		}
	}
        
        
        public void submit(){
        	// Both expected dates are sent as -1, together with status 4, to the status update.
        	long expectStartDate = -1;
        	long expectEndDate = -1;
    		status = 4;
    		mVideoController.videoUpdateStatus(id, status, expectStartDate, expectEndDate,new SimpleCallback() {
				public void onCallback(Object data) {
					if (data == null) {
						ToastUtil.showLongToast(mContext,
								R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
						// The server message is shown in every case, but the screen closes only
						// when the result flag is true.
						if(res.isResult()){
							finish();
						}
					}
				}
			});
        }
	
        
        public void initDeleteDialog(Context context){
			// CustomDialog reports its buttons through the codes 12345 and 54321; only 54321 leads
			// to the delete request.
			mDeleteDialog = CustomDialog.creatDeleteDialog(context, context.getString(R.string.sure_cancel_tip), null, context.getString(R.string.common_cancel), context.getString(R.string.common_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is dismissed before the switch, so it closes whatever the
							// button code is.
							mDeleteDialog.dismiss();
							switch (which) {
							case 12345:
								mDeleteDialog.dismiss();
								break;

							case 54321:
								deleteVideo();
								break;
							}
						}
		  		   	});
			mDeleteDialog.show();
		}
        
        
        // 取消
        public void deleteVideo(){
        	// The same three-way handling as submit: an error toast on null, the message toast
        	// otherwise, and finish only on a true result.
        	mVideoController.deleteVideo(id, new SimpleCallback() {
				public void onCallback(Object data) {
					if (data == null) {
						ToastUtil.showLongToast(mContext,
								R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
						if(res.isResult()){
							finish();
						}
					}
				}
			});
        	
        }
        
        
     // 在布局中加载语音文件
    	public void onLoadVoice(long time, final String path, LinearLayout ll) {
    		View view = View.inflate(this, R.layout.item_voice_data, null);
    		// The clip length in milliseconds is the text between the last "_" and the last ".";
    		// for "a_4500.amr" that is 4500, which integer division makes 4 and shows as "4''". A
    		// segment that is not an integer makes parseInt throw, and the row is not added.
    		String time1 = path.substring(path.lastIndexOf("_") + 1,path.lastIndexOf("."));
    		int time2 = Integer.parseInt(time1);
    		final int time3 = (int)(time2/1000);
    		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
    		final ImageView player = (ImageView) view.findViewById(R.id.player);
    		TextView tv_length =  (TextView) view.findViewById(R.id.tv_length);
    		tv_length.setText(time3+"''");
    		 // 点击播放或停止
    		 			media.setOnClickListener(new View.OnClickListener() {
    		 				@Override
    		 				public void onClick(View v) {
    		 					// The cache file name is the tap time in milliseconds, so each tap
    		 					// builds a new name.
    		 					final String aa = System.currentTimeMillis()+"";
    		 					final File file = new File(FileUtil.getVoiceCaches(),aa);
    		 					if (file.exists() && file.length() > 0 && !file.getName().endsWith(".amr")) {
    		 						playVoice(file, player);
    		 					} else {
    		 						final File file2 = new File(FileUtil.getVoiceCaches(),System.currentTimeMillis() + ".amr");
    		 						Log.i("path", path);
    		 						Log.i("file", file.getAbsolutePath());
    		 						// The clip is downloaded into the cache file, and the file
    		 						// passed to the callback is the one given to playVoice.
    		 						aq.download(path, file,new AjaxCallback<File>() {
    		 									@Override
    		 									public void callback(String url,File file1,AjaxStatus status) {
    		 										file2.renameTo(new File(FileUtil.getVoiceCaches(),aa));
    		 										playVoice(file1, player);
    		 									}
    		 								});
    		 					}
    		 				}
    		 			});
    		 			// Each clip gets its own row, added in the order the URLs appear in the
    		 			// list.
    		 			ll.addView(view);
    	}
    	
    	@Override
    	protected void onPause() {
    		super.onPause();
    		// Stops playback when the screen goes into the background.
    		mediaPlayer.stop();
    	}
    	
    	/**
    	 * 播放语音
    	 * 
    	 * @param file
    	 */
    	private void playVoice(File file, final ImageView view) {
    		try {
    			// The player works as a toggle: an idle player starts the given file, and a
    			// playing one is stopped whichever row was tapped.
    			if (!mediaPlayer.isPlaying()) {
    				String dataSource = file.getAbsolutePath();
    				// reset returns the player to its idle state, so a new data source can be set
    				// after an earlier clip has finished or been stopped.
    				mediaPlayer.reset();
    				mediaPlayer.setDataSource(dataSource);
    				mediaPlayer.prepare();// 准备
    				mediaPlayer.start();
    				view.setImageResource(R.anim.easemob_voice_from_icon);
    				// The cast works because the resource set just above is an animation drawable;
    				// the field keeps it so that a later stop can reach it.
    				voiceAnimation = (AnimationDrawable) view.getDrawable();
    				voiceAnimation.start();
    				// When the clip ends, the animation stops and the icon goes back to the still
    				// playing frame.
    				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						voiceAnimation.stop();
    						view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
    					}
    				});
    			} else {
    				mediaPlayer.stop();
    				voiceAnimation.stop();
    				view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
    			}
    		} catch (Exception e) {
    			// Any failure, such as a missing file or a prepare error, shows a one-second toast
    			// and logs the stack trace instead of crashing.
    			MToast.showToast(aq.getContext(), "声音文件木有了...", 1000);
    			e.printStackTrace();
    		}
    	}
    	
    	/**
    	 * 加载图片监听
    	 */
    	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    		/**
    		 * Static and synchronized, so it is shared by every listener instance: a URI fades in
    		 * only the first time it is shown while the process lives, and later displays appear
    		 * at once.
    		 */
    		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    			if (loadedImage != null) {
    				ImageView imageView = (ImageView) view;
    				boolean firstDisplay = !displayedImages.contains(imageUri);
    				if (firstDisplay) {
    					// Runs a 500 ms fade-in, and only for a bitmap that actually loaded.
    					FadeInBitmapDisplayer.animate(imageView, 500);
    					displayedImages.add(imageUri);
    				}
    			}
    		}
    	}
	
}
