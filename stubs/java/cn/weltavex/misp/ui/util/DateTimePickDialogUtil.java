// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.weltavex.misp.R;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;

/**
 * 日期时间选择对话框；确认时回调 onConfirmClick("yyyy-MM-dd HH:mm")
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final MispPopWindowListener listener;
	private final Activity activity;
	private final String initDateTime;

	/**
	 * @param initDateTime 初始值 "yyyy-MM-dd HH:mm"，为空或格式不符时取当前时间
	 */
	public DateTimePickDialogUtil(MispPopWindowListener listener, Activity activity, String initDateTime) {
		this.listener = listener;
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog() {
		final Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
			} catch (ParseException e) {
				// 格式不符：取当前时间
			}
		}
		View view = activity.getLayoutInflater().inflate(R.layout.misp_datetime_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("选择时间")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						datePicker.clearFocus();
						timePicker.clearFocus();
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						listener.onConfirmClick(new SimpleDateFormat(FORMAT).format(picked.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
		return dialog;
	}
}
