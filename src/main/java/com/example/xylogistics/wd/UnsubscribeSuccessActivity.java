/*
 * Result screen shown after account cancellation is confirmed. It sets the title, and both the
 * back control and the confirm control simply close the screen, with no other action.
 */
package com.example.xylogistics.wd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;

public class UnsubscribeSuccessActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe_success);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initUI has to run before initDate, which attaches listeners to the views it finds.
        initUI();
        initDate();
    }

    public void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_sure=(TextView)findViewById(R.id.tv_sure);
    }

    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("账户注销");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm behaves exactly like back: the screen closes and whatever is beneath it
                // in the task is shown.
                finish();
            }
        });
    }
}
