/*
 * Holds one drawable or string resource id, or a list of ids cycled through. getResId returns the
 * current id, and change advances it, wrapping to the first.
 */
package com.dralarex.doctor.ui.custom;

public class PopMenuItem{
	private int current = 0;
	
	public PopMenuItem(int resId) {
		this.type = Status.SINGLE;
		this.resId = resId;
	}

	public PopMenuItem(int[] resIds) {
		this.type = Status.MULTIPLE;
		this.resIds = resIds;
	}

	public enum Status {
		SINGLE, MULTIPLE
	}

	private Status type;
	private int resId;
	private int[] resIds;

	public int getResId() {
		int result = -1;
		switch (type) {
		case SINGLE:
			result = resId;
			break;
		case MULTIPLE:
			result = getType2Name();

			break;
		}
		return result;
	}

	private int getType2Name() {
		// Requires a non-empty resIds; an empty array makes index 0 throw
		// ArrayIndexOutOfBoundsException.
		return resIds[current];
	}

	/**
	 * Has no effect for SINGLE. With three ids, repeated calls move current 0→1→2→0.
	 */
	public void change() {
		switch (type) {
		case MULTIPLE:
			current++;
			if (current>=resIds.length) {
				current = 0;
			}
			break;
		}
	}

}
