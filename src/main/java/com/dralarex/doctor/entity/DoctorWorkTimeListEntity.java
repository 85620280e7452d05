/*
 * Describes one day of an expert's schedule as three parallel groups of ints, one each for
 * morning, afternoon and night: a shift flag, a slot count and a used count. type covers the whole
 * day, while each group covers only its own part.
 */
package com.dralarex.doctor.entity;

/**
 * 专家某一天的排班；type 2 表示停诊，上午/下午/晚上为 0 表示无班，
 * xxxCount 是号源数，usedXxxCount 是已约数。
 */
public class DoctorWorkTimeListEntity extends BaseEntity {

	private int type;
	/**
	 * Only 0 is described for these three flags, so test them against 0.
	 */
	private int morning;
	private int afternoon;
	private int night;
	/**
	 * The slots still open for a part are its count minus its used count; for example,
	 * morningCount 20 with usedMorningCount 18 leaves 2.
	 */
	private int morningCount;
	private int afternoonCount;
	private int nightCount;
	/**
	 * The setters take any int, so a used count above its total, or a negative value, is stored as
	 * given.
	 */
	private int usedMorningCount;
	private int usedAfternoonCount;
	private int usedNightCount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMorning() {
		return morning;
	}

	public void setMorning(int morning) {
		this.morning = morning;
	}

	public int getAfternoon() {
		return afternoon;
	}

	public void setAfternoon(int afternoon) {
		this.afternoon = afternoon;
	}

	public int getNight() {
		return night;
	}

	public void setNight(int night) {
		this.night = night;
	}

	public int getMorningCount() {
		return morningCount;
	}

	public void setMorningCount(int morningCount) {
		this.morningCount = morningCount;
	}

	public int getAfternoonCount() {
		return afternoonCount;
	}

	public void setAfternoonCount(int afternoonCount) {
		this.afternoonCount = afternoonCount;
	}

	public int getNightCount() {
		return nightCount;
	}

	public void setNightCount(int nightCount) {
		this.nightCount = nightCount;
	}

	public int getUsedMorningCount() {
		return usedMorningCount;
	}

	public void setUsedMorningCount(int usedMorningCount) {
		this.usedMorningCount = usedMorningCount;
	}

	public int getUsedAfternoonCount() {
		return usedAfternoonCount;
	}

	public void setUsedAfternoonCount(int usedAfternoonCount) {
		this.usedAfternoonCount = usedAfternoonCount;
	}

	public int getUsedNightCount() {
		return usedNightCount;
	}

	public void setUsedNightCount(int usedNightCount) {
		this.usedNightCount = usedNightCount;
	}

}
