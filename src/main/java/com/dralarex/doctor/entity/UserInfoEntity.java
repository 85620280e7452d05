/*
 * Holds the logged-in user's profile: ids, mobile, name, image, address parts, invite code, origin
 * code, creation time, three boolean flags and the isLogin string. The boolean fields keep "is" in
 * their names while the accessors follow the bean pattern, so isMaster is read with isMaster() and
 * written with setMaster.
 */
package com.dralarex.doctor.entity;

/**
 * 登录用户信息（登录接口 message 解析而来）。
 * Boolean fields keep the server's "is" names, like ServiceEntity.isBuy; isLogin is a String flag
 * (null until the VIP splash has been shown once).
 */
public class UserInfoEntity extends BaseEntity {

	/**
	 * Separate from the inherited id; both are longs that read 0 until set.
	 */
	private long userId;
	private String userMobile;
	private String realName;
	private String userImage;
	private String province;
	private String city;
	private String district;
	private String address;
	private String inviteCode;
	/**
	 * No other origin codes are described here, so compare only against 6.
	 */
	private int userFrom;// 6：集团医院
	/**
	 * masterId and doctorId read 0 when unset, so a 0 can't be told apart from an id that was
	 * never sent.
	 */
	private long masterId;
	private long doctorId;
	private long createTime;
	private boolean isMaster;// 是否主账号
	private boolean isVip;
	private boolean isCompleteInfo;// 个人信息是否完整
	private String isLogin;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getUserFrom() {
		return userFrom;
	}

	public void setUserFrom(int userFrom) {
		this.userFrom = userFrom;
	}

	public long getMasterId() {
		return masterId;
	}

	public void setMasterId(long masterId) {
		this.masterId = masterId;
	}

	public long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Bean-style tools see this pair as a property named master, while the field is named
	 * isMaster.
	 */
	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isCompleteInfo() {
		return isCompleteInfo;
	}

	public void setCompleteInfo(boolean isCompleteInfo) {
		this.isCompleteInfo = isCompleteInfo;
	}

	/**
	 * Returns a String, not a boolean, so bean tools don't treat it as an is-getter; callers test
	 * it for null or compare its text.
	 */
	public String isLogin() {
		return isLogin;
	}

	public void setLogin(String isLogin) {
		this.isLogin = isLogin;
	}

}
