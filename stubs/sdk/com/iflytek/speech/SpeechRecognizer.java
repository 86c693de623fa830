/*
 * Stand-in for the iFlytek speech recognition engine (the SDK's recognizer, not app code). There is
 * no microphone or recognition service here: what is "heard" comes from the system property
 * "speech.input" (empty = nothing recognised). Not iFlytek code.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 语音识别：startListening 开始录音，stopListening 结束录音后返回识别结果
 */
public class SpeechRecognizer {

	public static final String INPUT_PROPERTY = "speech.input";

	/** 没有识别出内容 */
	public static final int ERROR_NO_MATCH = 10118;

	/**
	 * 识别的回调（在主线程）
	 */
	public interface RecognizerListener {
		void onBeginOfSpeech();

		void onEndOfSpeech();

		void onResult(String text, boolean isLast);

		void onError(int errorCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;

	/**
	 * @param engine 识别引擎名（如 "sms"）
	 * @param params 服务参数（服务地址等）
	 */
	public static SpeechRecognizer createRecognizer(Context context, String engine, String params) {
		// context, engine and params are all ignored and no service is contacted here, whereas the
		// real recognizer uses them to reach iFlytek's recognition service.
		return new SpeechRecognizer();
	}

	public void startListening(RecognizerListener l) {
		listener = l;
		l.onBeginOfSpeech();
	}

	/**
	 * 结束录音并识别
	 */
	public void stopListening() {
		final RecognizerListener l = listener;
		listener = null;
		if (l == null) {
			return;
		}
		l.onEndOfSpeech();
		final String text = System.getProperty(INPUT_PROPERTY, "").trim();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (text.length() == 0) {
					l.onError(ERROR_NO_MATCH);
				} else {
					l.onResult(text, true);
				}
			}
		});
	}

	public void cancel() {
		listener = null;
	}
}
