package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom sheet for a date range filter. Both dates start at today and are "yyyy-MM-dd" strings.
 * Tapping the start or end label makes the picker edit that date. Confirm refuses, with a toast
 * and the sheet left open, an end before the start or a range of more than 365 days; a valid
 * range goes to the listener with confirm true and the sheet closes. Cancel reports confirm false
 * with empty dates and closes.
 */
public class TheDateFilterDialog extends Dialog implements View.OnClickListener {

    private static final int MAX_DAYS = 365;

    private Context mContext;
    private TextView tv_start_time, tv_end_time, tv_cancel, tv_sure;
    private DatePicker datePicker;
    private String startDate, endDate;
    // true while the picker edits the start date, false for the end date.
    private boolean isSelectStart = true;
    private OnCloseListener listener;

    public TheDateFilterDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_right_date_search, null);
        setContentView(view);
        // Full display width, anchored to the bottom edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        datePicker = view.findViewById(R.id.datePicker);

        Calendar calendar = Calendar.getInstance();
        startDate = endDate = format(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        tv_start_time.setText(startDate);
        tv_end_time.setText(endDate);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (isSelectStart) {
                            startDate = format(year, monthOfYear, dayOfMonth);
                            tv_start_time.setText(startDate);
                        } else {
                            endDate = format(year, monthOfYear, dayOfMonth);
                            tv_end_time.setText(endDate);
                        }
                    }
                });
        showSelect();

        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time:
                isSelectStart = true;
                showSelect();
                moveDatePicker(startDate);
                break;
            case R.id.tv_end_time:
                isSelectStart = false;
                showSelect();
                moveDatePicker(endDate);
                break;
            case R.id.tv_sure:
                int days = getGapCount(startDate, endDate);
                if (days < 0) {
                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (days > MAX_DAYS) {
                    Toast.makeText(mContext, "开始时间结束时间不能超过1年", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onClick(this, true, startDate, endDate);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onClick(this, false, "", "");
                }
                dismiss();
                break;
        }
    }

    /**
     * The label the picker edits is shown in blue.
     */
    private void showSelect() {
        tv_start_time.setTextColor(Color.parseColor(isSelectStart ? "#2E81F2" : "#333333"));
        tv_end_time.setTextColor(Color.parseColor(isSelectStart ? "#333333" : "#2E81F2"));
    }

    /**
     * Puts the picker on the given "yyyy-MM-dd" date. updateDate calls the change listener, which
     * writes the same date back into the label being edited.
     */
    private void moveDatePicker(String date) {
        String[] arrs = date.split("-");
        datePicker.updateDate(Integer.parseInt(arrs[0]), Integer.parseInt(arrs[1]) - 1, Integer.parseInt(arrs[2]));
    }

    /**
     * monthOfYear is 0-based, as in Calendar and DatePicker.
     */
    private static String format(int year, int monthOfYear, int dayOfMonth) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
    }

    /**
     * Whole days from start to end, negative when end is before start. Both dates come from the
     * picker, so they always parse.
     */
    private static int getGapCount(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
            // Rounded, so a daylight-saving hour between the two midnights does not lose a day.
            return (int) Math.round(diff / (24d * 60 * 60 * 1000));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String startDate, String endDate);
    }
}
