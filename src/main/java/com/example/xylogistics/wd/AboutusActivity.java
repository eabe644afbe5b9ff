/*
 * Shows the about-us screen: onCreate sets the layout, initui binds the views and wires the back
 * button, initdate fills in the app version, and initEvent attaches the two agreement links. The
 * call order matters, because initdate and initEvent read fields that only initui assigns. The
 * user-agreement link opens its screen with no extras. The privacy link passes a title and a URL
 * to a generic web view screen.
 */
package com.example.xylogistics.wd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.home.UserAgreementActivity;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.UiStartUtil;

public class AboutusActivity extends BaseActivity {
    private TextView tv_title;
    private LinearLayout img_back;
    private ImageView fsfh;
    private TextView bb;
    private TextView uer_xy;
    private TextView ys_xy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_aboutus);
        // initui must come first: initdate writes to bb and initEvent reads uer_xy and ys_xy, and
        // before initui they are null.
        initui();
        initdate();
        initEvent();

    }

    private void initEvent() {
        uer_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), UserAgreementActivity.class, null);
            }
        });
        ys_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("title", "隐私保护指引");
                bundle.putString("url", ConstantsUrl.PRIVARCYINFO);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class,bundle);
            }
        });
    };

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout)findViewById(R.id.img_back);
        fsfh= findViewById(R.id.fsfh);
        bb= findViewById(R.id.bb);
        fsfh.setImageResource(R.drawable.fsfh);
        tv_title.setText("关于我们");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These two links are bound here, after the back handler, and still before initEvent
        // attaches their listeners.
        uer_xy=findViewById(R.id.uer_xy);
        ys_xy=findViewById(R.id.ys_xy);

    }
    private void initdate() {
        bb.setText(AppUtils.getVersionName(this));
    }
}
