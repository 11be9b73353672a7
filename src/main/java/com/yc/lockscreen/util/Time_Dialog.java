/*
 * Shows a date-picker dialog and reports the chosen date to a MyDialogListener. The confirm button
 * formats the picked year, month and day as yyyy-MM-dd and passes the result to onOkClick; the
 * cancel button calls onCancelClick. Views and button listeners are bound in onCreate, so nothing
 * is wired until the dialog is first created.
 */
package com.yc.lockscreen.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.yc.lockscreen.R;
import com.yc.lockscreen.notice.MyDialogListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Time_Dialog extends Dialog {
	// 确认按钮
	private Button bt1;
	// 取消按钮
	private Button bt2;
	// 日期选择器
	private DatePicker datePicker;
	
	public MyDialogListener listener;

	public Time_Dialog(Context context, MyDialogListener listener) {
		super(context, R.style.dialog_time);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_dialog);
		bt1 = (Button) findViewById(R.id.but1);
		bt2 = (Button) findViewById(R.id.but2);
		datePicker = (DatePicker) findViewById(R.id.datePicker2);

		// 确认按钮监听器
		bt1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				String time = null;
				SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");

				// Only the date fields are overwritten; the time of day stays at the current time,
				// and the yyyy-MM-dd pattern drops it. Calendar and DatePicker both count months
				// from 0, so month index 2 prints as "03".
				Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
				dateAndTime.set(Calendar.YEAR, datePicker.getYear());
				dateAndTime.set(Calendar.MONTH, datePicker.getMonth());
				dateAndTime.set(Calendar.DAY_OF_MONTH,
						datePicker.getDayOfMonth());
				time = fmtDate.format(dateAndTime.getTime());
				listener.onOkClick(time);
			}
		});
		// 取消按钮监听器
		bt2.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				listener.onCancelClick();
			}
		});
	}
}
