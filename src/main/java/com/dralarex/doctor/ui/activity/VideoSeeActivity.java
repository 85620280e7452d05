/*
 * Shows one video consultation, looked up by the "id" intent extra: department, expected start and
 * end dates, order date, patient, description, customer image thumbnails, and voice clips from the
 * customer and the doctor. onCreate sets up image display options, then initUi binds the views and
 * initData creates the lists; when the id is positive, initData calls getVideoDetail, whose
 * callback stores the VideoDetailEntity and calls refrshUI to fill the screen. Each voice row
 * added by onLoadVoice downloads its clip with AQuery into the voice cache on tap and passes the
 * file to playVoice. All rows share a single MediaPlayer, and a tap either starts playback or
 * stops it. The cancel button opens a confirmation dialog that leads to deleteVideo, which
 * finishes the activity when the server reports success.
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
import android.net.Uri;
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
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.entity.ConsultEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.VideoDetailEntity;
import com.dralarex.doctor.ui.adapter.ConsultAdapter;
import com.dralarex.doctor.ui.adapter.DepartAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VideoSeeActivity extends BaseActivity {

	private TextView tv_depart, tv_start_time, tv_end_time, tv_consult,
			about_body;
	private LinearLayout ll_record, ll_tv_upload, ll_upload;
	private VideoDetailEntity mVideoDetailEntity;
	/**
	 * Both ids stay -1 until refrshUI copies the department and patient ids from the loaded
	 * detail.
	 */
	private long mDepartmentEntityId = -1;
	private long mConsultEntityId = -1;
	/**
	 * imageList and recordList hold the server URLs; the real* lists start as copies, and the
	 * image delete handler moves a URL from realImageList into delImageList.
	 */
	private List<String> delImageList;
	private List<String> delRecordList;
	private List<String> imageList;
	private List<String> realImageList;
	private List<String> recordList;
	private List<String> realRecordList;
	private AdditionController mAdditionController;
	private VideoController mVideoController;
	/**
	 * Static, so every instance of this activity shares it; the dialog's own listener reads it
	 * back to dismiss it, so it has to be assigned before the dialog is shown.
	 */
	private static Dialog mDeleteDialog;
	private List<DepartmentEntity> listDepartment;
	String recorderPath = "";
	private TextView tv_upload;
	private Uri mUri;
	private DisplayImageOptions options;
	private TextView tv_no;
	private TextView tv_user;
	private TextView tv_dcotor_suggest;
	private TextView tv_doctor_order_date;
	private LinearLayout ll_doc_record;
	private RelativeLayout rl_doctor_order;
	private Button btn_cancel;
	private Button btn_submit;
	private long id;
	AnimationDrawable ad;
	private int currentEndTime;
	private int currentStartTime;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private Bitmap headBitmap;
	private ImageView iv_appoint_end;
	private ImageView iv_appoint_start;
	private ConsultAdapter mConsultAdapter;
	private Dialog mConsultDialog;
	private ConsultEntity mConsultEntity;
	private ConsultListEntity mConsultListEntity;
	private DatePickerDialog mDatePickerDialog;
	private DepartAdapter mDepartAdapter;
	private Dialog mDepartDialog;
	private DepartmentEntity mDepartmentEntity;
	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;
	/**
	 * A single player serves every voice row, and its isPlaying state decides whether a tap starts
	 * or stops playback; onPause stops it.
	 */
	private  MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Bound to this activity; it is used for clip downloads and as the context for the playback
	 * error toast.
	 */
	private AQuery aq = new AQuery(this);
	 /**
	  * Holds the animation of the row that last started playback; the stop branch in playVoice
	  * stops this one, whichever row was tapped.
	  */
	 private AnimationDrawable voiceAnimation = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_see);

		// The loader must be initialised before refrshUI calls displayImage; the options show
		// empty_icon as the stub, for an empty URI and on failure, and cache in memory and on
		// disc.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_icon)
				.showImageForEmptyUri(R.drawable.empty_icon)
				.showImageOnFail(R.drawable.empty_icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// initUi must run first, because initData hides btn_cancel and needs the bound view.
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.video_detail_title, -1);
		tv_depart = (TextView) findViewById(R.id.tv_depart);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_consult = (TextView) findViewById(R.id.tv_consult);
		about_body = (TextView) findViewById(R.id.about_body);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		ll_tv_upload = (LinearLayout) findViewById(R.id.ll_tv_upload);
		ll_tv_upload.setOnClickListener(this);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_doctor_order_date = (TextView) findViewById(R.id.tv_doctor_order_date);
		rl_doctor_order = (RelativeLayout) findViewById(R.id.rl_doctor_order);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_dcotor_suggest = (TextView) findViewById(R.id.tv_dcotor_suggest);
		ll_doc_record = (LinearLayout) findViewById(R.id.ll_doc_record);
	}

	@Override
	void initData() {
		mAdditionController = AdditionController.getInstance();
		mVideoController = VideoController.getInstance();
		listDepartment = new ArrayList<DepartmentEntity>();
		imageList = new ArrayList<String>();
		realImageList = new ArrayList<String>();
		delImageList = new ArrayList<String>();
		recordList = new ArrayList<String>();
		realRecordList = new ArrayList<String>();
		delRecordList = new ArrayList<String>();
		// The intent must carry a "status" extra, otherwise equals is called on null and throws
		// NullPointerException.
		if (getIntent().getStringExtra("status").equals("evalue_complete")) {
			btn_cancel.setVisibility(View.GONE);
		}
		// A missing id defaults to -1; only a positive id triggers the fetch, otherwise the views
		// stay empty.
		id = getIntent().getLongExtra("id", -1);
		if (id > 0) {
			getVideoDetail();
		}

	}

	/**
	 * A null result means a network or service failure, a JsonResultEntity carries a server
	 * message to toast, and anything else is cast to VideoDetailEntity and rendered.
	 */
	public void getVideoDetail() {
		mVideoController.getVideoDetail(id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage()
							.toString());
				} else {
					mVideoDetailEntity = (VideoDetailEntity) data;
					refrshUI();
				}
			}

		});
	}

	/**
	 * Appends to the lists and layouts rather than replacing their contents, so each call adds
	 * more rows.
	 */
	public void refrshUI() {
		tv_depart.setText(mVideoDetailEntity.getDepartmentName());
		mDepartmentEntityId = mVideoDetailEntity.getDepartmentId();
		tv_start_time.setText(DateUtil.formatDate(mVideoDetailEntity
				.getExpectStartDate()));
		tv_end_time.setText(DateUtil.formatDate(mVideoDetailEntity
				.getExpectEndDate()));
		// An order date of 0 means the doctor has not set one yet, so fixed placeholder text is
		// shown instead of a formatted date.
		if (mVideoDetailEntity.getOrderDate() != 0) {
			tv_doctor_order_date.setText(DateUtil
					.formatDateMsg(mVideoDetailEntity.getOrderDate()));
		} else {
			tv_doctor_order_date.setText("待医生确认");
		}
		about_body.setText(mVideoDetailEntity.getCustomerText());
		tv_consult.setText(mVideoDetailEntity.getPatientName());
		mConsultEntityId = mVideoDetailEntity.getPatientId();

		// Unlike the audio lists, this list is not null-checked, so addAll throws if the detail
		// has no document list.
		imageList.addAll(mVideoDetailEntity.getCustomerDocumentSmallUrlList());
		realImageList.addAll(mVideoDetailEntity
				.getCustomerDocumentSmallUrlList());
		if (mVideoDetailEntity.getCustomerAudioUrlList() != null) {
			recordList.addAll(mVideoDetailEntity.getCustomerAudioUrlList());
			realRecordList.addAll(mVideoDetailEntity.getCustomerAudioUrlList());
		}
		if (mVideoDetailEntity.getCustomerAudioUrlList() != null&&mVideoDetailEntity.getCustomerAudioUrlList().size()!=0) {
			for (int i = 0; i < mVideoDetailEntity.getCustomerAudioUrlList()
					.size(); i++) {
				onLoadVoice(7, mVideoDetailEntity.getCustomerAudioUrlList()
						.get(i).replaceAll("\\\\", ""), ll_record);
				Log.i("111111", mVideoDetailEntity.getCustomerAudioUrlList()
						.get(i).replaceAll("\\\\", ""));
			}
		}
		if (null != imageList && imageList.size() > 0) {
			for (int i = 0; i < imageList.size(); i++) {
				final View view = View.inflate(this,
						R.layout.item_upload_data, null);
				ImageView iv_upload = (ImageView) view
						.findViewById(R.id.iv_upload);
				final ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				imageList.get(i).replace("_small", "");
				// The full-size image comes from the thumbnail URL with "_small" removed, e.g.
				// ".../p1_small.jpg" becomes ".../p1.jpg".
				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
				imageLoader.displayImage(
						imageList.get(i).replace("_small", ""), iv_upload, options,
						animateFirstListener);
				// The tag stores the row index into imageList, which the delete handler never
				// shrinks, so the indexes stay valid after rows are removed.
				iv_upload.setTag(i);
				iv_upload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int a = (Integer) v.getTag();
						Intent intent = new Intent(mContext,
								ImagePagerActivity.class);
						// The pager receives only the tapped image, so the start index is 0.
						String urls[] = { imageList.get(a).replace("_small", "") };
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", 0);

						mContext.startActivity(intent);

					}
				});
				iv_delete.setTag(i);
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the row from the layout and records the URL as deleted.
						ll_upload.removeView(view);
						int a = (Integer) v.getTag();
						delImageList.add(imageList.get(a));
						realImageList.remove(imageList.get(a));
					}
				});
				// The delete icon is hidden, so on this screen its handler is not reached by
				// tapping.
				iv_delete.setVisibility(View.GONE);

				ll_upload.addView(view);
			}
		}
		tv_no.setText(mVideoDetailEntity.getCode());
		tv_user.setText(mVideoDetailEntity.getCustomerName());
		tv_dcotor_suggest.setText(mVideoDetailEntity.getDoctorText());
		// Doctor clips go through the same cleanup and row creation as customer clips, but into
		// ll_doc_record.
		if (mVideoDetailEntity.getDoctorAudioUrlList()!=null&&mVideoDetailEntity.getDoctorAudioUrlList().size()!=0) {
			 for (int i = 0; i < mVideoDetailEntity.getDoctorAudioUrlList().size(); i++) {
				 onLoadVoice(7, mVideoDetailEntity.getDoctorAudioUrlList()
							.get(i).replaceAll("\\\\", ""), ll_doc_record);
				 Log.i("111111", mVideoDetailEntity.getDoctorAudioUrlList()
						.get(i).replaceAll("\\\\", ""));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only btn_cancel has an action; the ll_tv_upload and btn_submit clicks fall into default
		// and do nothing.
		switch (view.getId()) {
		case R.id.btn_cancel:
			initDeleteDialog(mContext);
			break;
		default:
			break;
		}

	}


	/**
	 * Any JsonResultEntity reply is shown as a toast, but the screen closes only when isResult()
	 * is true; a non-null reply of any other type is ignored.
	 */
	public void deleteVideo() {
		mVideoController.deleteVideo(id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage()
							.toString());
					if (res.isResult()) {
						finish();
					}
				}
			}

		});
	}

	/**
	 * The listener dismisses the dialog first; a which value of 54321 then calls deleteVideo, and
	 * 12345 only dismisses again.
	 */
	public void initDeleteDialog(Context context) {

		mDeleteDialog = CustomDialog.creatDeleteDialog(context,
				context.getString(R.string.sure_cancel_tip), null,
				context.getString(R.string.common_cancel),
				context.getString(R.string.common_sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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
	public void onLoadVoice( long time, final String path,
			 
			final LinearLayout ll) {
		View view = View.inflate(this,
				R.layout.item_voice_data, null);
		// the file name ends with "_<duration in ms>.<ext>"
		String time1 = path.substring(path.lastIndexOf("_")+1,path.lastIndexOf("."));
		// parseInt throws NumberFormatException unless the segment is all digits. For
		// ".../v_4500.amr" the segment is "4500", and integer division gives 4, shown as "4''";
		// any clip under 1000 ms shows 0.
		int time2 = Integer.parseInt(time1);
		int time3 = time2/1000;

		final RelativeLayout media = (RelativeLayout) view
				.findViewById(R.id.media);
		final ImageView player = (ImageView) view
				.findViewById(R.id.player);
		TextView tv_length = (TextView) view
				.findViewById(R.id.tv_length);
		tv_length.setText(time3 + "''");
		media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cache file is named by the current time in milliseconds, so a fresh name
				// normally does not exist yet and the download branch runs.
				final String aa = System.currentTimeMillis()+"";
				final File file = new File(FileUtil.getVoiceCaches(),aa);
				if (file.exists()&&file.length()>0&&!file.getName().endsWith(".amr")) {
					playVoice(file,player);
				} else {
					final File file2 = new File(FileUtil.getVoiceCaches(),
							System.currentTimeMillis()+".amr");
					Log.i("path", path);
					Log.i("file", file.getAbsolutePath());
					// AQuery saves the clip into file and passes the result to the callback as
					// file1; if file1 is null, playVoice throws NullPointerException inside its
					// try and shows the error toast.
					aq.download(path, file, new AjaxCallback<File>(){
	            		
	            		@Override
	            		public void callback(String url, File file1, AjaxStatus status) {
							file2.renameTo(new File(FileUtil
									.getVoiceCaches(),aa));

							playVoice(file1, player);
						}
	            	});

				}
			}
		});
		ll.addView(view);
	}
	/**
	 * When idle, it resets the player, prepares the file synchronously, starts it and swaps the
	 * row icon for an animation that the completion listener restores. When already playing, any
	 * tap stops playback. Any exception ends in a 1000 ms toast.
	 */
	private void playVoice(File file, final ImageView view) {
		 
		 
		try {
			if (!mediaPlayer.isPlaying()) {
			String dataSource = file.getAbsolutePath();
			 // reset returns the player to the idle state that setDataSource requires, after an
			 // earlier playback or stop.
			 mediaPlayer.reset();
			 mediaPlayer.setDataSource(dataSource);
				mediaPlayer.prepare();
				 mediaPlayer.start();
			view.setImageResource(R.anim.easemob_voice_from_icon);
			// The cast depends on easemob_voice_from_icon being an AnimationDrawable resource.
			voiceAnimation = (AnimationDrawable) view.getDrawable();
			voiceAnimation.start();
			
				
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							voiceAnimation.stop();
							view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
						}
					});
				
			}else{
				mediaPlayer.stop();
				voiceAnimation.stop();
				view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
				}
		} catch (Exception e) {
			MToast.showToast(aq.getContext(), "声音文件木有了...", 1000);
			e.printStackTrace();
		}
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		mediaPlayer.stop();
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI loads. The static synchronized
	 * list is shared by all instances for the life of the process, so reopening the screen shows
	 * cached images without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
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
