/*
 * Platform time picker that passes the listener, start time and 24-hour flag straight through and
 * only sets a fixed title.
 */
package com.fg114.main.app.view;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 时间选择对话框
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		setTitle("选择时间");
	}
}
