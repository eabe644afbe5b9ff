/*
 * Lets the user choose a start and end date with a year-month-day picker, writing the current
 * picker value into whichever of the two labels is active. The isrq flag, toggled by tapping
 * either label, decides which one the picker updates; initially the end date holds today and is
 * the active target. The done button validates both labels and compares them as numbers; for type
 * "2" it returns the dates as an activity result, and the reset icon restores both placeholders
 * and moves the picker back to today.
 */
package com.example.xylogistics.wd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.views.PickerView;

import java.util.Calendar;

public class MonoCalendarActivity extends BaseActivity {
    private PickerView pvTime;
    private TextView rlqx,rlwc,qsrq,qsxt,jsrq,jsxt;
    private ImageView sc;
    private Calendar calendar;
    /**
     * True when the start label is the picker's target; false targets the end label, which is also
     * the starting state.
     */
    private boolean isrq=false;
    /**
     * MONTH and DAY_OF_MONTH hold today's month and day as two-digit strings, computed once in
     * initdate and reused whenever a label is tapped.
     */
    String MONTH="";
    String DAY_OF_MONTH="";
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_monocalendar);
        // The launching intent must carry extras with a "type" string; getExtras() returns null
        // when no extras were set.
        type=this.getIntent().getExtras().getString("type");
        initui();
        initdate();
    }
    private void initui(){
     rlqx=(TextView) findViewById(R.id.rlqx);
     rlwc=(TextView) findViewById(R.id.rlwc);
     pvTime=(PickerView)findViewById(R.id.pv_time);
     qsrq=(TextView) findViewById(R.id.qsrq);
     qsxt=(TextView) findViewById(R.id.qsxt);
     jsrq=(TextView) findViewById(R.id.jsrq);
     jsxt=(TextView) findViewById(R.id.jsxt);
     sc=(ImageView)findViewById(R.id.sc);
    }
    private void initdate(){
        // Calendar.MONTH is zero-based, hence the +1; values below 10 get a leading zero, e.g.
        // month index 2 becomes "03".
        calendar = Calendar.getInstance();
        if ((calendar.get(Calendar.MONTH) + 1)<10){
            MONTH="0"+(calendar.get(Calendar.MONTH) + 1);
        }else {
            MONTH=calendar.get(Calendar.MONTH) + 1+"";
        }
        if (calendar.get(Calendar.DAY_OF_MONTH)<10){
            DAY_OF_MONTH="0"+calendar.get(Calendar.DAY_OF_MONTH)+"";
        }else {
            DAY_OF_MONTH=calendar.get(Calendar.DAY_OF_MONTH)+"";
        }

        jsrq.setTextColor(Color.parseColor("#f39800"));
        jsxt.setBackgroundColor(Color.parseColor("#f39800"));
        // The end label starts filled with today's date in yyyy-MM-dd form and highlighted, so
        // only the start date begins as a placeholder.
        jsrq.setText(calendar.get(Calendar.YEAR)+"-"+MONTH+"-"+DAY_OF_MONTH);
        qsrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qsrq.setTextColor(Color.parseColor("#f39800"));
                qsxt.setBackgroundColor(Color.parseColor("#f39800"));
                qsrq.setText(calendar.get(Calendar.YEAR)+"-"+MONTH+"-"+ DAY_OF_MONTH);
                // Tapping the start label fills it with today and makes it the picker's target;
                // tapping the end label does the same for the end and clears the flag.
                isrq=true;
            }
        });
        jsrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsrq.setTextColor(Color.parseColor("#f39800"));
                jsxt.setBackgroundColor(Color.parseColor("#f39800"));
                jsrq.setText(calendar.get(Calendar.YEAR)+"-"+MONTH+"-"+DAY_OF_MONTH);
                isrq=false;
            }
        });
        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both labels to their placeholder texts and default colours, then moves
                // the picker back to today; isrq is left as it was.
                qsrq.setTextColor(Color.parseColor("#9c9c9c"));
                qsxt.setBackgroundColor(Color.parseColor("#515151"));
                qsrq.setText("开始日期");
                jsrq.setTextColor(Color.parseColor("#9c9c9c"));
                jsxt.setBackgroundColor(Color.parseColor("#515151"));
                jsrq.setText("结束日期");
                pvTime.setYear(calendar.get(Calendar.YEAR));
                pvTime.setMonth(calendar.get(Calendar.MONTH) + 1);
                pvTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        pvTime.setOnPickerViewChangeListener(new PickerView.OnPickerViewListener() {
            @Override
            public void onChange(PickerView pickerView) {
                // Month and day from the picker are padded to two digits the same way as in
                // initdate, so labels keep a fixed yyyy-MM-dd width.
                String n=""+pickerView.getMonth();
                String m=""+pickerView.getDay();
                if (n.length()==1)
                    n="0"+n;
                if (m.length()==1)
                    m="0"+m;
                if (isrq){
                    qsrq.setTextColor(Color.parseColor("#f39800"));
                    qsxt.setBackgroundColor(Color.parseColor("#f39800"));
                    String s=n+"-"+m;
                    // Month-day pairs listed here replace the day with "03", e.g. picking month 4
                    // day 31 writes year-04-03; pairs not listed pass through unchanged.
                    if(s.equals("02-30")||s.equals("02-31")||s.equals("04-31")||s.equals("06-31")||s.equals("09-31")||s.equals("11-31")){
                        qsrq.setText(pickerView.getYear()+"-"+n+"-"+"03");
                    }else
                    qsrq.setText(pickerView.getYear()+"-"+n+"-"+m);
                }else {
                    jsrq.setTextColor(Color.parseColor("#f39800"));
                    jsxt.setBackgroundColor(Color.parseColor("#f39800"));

                    String s=n+"-"+m;
                    if(s.equals("02-30")||s.equals("02-31")||s.equals("04-31")||s.equals("06-31")||s.equals("09-31")||s.equals("11-31")){
                        jsrq.setText(pickerView.getYear()+"-"+n+"-"+"03");
                    }else
                     jsrq.setText(pickerView.getYear()+"-"+n+"-"+m);
                }
            }
        });
        // Sets the unit suffixes shown after year, month and day; the remaining slots are passed
        // as null.
        pvTime.setNameFormat("年","月","日",null,null,null,null);
        pvTime.setFontColor(Color.parseColor("#9c9c9c"),Color.parseColor("#515151"));
        pvTime.setSeparateTvStyle(20,Color.parseColor("#515151"));
        rlqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("0")||type.equals("1")){
                    Bundle bundle=new Bundle();
                    bundle.putString("type",type);
                }
                finish();
            }
        });
        rlwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels are checked against their placeholder texts first, so a date never
                // set after a reset is rejected before parsing.
                String star=qsrq.getText().toString();
                String end=jsrq.getText().toString();
                if(star.equals("开始日期")){
                    Toast.makeText(getApplication(),"开始日期不能为空",Toast.LENGTH_LONG).show();
                }else if(end.equals("结束日期")){
                    Toast.makeText(getApplication(),"结束日期不能为空",Toast.LENGTH_LONG).show();
                }else {
                    // Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd integer;
                    // because month and day are zero-padded, numeric order equals calendar order,
                    // so a later start date gives a larger number and is rejected.
                    int star2=Integer.parseInt(star.replace("-","").toString());
                    int end2=Integer.parseInt(end.replace("-","").toString());
                    if(star2>end2){
                        Toast.makeText(getApplication(),"开始日期不能大于结束日期",Toast.LENGTH_LONG).show();
                    }else {
                        if(type.equals("0")||type.equals("1")){
                            Bundle bundle=new Bundle();
                            bundle.putString("type",type);
                            bundle.putString("star",star);
                            bundle.putString("end",end);
                        }else if(type.equals("2")){
                            Intent intent=new Intent();
                            intent.putExtra("star",star);
                            intent.putExtra("end",end);
                            setResult(RESULT_OK,intent);
                        }
                        // Reached only after the start date is not later than the end date, so
                        // invalid ranges keep the screen open with a toast.
                        finish();
                    }
                }

            }
        });
    }
}
