/*
 * Full-screen web page that shows one of ten fixed server pages, chosen by an int extra. onCreate
 * inflates the layout, binds the views through init, registers with MyApplication and configures
 * the WebView. It then installs a client that keeps link navigation inside the view, and finally
 * sets the title and URL that match the extra. The return button finishes the activity, and
 * onResume/onPause report page visits to Umeng analytics.
 */
package com.fennoria.hongfuhome.action.activity.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 通用web页面
 */

public class WebViewActivity extends Activity implements View.OnClickListener{

    /**
     * TAG is also the intent extra key. Callers must put the int page type under
     * "WebViewActivity".
     */
    public static final String TAG = "WebViewActivity";
    private LinearLayout ll_return;//返回
    private Intent intent;
    private TextView tv_title;
    private WebView webview;
    /**
     * The page selector runs from 0 to 9. If the extra is missing, it falls back to 0 (user
     * agreement).
     */
    private int type = 0;

    private void init(){
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        webview = (WebView)findViewById(R.id.webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before init, because findViewById returns null until
        // setContentView has run.
        setContentView(R.layout.activity_web_view);// 注意先后顺序
        init();
        // Registers this activity in the application-wide activity collection kept by
        // MyApplication.
        MyApplication.instance.addActivity(this);

        WebSettings settings = webview.getSettings();
        // The pages are expected to need JavaScript and DOM storage, which is enabled on the next
        // lines.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//将图片调整到适合webView大小
        settings.setBuiltInZoomControls(false);//不支持缩放
        settings.setDisplayZoomControls(true);//显示缩放按钮
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webview.setVerticalScrollBarEnabled(false);// 不显示竖向滚动条
        webview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps tapped links inside
                // this activity instead of passing them to an external browser.
                view.loadUrl(url);//加载需要显示的网页
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch every resource normally.
                return null;
            }
        });
        intent = getIntent();
        type = intent.getIntExtra(TAG,0);
        // A value outside 0 to 9 matches no case. The title then keeps its layout text and no page
        // is loaded.
        switch (type){
            case 0:// 用户协议
                tv_title.setText("用户协议");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/userProtocol.html");
                break;
            case 1:// 关于我们
                tv_title.setText("关于我们");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/about.html");
                break;
            case 2:// 余额说明
                tv_title.setText("余额说明");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/hongdou.html");
                break;
            case 3:// 积分说明
                tv_title.setText("积分说明");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/jifen.html");
                break;
            case 4:// 提现协议
                tv_title.setText("提现协议");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/serviceAgreement.html");
                break;
            case 5:// 公司介绍
                tv_title.setText("公司介绍");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/introduction.html");
                break;
            case 6:// 余额支付说明
                tv_title.setText("说明");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/explain.html");
                break;
            case 7:// V卡说明
                tv_title.setText("说明");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/explainCard.html");
                break;
            case 8:// 历史趋势
                tv_title.setText("历史趋势");
                // The current time in milliseconds is appended as a query parameter, so each visit
                // asks for a distinct URL and a cached copy of the trend page is not reused.
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/fuwaBid.html?t="+System.currentTimeMillis());
                break;
            case 9:// 拍卖说明
                tv_title.setText("说明");
                webview.loadUrl("http://api.shop-host.example:9080/shop-cloud-api/auctionExplain.html");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the return button has this listener, so it is the only id handled here.
            case R.id.ll_return:// 返回
                finish();
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Umeng page statistics require onResume and onPause to be paired, so each visit is
        // measured from resume to pause.
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
