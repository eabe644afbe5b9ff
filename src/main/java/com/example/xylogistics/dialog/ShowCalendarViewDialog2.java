/*
 * onCreate looks up the views, seeds selectDate and registers the day change callback, which keeps
 * selectDate current. The sure click hands selectDate to the listener. The listener field is read
 * only at click time, so setOnCloseDialogListener may be called before or after show().
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar for picking one day, today by default. Confirm passes the day as "yyyy-MM-dd" to the
 * listener and closes the dialog; cancel only closes it.
 */
public class ShowCalendarViewDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CalendarView calendarView;
    private TextView tv_cancel, tv_sure;
    /**
     * Seeded with today, so confirming without touching the calendar still yields a date. It is
     * replaced on each day change; for example, month index 0 and day 5 become "-01-05" after the
     * year.
     */
    private String selectDate;
    /**
     * Optional. When it is null, confirm only closes the dialog.
     */
    private OnCloseDialogListener listener;

    public ShowCalendarViewDialog2(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_calendarview2);
        setCanceledOnTouchOutside(true);
        calendarView = findViewById(R.id.date);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        // This uses the same yyyy-MM-dd shape as the string built on a day change, so the listener
        // gets one format either way.
        selectDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // month is 0-based.
                selectDate = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
            }
        });
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.tv_sure:
                if (listener != null) {
                    listener.onItemSelect(selectDate);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setOnCloseDialogListener(OnCloseDialogListener listener) {
        this.listener = listener;
    }

    public interface OnCloseDialogListener {
        void onItemSelect(String selectDate);
    }
}
