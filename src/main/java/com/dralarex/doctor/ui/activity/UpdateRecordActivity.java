/*
 * Shows an existing health record read-only, or collects a name, a record type and a picture or
 * document and submits them. initData reads the "type" extra: 0 fills the views from a serialized
 * HealthRecordEntity and lets the user view its picture or open its document, and 1 leaves the
 * form editable. A popup menu launches the camera, the gallery or a file list, and
 * onActivityResult stores the picked file in path and fileType and changes the submit label from
 * "上传" to "提交". That label is the form's state: while it reads "上传" a tap opens the source menu,
 * and otherwise the form is checked and sent through HomeController.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.HealthRecordEntity;
import com.dralarex.doctor.entity.HealthRecordTypeEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.HealthTypeAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
import com.dralarex.doctor.ui.custom.PopMenuItem;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.BitmapUtils;
import com.dralarex.doctor.util.DevUtils;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.PictureTools;
import com.dralarex.doctor.util.ToastUtil;
import com.dralarex.listener.LoadingAdsListener;
import com.dralarex.ui.AdDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *  填写信息界面
 */
public class UpdateRecordActivity extends BaseActivity{
    
    private EditText et_file_name;
    private TextView tv_file,tv_doc_name,tv_doc_size;
    private LinearLayout rl_no_file;
    private RelativeLayout rl_file,rl_file_type,rl_file_name,rl_doc_file;
    private ImageView iv_del_file,iv_image_file,iv_triangle;
    
    private MenuPopWindows mMenuWindows;//上传档案选择来源（照相机，相册，文件）
    private PopMenuAdapter popAdapter;
    
    private Dialog mFileTypeDialog;//选择档案类型
    private HealthTypeAdapter mFileTypeAdapter;
    /**
     * mHRTypeList holds the list returned by the server, and mHRTypeList1 holds the same list
     * without its first entry; only mHRTypeList1 is shown in the type dialog.
     */
    private List<HealthRecordTypeEntity> mHRTypeList,mHRTypeList1; 
    
    private Bitmap headBitmap;//上传的图片
    private Uri mUri;
    /**
     * Absolute path of the picked picture or document. It is null after the delete button is
     * tapped, and submit requires it to be non-empty.
     */
    private String path;
    /**
     * Stays 0 when nothing has been picked in this session, which is how the doc row tells a
     * viewed record apart from a freshly picked document.
     */
    private int fileType;//上传的档案类型    1  doc文件   2  图片文件 
    
    private static final int  DOC_REQUEST = 1009;//选择文档
    /**
     * Built at field initialisation with this activity as context; used only to download a
     * record's document.
     */
    private AQuery aq = new AQuery(this);
    
    private Dialog dialog;//提交档案dialog
    private TextView submit;
    private HomeController mHomeController;
    /**
     * currentType keeps the chosen type's id. currentType1 keeps its 1-based position in the
     * unfiltered server list, and that position is what gets submitted.
     */
    private long currentType=0;
    private int currentType1;
    
    /**
     * Taken from the "type" extra, defaulting to 0 (SHOW_TYPE) when the extra is absent.
     */
    private int type;//界面类型 （查看、编辑）
    private HealthRecordEntity healthRecordEntity;//传递过来的档案信息（查看档案时使用）
    private DisplayImageOptions options;
    
    private ProductController controller;
    private static final int SHOW_TYPE = 0;
    private static final int UPDATE_TYPE = 1;
    /**
     * Set only when a document comes back from the file list, then opened from the doc row in edit
     * mode.
     */
    private File  docFIle;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_record);
        controller = ProductController.getInstance();
        mHRTypeList = new ArrayList<HealthRecordTypeEntity>();
        mHRTypeList1 = new ArrayList<HealthRecordTypeEntity>();
        
        // The loader is set up before initData runs, because show mode displays the record's image
        // through it with these options.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.empty_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.empty_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.empty_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build(); // 创建配置过得DisplayImageOption对象
        // initUi must run first: initData uses the views found there and may replace the title
        // that initUi sets.
        initUi();
        initData();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_file_type:
            //选择档案类型
            getHealthType();
            break;
        case R.id.rl_no_file:
            //选择档案来源
            openMenuWindow();
            break;
        case R.id.iv_del_file:
            //删除已选择后的图片
            path = null;
            rl_file.setVisibility(View.GONE);
            rl_no_file.setVisibility(View.VISIBLE);
            submit.setText("上传");
            break;
        case R.id.rl_doc_file:
            // fileType 0 means the record is being viewed, so the file name comes from
            // healthRecordEntity; otherwise the document picked in this session (docFIle) is
            // opened.
            if(fileType==0){
                final File file = new File(FileUtil.getSDPath(),healthRecordEntity.getFileName());
                // Resolves the server-supplied name against the SD root and does nothing if it
                // lands outside it, for example a name like "../x.doc".
                if(!isInsideDir(new File(FileUtil.getSDPath(), "."), file)){
                    break;
                }
                // The local copy is opened directly only if it exists, is non-empty and ends in
                // ".doc"; otherwise a dialog offers to download it first.
                if(file.exists()&&file.length()>0&&file.getName().endsWith(".doc")){
                    //启动WPS
                    if(isInstall()){
                        Intent intent = new Intent();
                        // NEW_TASK is added and ActivityNotFoundException is caught, so a missing
                        // viewer activity only prints a stack trace.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
                        Uri uri = Uri.fromFile(file);
                        System.out.println(uri);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else{
                        ToastUtil.showLongToast(mContext, R.string.plz_install_wps);
                    }
                }else{
                    
                    //显示自定义dialog
                    new AdDialog(this, healthRecordEntity.getFileName(), healthRecordEntity.getContent(),healthRecordEntity.getFileSize(), new LoadingAdsListener() {
                        
                        @Override
                        public void loadingAdsListener(String title, String url) {
                            showLoadingDialog();
                            final File file2 = new File(FileUtil.getDocCaches(),healthRecordEntity.getFileName());
                            // Downloads the content URL into the SD-root file checked above, then
                            // opens that same file in the callback once the loading dialog is
                            // dismissed.
                            aq.download(healthRecordEntity.getContent(), file, new AjaxCallback<File>() {
                                public void callback(String url, File object, AjaxStatus status) {
                                    file2.renameTo(new File(FileUtil.getDocCaches(),healthRecordEntity.getFileName()));
                                    dismissLoadingDialog();
                                    //启动WPS
                                    if(isInstall()){
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
                                        Uri uri = Uri.fromFile(file);
                                        System.out.println(uri);
                                        intent.setData(uri);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        ToastUtil.showLongToast(mContext, R.string.plz_install_wps);
                                    }
                                }
                        });
                        }
                    }).show();
                }
             }else{
                 //启动WPS
                 if(isInstall()){
                     Intent intent = new Intent();
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(Intent.ACTION_VIEW);
                     intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
                     Uri uri = Uri.fromFile(docFIle);
                     System.out.println(uri);
                     intent.setData(uri);
                     try {
                         startActivity(intent);
                     } catch (ActivityNotFoundException e) {
                         e.printStackTrace();
                     }
                 }else{
                     ToastUtil.showLongToast(mContext, R.string.plz_install_wps);
                 }
             }
            break;
        case R.id.submit:
            // The label decides the action, so it must stay in step with path: onActivityResult
            // sets "提交" and the delete button sets "上传" again.
            if("上传".equals(submit.getText())){
                //选择档案来源（照相机，相册，文件）
                openMenuWindow();
                
            }else{
                //上传档案信息
                if(TextUtils.isEmpty(et_file_name.getText().toString())){
                    ToastUtil.showShortToast(this, "文件名不能为空！");
                    return;
                }
                if(TextUtils.isEmpty(tv_file.getText().toString())){
                    ToastUtil.showShortToast(this, "档案类型不能为空！");
                    return;
                }
                if(TextUtils.isEmpty(path)){
                    ToastUtil.showShortToast(this, "上传文件不能为空！");
                    return;
                }else{
                    final File f=new File(path);
                    // The request is sent only when the file still exists at the stored path.
                    if(f.exists()){
                        // Sends currentType1, the position in the server list, rather than the
                        // type id kept in currentType.
                        sendHealthData(et_file_name.getText().toString(),currentType1,f,fileType);
                    }
                }
            }
            
            break;
        default:
            break;
        }
    }
    
    @Override
    void initUi() {
        initLoadingDialog(null, null);
        initTitleBar(1, R.string.update_record, -1);
        rl_file_name = (RelativeLayout) findViewById(R.id.rl_file_name);
        // The progress dialog shown while a record is being submitted.
        dialog = CustomDialog.getProgressDialog(this, null, null);
        et_file_name = (EditText) findViewById(R.id.et_file_name);
        iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
        rl_file_type = (RelativeLayout) findViewById(R.id.rl_file_type);
        tv_file = (TextView) findViewById(R.id.tv_file);
        rl_file_type.setOnClickListener(this);
        rl_no_file = (LinearLayout) findViewById(R.id.rl_no_file);
        rl_no_file.setOnClickListener(this);
        rl_file = (RelativeLayout) findViewById(R.id.rl_file);
        iv_del_file = (ImageView) findViewById(R.id.iv_del_file);
        iv_del_file.setOnClickListener(this);
        iv_image_file = (ImageView) findViewById(R.id.iv_image_file);
        iv_image_file.setOnClickListener(this);
        rl_doc_file = (RelativeLayout) findViewById(R.id.rl_doc_file);
        rl_doc_file.setOnClickListener(this);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_doc_size = (TextView) findViewById(R.id.tv_doc_size);
        submit = (TextView) findViewById(R.id.submit);
        submit.setText("上传");
        submit.setOnClickListener(this);
        // Three menu items in this order: camera, gallery and SD file; onItemClick dispatches on
        // their string resource ids.
        popAdapter = new PopMenuAdapter(this);
        popAdapter.add(new PopMenuItem(R.string.from_photo));
        popAdapter.add(new PopMenuItem(R.string.from_gallery));
        popAdapter.add(new PopMenuItem(R.string.from_sd));
        // The menu layout is inflated once here and reused by every openMenuWindow call.
        RelativeLayout layout = (RelativeLayout) View.inflate(this,R.layout.custom_menu_right, null);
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
                    // The camera helper returns the target Uri, and it is kept because
                    // onActivityResult falls back to mUri when the result intent cannot be
                    // resolved.
                    mUri = PictureTools.taskCameraPhoto2(UpdateRecordActivity.this, 13);
                    break;
                case R.string.from_gallery:
                    PictureTools.pickGallery(UpdateRecordActivity.this, 12);
                    break;
                case R.string.from_sd:
                    Intent intent1 = new Intent(UpdateRecordActivity.this,FileListActivity1.class);
                    // The file list is expected to return the chosen file's absolute path in the
                    // "path" extra.
                    startActivityForResult(intent1,DOC_REQUEST);
                    break;
                default:
                    break;
                }
                
                // The window is dismissed after any item, including an unmatched one.
                mMenuWindows.dismiss();
            }
        });
        mMenuWindows = new MenuPopWindows(this, layout);
    }
    
    //获取所有健康档案类型
    public void getHealthType(){
        // Fetches the types every time the type row is tapped and builds a new dialog for each
        // successful result.
        controller.listHealthRecordType(new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // Cleared first so repeated taps don't append the same types again.
                mHRTypeList1.clear();
                if (data != null) {
                    // A JsonResultEntity carries a server message and is shown as-is; any other
                    // non-null value is treated as the type list.
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        ToastUtil.showLongToast(mContext, res.getMessage()
                                .toString());
                    } else {
                        mHRTypeList = (List<HealthRecordTypeEntity>) data;
                        if (mHRTypeList != null && mHRTypeList.size() > 0) {
                            //去除 全部类型
                            for(int i=1;i<mHRTypeList.size();i++){
                                mHRTypeList1.add(i-1, (HealthRecordTypeEntity) mHRTypeList.get(i));
                            }
                            mFileTypeDialog = getFileTypeDialog();
                            mFileTypeDialog.show();
                        } else {
                            ToastUtil.showLongToast(mContext, "暂无健康档案类型");
                        }
                    }

                } else {
                    // A null result is reported as a network or service error.
                    ToastUtil.showLongToast(mContext,
                            R.string.tip_network_or_service_error);
                }
            }

        });
    }
    
    @Override
    void initData() {
        mHomeController = new HomeController();
        type = getIntent().getIntExtra("type", 0);
        // Any value other than 0 or 1 hits default and leaves the initUi layout unchanged.
        switch (type) {
        case SHOW_TYPE:
            initTitleBar(1, R.string.update_record_jk, -1);
            rl_file_name.setBackgroundResource(R.color.bg_common);
            rl_file_type.setBackgroundResource(R.color.bg_common);
            // Type selection is turned off because the record is only being viewed.
            rl_file_type.setClickable(false);
            iv_del_file.setVisibility(View.GONE);
            rl_no_file.setVisibility(View.GONE);
            // Show mode requires this extra: every field below is read from it without a null
            // check.
            healthRecordEntity = (HealthRecordEntity) getIntent().getSerializableExtra("healthRecordEntity");
            et_file_name.setText(healthRecordEntity.getName());
            et_file_name.setEnabled(false);
            tv_file.setText(healthRecordEntity.getTypeName());
            iv_triangle.setVisibility(View.GONE);
            tv_file.setFocusable(false);
            //判断档案类型
            if(healthRecordEntity.getDocumentType() == 1){
                //doc
                tv_doc_name.setText(healthRecordEntity.getFileName());
                tv_doc_size.setText(healthRecordEntity.getFileSize());
                rl_no_file.setVisibility(View.GONE);
                iv_image_file.setVisibility(View.GONE);
                rl_doc_file.setVisibility(View.VISIBLE);
                rl_file.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
                
            }else{
                //image
                submit.setVisibility(View.GONE);
                rl_no_file.setVisibility(View.GONE);
                iv_image_file.setVisibility(View.VISIBLE);
                iv_del_file.setVisibility(View.GONE);
                rl_doc_file.setVisibility(View.GONE);
                rl_file.setVisibility(View.VISIBLE);
                ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
                // Loads the record's content URL into the thumbnail, fading it in the first time
                // that URL is shown.
                imageLoader.displayImage(healthRecordEntity.getContent(),iv_image_file, options, animateFirstListener);
                iv_image_file.setTag(0);
                 iv_image_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int positon = (Integer) v.getTag();
                            Intent intent = new Intent(mContext,ImagePagerActivity.class);
                            // The pager gets the full-size URL: backslashes are removed and
                            // "_small" is dropped, so ".../a_small.jpg" becomes ".../a.jpg".
                            String[] urls = {healthRecordEntity.getContent().replaceAll("\\\\", "").replace("_small","")};
                            intent.putExtra("image_urls", urls);
                            intent.putExtra("image_index", 0);
                            mContext.startActivity(intent);
                        }
                    });
            }
            break;
        case UPDATE_TYPE:
            // Edit mode starts with the empty picker row showing and the delete button hidden
            // until a file is picked.
            iv_del_file.setVisibility(View.GONE);
            rl_no_file.setVisibility(View.VISIBLE);
            // Previews the local file at path rather than a URL; get_way 1 is passed to the pager
            // together with it.
            iv_image_file.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UpdateRecordActivity.this,ImagePagerActivity.class);
                    String[] paths = {path};
                    intent.putExtra("image_urls", paths);
                    intent.putExtra("image_index", 0);
                    intent.putExtra("get_way", 1);
                    startActivity(intent);
                }
            });
            break;

        default:
            break;
        }
        
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The whole result handling sits in a try whose catch is empty, so any exception here is
        // ignored, including one thrown from super.
        try {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                // Camera and gallery results share one path: resolve a file path, load a bitmap
                // and show it.
                case PictureTools.REQUEST_CAMERA:
                case PictureTools.REQUEST_GALLERY:
                    // 上传图片
                    submit.setText("提交");
                    try {
                        // Looks up the file path in the MediaStore DATA column. If data or its Uri
                        // is missing the lookup throws, and the catch uses the camera Uri saved in
                        // mUri.
                        Uri uri = data.getData();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(uri, proj, null, null,
                                null);
                        int index = cursor.getColumnIndexOrThrow(proj[0]);
                        cursor.moveToFirst();
                        path = cursor.getString(index);
                        // Cursors from managedQuery belong to the activity, so this one is closed
                        // only below API 14.
                        if (Build.VERSION.SDK_INT < 14)
                            cursor.close();
                    } catch (Exception e) {
                        if (mUri != null && mUri.getPath() != null) {
                            path = mUri.getPath();
                        } else {
                            ToastUtil.showShortToast(this, "图片无效");
                            // Leaves the switch without loading a bitmap, but the label has
                            // already been set to "提交".
                            break;
                        }
                    }
                    // Decodes the picked image scaled to the screen width for the preview.
                    headBitmap = BitmapUtils.readBitmapFromFile(
                            path,DevUtils.getScreenWidth());
                    fileType = 2;
                    setUiForImage();
                    break;
                // Request code 1003 closes this screen.
                case 1003:// 关闭当前页面
                    finish();
                    break;
                case DOC_REQUEST:// 选择文档后的结果
                    dismissLoadingDialog();
                    // Takes the document path returned by the file list and keeps it in both path
                    // and docFIle.
                    path=data.getStringExtra("path");
                    docFIle = new File(path);
                    submit.setText("提交");
                    fileType = 1;
                    setUiForDoc();
                    break;
                default:
                    break;
                }
            }

            // super is called after the request codes above are handled.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    // 初始化doc文件
    private void setUiForDoc() {
        // Shows the document row with its name and formatted size (from docFIle.length()) and
        // hides the image and the empty picker row.
        fileType = 1;
        tv_doc_name.setText(docFIle.getName());
        tv_doc_size.setText(FileUtil.FormetFileSize(docFIle.length()));
        rl_no_file.setVisibility(View.GONE);
        iv_image_file.setVisibility(View.GONE);
        rl_doc_file.setVisibility(View.VISIBLE);
        iv_del_file.setVisibility(View.VISIBLE);
        rl_file.setVisibility(View.VISIBLE);
    }

    // 初始化获取的图片
    private void setUiForImage() {
        // Shows the picked bitmap with the delete button and hides the doc row.
        fileType = 2;
        rl_no_file.setVisibility(View.GONE);
        iv_image_file.setVisibility(View.VISIBLE);
        iv_image_file.setImageBitmap(headBitmap);
        iv_del_file.setVisibility(View.VISIBLE);
        rl_doc_file.setVisibility(View.GONE);
        rl_file.setVisibility(View.VISIBLE);
        iv_image_file.setImageBitmap(headBitmap);
    }

    //选择档案来源（照相机，相册，文件）
    private void openMenuWindow() {
        // Anchored to the title view at the top right, 12 pixels down.
        mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
                Gravity.RIGHT | Gravity.TOP, 0, 12);
    }
    
    //首次加载的图片淡入显示
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so all listener instances in the process share it: each URI
         * fades in only the first time it is shown in that process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // On later loads of the same URI the bitmap is shown with no animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    //判断文件是否位于指定目录之内
    private static boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix check.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator stops a sibling such as "/sdcard2/x" from matching the
                // base "/sdcard".
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
    
    //判断设备是否安装 WPS
    public boolean isInstall() {
        boolean isInstall = false;
        // Asks for package permissions as well, because the loop below reads each package's
        // permission list.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        StringBuilder strBuf = new StringBuilder();
        for (PackageInfo packageInfo : packages) {
            strBuf.append("package name:" + packageInfo.packageName + "\n");
            ApplicationInfo appinfo = packageInfo.applicationInfo;
            strBuf.append("应用名称:" + appinfo.loadLabel(getPackageManager()) + "\n");
            if (packageInfo.permissions != null) {
                for (PermissionInfo p : packageInfo.permissions) {
                    strBuf.append("权限包括:" + p.name + "\n");
                }
            }
            strBuf.append("\n");
            // Returns true at the first package with the viewer's name, or false after every
            // package has been checked.
            if ("cn.wps.moffice_eng".equals(packageInfo.packageName)) {
                isInstall = true;
                break;
            }
        }
        return isInstall;
    }
    
    //提交档案信息
    private void sendHealthData(String name,int type,File document,int documentType) {
        // The network is checked first; with no connection only a toast is shown and nothing is
        // sent.
        if (AppUtils.netState(this)) {
            dialog.show();
            mHomeController.sendHealthData(name,type, document, documentType, new SimpleCallback() {
                
                @Override
                public void onCallback(Object data) {
                    // The progress dialog is dismissed before the result is checked, on both
                    // success and failure.
                    dialog.dismiss();
                    // A null result means success and closes the screen; any other value is read
                    // as a JsonResultEntity and its message is shown.
                    if (data == null) {
                        ToastUtil.showShortToast(mContext,
                                R.string.common_submit_suc);
                        finish();
                    } else {
                        ToastUtil.showShortToast(mContext,((JsonResultEntity)data).getMessage().toString());
                    }
                }
            });
        } else {
            ToastUtil.showShortToast(mContext,
                    R.string.tip_network_or_service_error);
        }
    }
    
    //自定义弹出窗口，选择类型
    public Dialog getFileTypeDialog() {
        // Built on each call from the current mHRTypeList1.
        final Dialog dialog = new Dialog(this, R.style.dialog_common);
        View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
        mFileTypeAdapter = new HealthTypeAdapter(mContext, new HealthTypeAdapter.DepartmentCallBack() {
            @Override
            public void callBack(int position) {
                // Tapping an entry fills the label, the id and position+1; position 0 gives
                // currentType1 1, the matching index in the unfiltered server list.
                tv_file.setText(mHRTypeList1.get(position).getName());
                currentType = mHRTypeList1.get(position).getId();
                currentType1 = position+1;
                dialog.dismiss();
            }
        });
        mFileTypeAdapter.setList(mHRTypeList1);
        list_view.setAdapter(mFileTypeAdapter);
        
        dialog.setContentView(contentView);
        // A tap outside the dialog closes it without changing the chosen type.
        dialog.setCanceledOnTouchOutside(true);
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Key code 84 is consumed so it never reaches the dialog; every other key gets the
                // default handling.
                if (keyCode == 84) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

}
