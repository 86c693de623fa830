/*
 * Lets a logged-in user change the password. initComponent inflates the form, prefixes each field
 * label with a red asterisk and wires the submit button. A tap runs checkInput, which trims the
 * three inputs into the oldPwd/newPwd/confirmPwd fields; only when it returns true does
 * executeChangeUserPwdTask send the session token and those fields through ChangeUserPwdTask. The
 * Runnable handed to the task closes its progress dialog, shows a success toast and finishes the
 * activity.
 */
package com.fg114.main.app.activity.usercenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.service.task.ChangeUserPwdTask;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;

/**
 * 用户密码修改
 */
public class UserChangePwdActivity extends MainFrameActivity {

	private LayoutInflater mInflater;
	private View contextView;
	private TextView tvOldPwd,tvNewPwd,tvConfirmPwd;
	private EditText etOldPwd,etNewPwd,etConfirmPwd;
	private Button btnSubmit;
	
	private ChangeUserPwdTask changeUserPwdTask;
	private int fromPage;
	/**
	 * Filled only by checkInput and read by executeChangeUserPwdTask, so checkInput must run and
	 * pass before the task is built.
	 */
	private String oldPwd,newPwd,confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityId(82);

		Bundle extras = getIntent().getExtras();
		fromPage = extras.getInt("fromPage");
		// Returns the caller's fromPage as the result code; extras must be present.
		setResult(this.fromPage);

		initComponent();
	}

	private void initComponent() {
		getTvTitle().setText(R.string.text_title_change_user_pwd);
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(R.layout.user_change_pwd, null);

		etOldPwd = (EditText) contextView.findViewById(R.id.user_change_pwd_etOldPwd);
		etNewPwd = (EditText) contextView.findViewById(R.id.user_change_pwd_etNewPwd);
		etConfirmPwd = (EditText) contextView.findViewById(R.id.user_change_pwd_etConfirmPwd);
		btnSubmit = (Button) contextView.findViewById(R.id.user_change_pwd_btnSubmit);
		
		tvOldPwd = (TextView) contextView.findViewById(R.id.user_change_pwd_tvOldPwd);
		tvNewPwd = (TextView) contextView.findViewById(R.id.user_change_pwd_tvNewPwd);
		tvConfirmPwd = (TextView) contextView.findViewById(R.id.user_change_pwd_tvConfirmPwd);
		
		// This local shadows the oldPwd field, so the field is left untouched; the span over index
		// 0 to 1 colors only the asterisk, e.g. "旧密码" becomes "*旧密码" with just the "*" red.
		String oldPwd = "*" + tvOldPwd.getText().toString();
		SpannableStringBuilder styleOldPwd=new SpannableStringBuilder(oldPwd);
		styleOldPwd.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
		tvOldPwd.setText(styleOldPwd);
		
		String newPwd = "*" + tvNewPwd.getText().toString();
		SpannableStringBuilder styleNewPwd=new SpannableStringBuilder(newPwd);
		styleNewPwd.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
		tvNewPwd.setText(styleNewPwd);
		
		String confirmPwd = "*" + tvConfirmPwd.getText().toString();
		SpannableStringBuilder styleConfirmPwd=new SpannableStringBuilder(confirmPwd);
		styleConfirmPwd.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
		tvConfirmPwd.setText(styleConfirmPwd);
		
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkInput()) {
					executeChangeUserPwdTask();
				}
			}
		});

		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}
	
	private void executeChangeUserPwdTask() {

		// Reads the token from the session's user info, so a logged-in user is assumed.
		changeUserPwdTask = new ChangeUserPwdTask(
				this.getString(R.string.text_info_uploading), this,
				SessionManager.getInstance().getUserInfo(this).getToken(),oldPwd,newPwd);
		changeUserPwdTask.execute(new Runnable[] { new Runnable() {

			@Override
			public void run() {
				changeUserPwdTask.closeProgressDialog();
				DialogUtil
						.showToast(UserChangePwdActivity.this, "您的密码修改已成功");
				finish();
			}
		} });
	}
	/**
	 * Checks the old, new and confirm fields in that order and stops at the first failure, marking
	 * that field with an error and focusing it; fields after it are not read. For example, old
	 * "abc", new " 123", confirm "123" trim to matching values and return true.
	 */
	private boolean checkInput() {
		boolean result = false;
		oldPwd = etOldPwd.getText().toString().trim();
		if (CheckUtil.isEmpty(oldPwd)) {
			ViewUtils.setError(etOldPwd, "您尚未输入密码");
			etOldPwd.requestFocus();
		} else {
			newPwd = etNewPwd.getText().toString().trim();
		if (CheckUtil.isEmpty(newPwd)) {
			ViewUtils.setError(etNewPwd, "您尚未输入密码");
			etNewPwd.requestFocus();
		} else {
			confirmPwd = etConfirmPwd.getText().toString().trim();
			if (CheckUtil.isEmpty(confirmPwd)) {
				ViewUtils.setError(etConfirmPwd, "您尚未输入确认密码");
				etConfirmPwd.requestFocus();
			} else {
				// Compares the trimmed values; the old password is never compared with the new
				// one.
				if (!newPwd.equals(confirmPwd)) {
					ViewUtils.setError(etConfirmPwd, "您输入的密码前后不一致");
					etConfirmPwd.requestFocus();
				} else {
					result = true;
				}
			}
		}
		}
		return result;
	}
}
