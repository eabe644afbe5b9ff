package com.example.xylogistics.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;

/**
 * 强制更新: shows the new version and its notes from the extras "version", "explain" and "url"
 * (opened by VolleyInterface.UpdateAPK) and offers the download, which opens the url in the
 * browser. There is no way back into the app: the back key closes it.
 */
public class UpdateActivty extends BaseActivity {

    private TextView tv_title;
    private TextView version;
    private TextView Release_content;
    private TextView btn_sure;
    private String mVersion, mExplain, mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_update);
        setStatusBarColor(UpdateActivty.this, getResources().getColor(R.color.white));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVersion = bundle.getString("version");
            mExplain = bundle.getString("explain");
            mUrl = bundle.getString("url");
        }
        initui();
    }

    private void initui() {
        tv_title = findViewById(R.id.tv_title);
        version = findViewById(R.id.version);
        Release_content = findViewById(R.id.Release_content);
        btn_sure = findViewById(R.id.btn_sure);
        tv_title.setText("版本更新");
        version.setText(mVersion);
        // As on the splash screen, an explanation of "false" is shown blank.
        Release_content.setText("false".equals(mExplain) ? "" : mExplain);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mUrl)) {
                    showToast("下载地址有误");
                    return;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                } catch (ActivityNotFoundException e) {
                    showToast("未找到可以下载的应用");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAllActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
