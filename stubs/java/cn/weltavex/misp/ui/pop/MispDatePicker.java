// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.pop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import cn.weltavex.misp.R;

/**
 * 时间选择对话框；mode 1：选择时间，确认时回调 onConfirmClick("HH:mm")
 */
public class MispDatePicker extends DialogFragment {

	private MispPopWindowListener listener;
	private Date initTime;

	public MispDatePicker() {
	}

	/**
	 * @param initTime 初始时间，为 null 时取当前时间
	 * @param mode     1：时间 HH:mm
	 */
	public MispDatePicker(MispPopWindowListener listener, Date initTime, int mode) {
		this.listener = listener;
		this.initTime = initTime;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		if (initTime != null) {
			calendar.setTime(initTime);
		}
		View view = getActivity().getLayoutInflater().inflate(R.layout.misp_date_picker, null);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		return new AlertDialog.Builder(getActivity())
				.setTitle("选择时间")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						timePicker.clearFocus();
						if (listener != null) {
							listener.onConfirmClick(String.format("%02d:%02d",
									timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
