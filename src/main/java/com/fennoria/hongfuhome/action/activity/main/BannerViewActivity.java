/*
 * Web page screen for a home banner. initData turns on JavaScript, DOM storage and a fit-to-width
 * viewport, routes every followed link back into the same WebView, and then loads the URL from the
 * "BannerViewActivity" extra. Back finishes the screen.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;

/**
 * Shows the link of a home banner (extra "BannerViewActivity") in a WebView.
 */
public class BannerViewActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner_view;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("详情");
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links inside the page open in this WebView as well.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        String link = getIntent().getStringExtra("BannerViewActivity");
        // Without the extra nothing is loaded and the page stays blank.
        if (link != null) {
            webview.loadUrl(link);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
