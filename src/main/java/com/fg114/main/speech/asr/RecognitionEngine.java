/*
 * Turns a button into a push-to-talk control: pressing it starts a SpeechRecognizer, releasing it
 * stops listening, and the recognized text fills the bound EditText and then goes to an optional
 * listener. One process-wide instance holds the application context and reuses the recognizer
 * until the engine name or parameters in Settings change; a change rebuilds the recognizer on the
 * next press.
 */
package com.fg114.main.speech.asr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fg114.main.app.Settings;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.iflytek.speech.SpeechRecognizer;
import com.valmelor.az.R;

/**
 * 语音输入：按住按钮说话，松开后把识别的文字填入输入框
 */
public class RecognitionEngine {

	/** 默认的识别引擎 */
	private static final String DEFAULT_ENGINE = "sms";

	/**
	 * 识别完成的回调
	 */
	public interface OnRecognizedListener {
		/**
		 * @param tag 绑定时传入的标识
		 * @param text 识别的文字
		 */
		void onRecognized(int tag, String text);
	}

	/**
	 * Created lazily under the class lock in getEngine and kept for the life of the process.
	 */
	private static RecognitionEngine engine;

	private final Context context;
	private SpeechRecognizer recognizer;
	private String engineName;
	private String params;

	private RecognitionEngine(Context context) {
		this.context = context;
	}

	/**
	 * 语音识别引擎（参数来自版本检查返回的讯飞参数）
	 */
	public static synchronized RecognitionEngine getEngine(Context context) {
		if (engine == null) {
			// Keeping the application context instead of the caller's Context keeps the long-lived
			// singleton from holding on to one Activity.
			engine = new RecognitionEngine(context.getApplicationContext());
		}
		return engine;
	}

	private SpeechRecognizer getRecognizer() {
		// An empty engine name falls back to DEFAULT_ENGINE and null parameters become an empty
		// string, so the equality checks below never compare against null.
		String name = CheckUtil.isEmpty(Settings.XF_ENGINE_NAME) ? DEFAULT_ENGINE : Settings.XF_ENGINE_NAME;
		String p = Settings.XF_Params == null ? "" : Settings.XF_Params;
		// 参数变了（版本检查更新了讯飞参数）就重新创建
		if (recognizer == null || !name.equals(engineName) || !p.equals(params)) {
			engineName = name;
			params = p;
			recognizer = SpeechRecognizer.createRecognizer(context, engineName, params);
		}
		return recognizer;
	}

	/**
	 * 按住按钮开始说话，松开结束；识别的文字填入输入框，再回调 listener（可为null）
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void bindButtonAndEditText(final Button button, final EditText editText, final int tag,
			final OnRecognizedListener listener) {
		// The label is captured at bind time so it can be restored after speech ends or the touch
		// is cancelled.
		final CharSequence buttonText = button.getText();
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setText(R.string.speech_hint);
					getRecognizer().startListening(new SpeechRecognizer.RecognizerListener() {
						@Override
						public void onBeginOfSpeech() {
						}

						@Override
						public void onEndOfSpeech() {
							button.setText(buttonText);
						}

						@Override
						public void onResult(String text, boolean isLast) {
							// Each result replaces the whole field text and moves the cursor to
							// the end, so only the latest result text remains.
							editText.setText(text);
							editText.setSelection(editText.getText().length());
							if (listener != null) {
								listener.onRecognized(tag, text);
							}
						}

						@Override
						public void onError(int errorCode) {
							DialogUtil.showToast(button.getContext(), button.getContext().getString(R.string.speech_fail));
						}
					});
					return true;
				case MotionEvent.ACTION_UP:
					getRecognizer().stopListening();
					return true;
				// A cancelled touch discards the recognition and restores the label here directly.
				case MotionEvent.ACTION_CANCEL:
					getRecognizer().cancel();
					button.setText(buttonText);
					return true;
				default:
					return false;
				}
			}
		});
	}
}
