/*
 * Displays one web page whose header title and address arrive as the "title" and "url" extras.
 * onCreate reads both before initui sets the header text and initdate configures the WebView and
 * loads the address. Links followed in the page stay in the same WebView, and the back key walks
 * its history before leaving. onDestroy takes the WebView down before the activity goes away.
 */
package com.example.xylogistics.home;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private TextView tv_title;
    private LinearLayout img_back;
    private WebView web_view;
    private WebSettings mWebSettings;
    private String title,url;
    private ImageView fsfh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_webview);
        setStatusBarColor(WebViewActivity.this, getResources().getColor(R.color.white));

        // getExtras() is dereferenced directly, so this screen expects to be started with a Bundle
        // carrying these keys.
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("url");
        Log.d("TAG", "url " + url);
        initui();
        initdate();
    }




    private void initui() {
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        fsfh = findViewById(R.id.fsfh);
        web_view = findViewById(R.id.web_view);
        fsfh.setImageResource(R.drawable.fsfh);
        tv_title.setText(title);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdate() {

        mWebSettings = web_view.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setBlockNetworkImage(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // These later calls act on the same settings object as the earlier ones, so network images
        // end up unblocked before loading starts.
        web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        web_view.getSettings().setBlockNetworkImage(false);
        web_view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_view.getSettings().setSupportMultipleWindows(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setAppCacheEnabled(true);

        web_view.loadUrl(url);

        // On API 19 and up images load right away; on older versions they stay off until
        // onPageFinished switches them on once the page is in.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebSettings.setLoadsImagesAutomatically(true);
        }else{
            mWebSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may pull in HTTP resources instead of having them
            // blocked.
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        web_view.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView rather
            // than handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //设置在当前的WebView中加载下一个链接
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebSettings.setBlockNetworkImage(false);
                if (!mWebSettings.getLoadsImagesAutomatically()) {
                    mWebSettings.setLoadsImagesAutomatically(true);
                }

            }
        });


    }


    @Override
    // 设置回退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_view.canGoBack()) {
                web_view.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
            finish();// 结束当前页面
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //WebView清理
        if (web_view != null) {
            // The page is blanked and history cleared, then the view is detached from its parent,
            // which has to happen before destroy is called.
            web_view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web_view.clearHistory();
            ViewParent parent = web_view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(web_view);
            }
            web_view.stopLoading();
            web_view.getSettings().setJavaScriptEnabled(false);
            web_view.clearView();
            web_view.removeAllViews();
            // Any Throwable from destroy is swallowed so super.onDestroy still runs; the field is
            // nulled only when destroy returns normally.
            try {
                web_view.destroy();
                web_view = null;
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
    }




}
