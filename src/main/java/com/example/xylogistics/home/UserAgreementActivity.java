/*
 * Shows a titled screen with three tappable rows, each of which opens WebViewActivity on a
 * different agreement page. onCreate registers the activity with BaseActivity and inflates the
 * layout. It then runs initui before initdate, because the row listeners need the views already
 * looked up. Each tap builds a Bundle with a "title" and a "url" key, the two extras
 * WebViewActivity reads.
 */
package com.example.xylogistics.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.UiStartUtil;

public class UserAgreementActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout img_back;
    private Bundle bundle;
    /**
     * Rows for the three agreement links; initdate gives each one its own click listener with its
     * own title and ConstantsUrl address.
     */
    private LinearLayout sjxy,mdxy,ywyxy;
    private ImageView fsfh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_useragreement);
        initui();
        initdate();
    }


    private void initui() {
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        fsfh = findViewById(R.id.fsfh);
        sjxy = findViewById(R.id.sjxy);
        mdxy = findViewById(R.id.mdxy);
        ywyxy = findViewById(R.id.ywyxy);
        fsfh.setImageResource(R.drawable.fsfh);

        tv_title.setText("服务协议");
        // The header back control just finishes this screen, returning to whatever started it.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdate() {

        sjxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bundle per tap keeps one row's extras from carrying over into another
                // launch; the shared field only ever holds the most recent one.
                bundle = new Bundle();
                bundle.putString("title", "司机用户协议");
                bundle.putString("url", ConstantsUrl.SJFWXY);
                // The launch goes through the application context rather than this activity.
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

        mdxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("title", "门店用户协议");
                bundle.putString("url", ConstantsUrl.MDFWXY);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

        ywyxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("title", "业务员用户协议");
                bundle.putString("url", ConstantsUrl.YWYFWXY);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

    }

}
