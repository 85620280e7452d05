/*
 * One rating given by the party fromId to the party toId, with a type code, per-aspect int scores
 * for the doctor, the video expert, the clinic and the escort, free-text opinion, an input date, a
 * grade and an overall score. Every value is stored exactly as set. overallMerit and rate are
 * separate fields and are not computed from the aspect scores anywhere in this class, so callers
 * must set them themselves. Unset ints are 0.
 */
package com.dralarex.doctor.entity;

public class RateEntity extends BaseEntity {

    //评价方Id
    private long fromId;
    //被评价方Id
    private long toId;
    //评价类型
    private int type;
    //医生专业能力评价
    private int docAbility;
    //服务态度评价
    private int docPositive;
  //及时性
    private int docTimely;
    //专家视频能力
    private int videoAbility;
    //专家视频服务积极性
    private int videoPositive;
    //专家视频质量
    private int videoQuality;
    //诊所服务态度
    private int diagnosisService;
    //诊所积极性
    private int diagnosisPositive;
    //陪诊员服务
    private int accompanyService;
    //陪诊人员
    private int accompanyPersonnel;
    //陪诊积极性
    private int accompanyPositive;
    //意见
    private String opinion;
    //录入日期
    private long inputDate;
    //等级
    private int rate;
    //总评
    private int overallMerit;
    /**
     * fromId is the party giving the rating and toId the party being rated.
     */
    public long getFromId() {
		return fromId;
	}
	public void setFromId(long fromId) {
		this.fromId = fromId;
	}
	public long getToId() {
		return toId;
	}
	public void setToId(long toId) {
		this.toId = toId;
	}
	/**
	 * type selects what kind of rating this is; the class assigns no meaning to its values.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Doctor scores: professional ability, service attitude and timeliness.
	 */
	public int getDocAbility() {
		return docAbility;
	}
	public void setDocAbility(int docAbility) {
		this.docAbility = docAbility;
	}
	public int getDocPositive() {
		return docPositive;
	}
	public void setDocPositive(int docPositive) {
		this.docPositive = docPositive;
	}
	public int getDocTimely() {
		return docTimely;
	}
	public void setDocTimely(int docTimely) {
		this.docTimely = docTimely;
	}
	/**
	 * Video expert scores: ability, positivity and quality.
	 */
	public int getVideoAbility() {
		return videoAbility;
	}
	public void setVideoAbility(int videoAbility) {
		this.videoAbility = videoAbility;
	}
	public int getVideoPositive() {
		return videoPositive;
	}
	public void setVideoPositive(int videoPositive) {
		this.videoPositive = videoPositive;
	}
	public int getVideoQuality() {
		return videoQuality;
	}
	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}
	/**
	 * Clinic scores: service attitude and positivity.
	 */
	public int getDiagnosisService() {
		return diagnosisService;
	}
	public void setDiagnosisService(int diagnosisService) {
		this.diagnosisService = diagnosisService;
	}
	public int getDiagnosisPositive() {
		return diagnosisPositive;
	}
	public void setDiagnosisPositive(int diagnosisPositive) {
		this.diagnosisPositive = diagnosisPositive;
	}
	/**
	 * Escort scores: service, personnel and positivity.
	 */
	public int getAccompanyService() {
		return accompanyService;
	}
	public void setAccompanyService(int accompanyService) {
		this.accompanyService = accompanyService;
	}
	public int getAccompanyPersonnel() {
		return accompanyPersonnel;
	}
	public void setAccompanyPersonnel(int accompanyPersonnel) {
		this.accompanyPersonnel = accompanyPersonnel;
	}
	public int getAccompanyPositive() {
		return accompanyPositive;
	}
	public void setAccompanyPositive(int accompanyPositive) {
		this.accompanyPositive = accompanyPositive;
	}
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public long getInputDate() {
		return inputDate;
	}
	public void setInputDate(long inputDate) {
		this.inputDate = inputDate;
	}
	/**
	 * rate and overallMerit are stored independently of each other.
	 */
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getOverallMerit() {
		return overallMerit;
	}
	public void setOverallMerit(int overallMerit) {
		this.overallMerit = overallMerit;
	}
}
