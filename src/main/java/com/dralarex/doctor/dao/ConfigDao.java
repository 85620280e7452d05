/*
 * Keeps the signed-in user's profile, linked doctor, usage statistics and unread-message counters
 * in one private SharedPreferences file behind a lazily created singleton. Each setter writes one
 * key through a shared editor and commits at once, and each getter reads the file with a fixed
 * default, so a value set through getInstance() is seen by every later reader. setUserInfo writes
 * a whole user record in a single commit. fromid is the exception: a static field kept only in
 * memory.
 */
package com.dralarex.doctor.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.entity.UserInfoEntity;

/***************************************************
 * 程序全局变量容器
 **************************************************/

public class ConfigDao extends BaseDao {
	/**
	 * All reads go through this handle, bound in the constructor to the file named by
	 * SETTING_INFOS.
	 */
	private SharedPreferences mSharePref;
	/**
	 * One editor is created once and reused by every setter; because each setter commits right
	 * after its put, no change is left pending on it between calls.
	 */
	private SharedPreferences.Editor mEditor;
	private static ConfigDao instance = null;
	
	private String isLogin;
	
	/**
	 * Held only in memory, never in the preferences file, so it returns to 0 whenever the process
	 * starts again.
	 */
	private static long fromid;//类型

	public static long getFromid() {
		return fromid;
	}

	public static void setFromid(long fromid) {
		ConfigDao.fromid = fromid;
	}

	/***************************************************
	 * 配置文件常量名
	 **************************************************/
	private final String SETTING_INFOS = "story_c_conf";

	/**
	 * These strings are the stored key names; renaming one leaves values already saved under the
	 * old name unreachable.
	 */
	private final static String IS_FIRST_USE = "is_first_use";
	
	private static final String USER_UUID = "user_uuid";
	private static final String USER_TEL = "user_tel";// 用户电话
	private static final String USER_IS_MASTER = "user_is_master";// 用户类型
	private static final String USER_MASTER_ID = "user_master_id";// 我的监护人ID
	private static final String USER_DOCTOR_ID = "user_doctor_id";// 我的医生ID
	private static final String USER_IS_COMPLETEINFO = "user_is_complete_info";// 是否完善资料
	private static final String USER_CREATE_TIME = "user_create_time";// 创建时间
	//医生信息
	private static final String DOCTOR_NAME = "doctor_name";// 医生真实姓名
	private static final String DOCTOR_HEAD = "doctor_head";// 医生头像
	//个人资料
	private static final String USER_IMAGE = "user_image";// 用户头像
	private static final String USER_IS_VIP = "is_vip";// 是否是VIP
	private static final String USER_REAL_NAME = "real_name";// 真实姓名
	//个人地址
	private static final String USER_PROVINCE = "province";// 省
	private static final String USER_CITY = "city";// 市
	private static final String USER_DISTRICT = "district";// 区
	private static final String USER_ADDRESS = "address";// 详细地址
	private static final String USER_INVITE_CODE = "invite_code";//邀请码
	private static final String USER_FROM ="user_from";//用户来源
	
	private static final String DURATION = "duration";//使用时间区间
	private static final String START_TIME = "start_time";//开始使用时间
	private static final String DURATION_DATE ="duration_date";//使用记录的日期
	private static final String OPEM_TIMES = "open_times";//app打开次数
	
	private static final String NEW_MESSAGE_COUNT ="message_count";//服务通知-未读消息条数
	private static final String NEW_HEALTH_MESSAGE_COUNT ="health_message_count";//健康资讯-未读消息条数
	private static final String ADDITION_COUNT ="addition_count";//增值服务消息条数
	private static final String GUIDE_COUNT ="guide_count";//导诊消息条数
	private static final String VIDEO_COUNT ="video_count";//视频消息条数
	
	private static final String IS_LOGIN = "is_login";


	/**
	 * Private so that only getInstance() builds it; MODE_PRIVATE keeps the file readable by this
	 * app alone.
	 */
	private ConfigDao(android.content.Context context) {

		mSharePref = context.getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);
		mEditor = mSharePref.edit();
	}

	/**
	 * 单例模式下返回对象
	 * 
	 * @return
	 */
	public static ConfigDao getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each building one.
		if (instance == null) {
			synchronized (ConfigDao.class) {
				if (instance == null) {
					// MainApp.getContext() must already return a usable context when the first
					// call arrives.
					instance = new ConfigDao(MainApp.getContext());
				}
			}
		}
		return instance;
	}
	/*****************************************************************
	 * 读取和设置配置文件变量
	 *****************************************************************/

	public long getUserId(){
		// -1 means no user id has been saved yet.
		return mSharePref.getLong(USER_UUID, -1);
	}
	public void setUserId(long userId){
		// commit() writes to storage synchronously before returning, so every setter here blocks
		// its calling thread for the write.
		mEditor.putLong(USER_UUID, userId).commit();
	}
	public boolean isMaster(){
		return mSharePref.getBoolean(USER_IS_MASTER, false);
	}
	public void setIsMaster(boolean isMaster){
		mEditor.putBoolean(USER_IS_MASTER, isMaster).commit();
	}
	public String getRealName() {
		return  mSharePref.getString(USER_REAL_NAME, "");
	}
	public void setRealName(String realName){
		mEditor.putString(USER_REAL_NAME, realName).commit();
	}
	public String getUserImage() {
		return mSharePref.getString(USER_IMAGE, "");
	}
	public void setUserImage(String url){
		
		mEditor.putString(USER_IMAGE, url).commit();
	}
	public boolean isVip(){
		return mSharePref.getBoolean(USER_IS_VIP, false);
	}
	public void setIsVip(boolean isVip){
		mEditor.putBoolean(USER_IS_VIP, isVip).commit();
	}
	public long getMyDoctorId(){
		// -1 means no doctor id has been saved.
		return mSharePref.getLong(USER_DOCTOR_ID, -1);
	}
	public void setMyDoctorId(long myDoctorId){
		mEditor.putLong(USER_DOCTOR_ID, myDoctorId).commit();
	}
	public String getMyDoctorName(){
		return mSharePref.getString(DOCTOR_NAME, "");
	}
	public void setMyDoctorName(String doctorName){
		mEditor.putString(DOCTOR_NAME, doctorName).commit();
	}
	public String getMyDoctorHead(){
		return mSharePref.getString(DOCTOR_HEAD, "");
	}
	public void setMyDoctorHead(String headUrl){
		mEditor.putString(DOCTOR_HEAD, headUrl).commit();
	}
	public String getUserProvince(){
		return mSharePref.getString(USER_PROVINCE, "");
	}
	public void setUserProvince(String province){
		mEditor.putString(USER_PROVINCE, province).commit();
	}
	public String getUserCity(){
		return mSharePref.getString(USER_CITY, "");
	}
	public void setUserCity(String city){
		mEditor.putString(USER_CITY, city).commit();
	}
	public String getUserDistrict(){
		return mSharePref.getString(USER_DISTRICT, "");
	}
	public void setUserDistrict(String district){
		mEditor.putString(USER_DISTRICT, district).commit();
	}
	public String getUserAddress(){
		return mSharePref.getString(USER_ADDRESS, "");
	}
	public void setUserAddress(String address){
		mEditor.putString(USER_ADDRESS, address).commit();
	}
	public String getUserCellphone(){
		return mSharePref.getString(USER_TEL, "");
	}
	public void setUserCellphone(String phone){
		mEditor.putString(USER_TEL, phone).commit();
	}
	//是否第一次打开APP
	public boolean getIsFirstUse(){
		// Defaults to true, so a fresh install reports first use until setFirstUse(false) is
		// called.
		return mSharePref.getBoolean(IS_FIRST_USE, true);
	}
	public void setFirstUse(boolean isFirstUse){
		mEditor.putBoolean(IS_FIRST_USE, isFirstUse).commit();
	}
	//邀请码
	public String getInviteCode(){
		return mSharePref.getString(USER_INVITE_CODE, "");
	}
	public void setInviteCode(String InviteCode){
		mEditor.putString(USER_INVITE_CODE, InviteCode).commit();
	}
	//使用时间区间
	public long getDuration(){
		// -1 for both duration and start time means the value was never recorded.
		return mSharePref.getLong(DURATION, -1);
	}
	public void setDuration(long duration){
		mEditor.putLong(DURATION, duration).commit();
	}
	//开始使用时间。
	public long getStartTime(){
		return mSharePref.getLong(START_TIME, -1);
	}
	public void setStartTime(long start_time){
		mEditor.putLong(START_TIME, start_time).commit();
	}
	//记录使用时间的精确日期
	public String getDurationDate() {
		
		return mSharePref.getString(DURATION_DATE, "");
	}
	public void setDurationDate(String durationData){
		mEditor.putString(DURATION_DATE, durationData).commit();
	}
	//记录app使用次数
	public int getOpenTimes(){
		// Starts at 0; this class only stores the count, and any increment happens in the caller.
		return mSharePref.getInt(OPEM_TIMES, 0);
	}
	public void setOpenTimes(int openTimes){
		mEditor.putInt(OPEM_TIMES	, openTimes).commit();
	}
	//用户来源
	public void setUserFrom(int userFrom)
	{
		mEditor.putInt(USER_FROM, userFrom).commit();
	}
	public long getUserFrom()
	{
		 // The value is stored as an int and widened to long on return; -1 if it was never
		 // written.
		 return mSharePref.getInt(USER_FROM,-1);
	}
	/**
	 * 保存用户信息
	 */
	public void setUserInfo(UserInfoEntity user){
		// The sixteen puts are committed together in one write; the master id, complete-info flag
		// and create time are written only here among this class's methods, and the doctor name
		// and head are not touched. user must not be null.
		mEditor.putLong(USER_UUID, user.getUserId())
		.putString(USER_TEL, user.getUserMobile())
		.putBoolean(USER_IS_MASTER, user.isMaster())
		.putLong(USER_MASTER_ID, user.getMasterId())
		.putLong(USER_DOCTOR_ID, user.getDoctorId())
		.putBoolean(USER_IS_COMPLETEINFO, user.isCompleteInfo())
		.putLong(USER_CREATE_TIME, user.getCreateTime())
		.putString(USER_IMAGE, user.getUserImage())
		.putBoolean(USER_IS_VIP, user.isVip())
		.putString(USER_REAL_NAME, user.getRealName())
		.putString(USER_PROVINCE, user.getProvince())
		.putString(USER_CITY, user.getCity())
		.putString(USER_DISTRICT, user.getDistrict())
		.putString(USER_ADDRESS, user.getAddress())
		.putString(USER_INVITE_CODE, user.getInviteCode())
		.putInt(USER_FROM,user.getUserFrom())
		.commit();
		}
	//服务通知-未读消息条数
	public int getNewMessageCount(){
		// Every unread counter below defaults to 0 when it was never set.
		return mSharePref.getInt(NEW_MESSAGE_COUNT,0);
	}
	public void setNewMessageCount(int count){
		mEditor.putInt(NEW_MESSAGE_COUNT, count).commit();
	}
	//健康资讯-未读消息条数
	public int getNewHealthMessageCount(){
		return mSharePref.getInt(NEW_HEALTH_MESSAGE_COUNT,0);
	}
	public void setNewHealthMessageCount(int count){
		mEditor.putInt(NEW_HEALTH_MESSAGE_COUNT, count).commit();
	}
	//增值服务消息条数
	public int getAdditionCount(){
		return mSharePref.getInt(ADDITION_COUNT,0);
	}
	public void setAdditionCount(int count){
		mEditor.putInt(ADDITION_COUNT, count).commit();	
		}
	//导诊消息条数
	public int getGuideCount(){
		return mSharePref.getInt(GUIDE_COUNT,0);
	}
	public void setGuideCount(int count){
		mEditor.putInt(GUIDE_COUNT, count).commit();
	}
	//视频消息条数
	public int getVideoCount(){
		return mSharePref.getInt(VIDEO_COUNT,0);
	}
	public void setVideoCount(int count){
		mEditor.putInt(VIDEO_COUNT, count).commit();
	}
	//用户登录状态
	public String getIsLogin()
	{
		// When never set this returns the four-letter text "null", not a Java null, so a missing
		// login state shows up as that string.
		return mSharePref.getString(IS_LOGIN, "null");
	}
	public void setIsLogin(String isLogin)
	{
		mEditor.putString(IS_LOGIN, isLogin).commit();
	}
}
