package com.dralarex.doctor.ui.speak;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：用MediaRecorder把麦克风录成AMR文件，并给出当前音量。
 */
public class SoundMeter {

	/** getMaxAmplitude() 的最大值为32767，除以此数得到 0~12 的音量级别 */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder mRecorder = null;

	/**
	 * Starts recording into the given file; a recording already running keeps going.
	 */
	public void start(File file) {
		if (mRecorder != null) {
			return;
		}
		// MediaRecorder needs source, format, encoder and output file set in this order before
		// prepare.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(file.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// On failure the recorder is released and cleared, so a later start can try again.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Stops the recording and closes the file.
	 */
	public void stopp() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间过短时stop会抛异常，文件无有效数据
				e.printStackTrace();
			}
			// Released whether or not stop succeeded, so the next start creates a new recorder.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Loudness since the last call, 0 (silence) to about 12; 0 when not recording.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// Example: 13500 / 2700 = 5.0. The maximum of 32767 gives about 12.1.
			return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
		}
		return 0;
	}
}
