/*
 * Account cancellation confirmation screen. The back control only closes it. The confirm control
 * stores true under "isUnsubscribe" through SpUtils, opens UnsubscribeSuccessActivity and closes
 * this screen. No request is sent from this screen; the stored preference is its only recorded
 * effect.
 */
package com.example.xylogistics.wd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.util.SpUtils;

public class UnsubscribeActivity extends BaseActivity {
    private Context context;
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // context must be set before initDate, whose confirm listener passes it to SpUtils and to
        // the Intent.
        context=this;
        // initUI must run first because initDate attaches listeners to the views it looks up.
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
                // The flag is written before the success screen starts. finish then removes this
                // screen, so going back from the success screen does not return here.
                SpUtils.setBooolean(context,"isUnsubscribe",true);
                startActivity(new Intent(context,UnsubscribeSuccessActivity.class));
                finish();
            }
        });
    }
}
