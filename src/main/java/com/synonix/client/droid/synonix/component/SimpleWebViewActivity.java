/*
 * Shows one web page in an embedded WebView whose address and bar title come from the launching
 * Intent's "url" and "title" extras. All setup happens in initUIBegin, which fills the title bar
 * through the inherited helpers, configures the WebView and starts the load; the other lifecycle
 * hooks here are empty. A nested client keeps link navigation inside the same view, hands mailto
 * links to a send Intent and cancels loads on certificate errors. onKeyDown lets the back key walk
 * the page history before falling back to the base handling.
 */
package com.synonix.client.droid.synonix.component;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.cyvorio.droid.elmizar.util.StringUtils;

public class SimpleWebViewActivity extends AlStandardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {
    }

    @Override
    protected int loadContentViewRes() {
        return R.layout.simple_web_view_activity;
    }

    @Override
    protected void initUIBegin() {
        showBarImgBackBtn(true);
        // Both extras are read once here; if the url extra is empty, the check below swaps in a
        // fixed default address before it is logged and loaded.
        Intent callerIntent = getIntent();
        mTitleTxt = callerIntent.getStringExtra("title");
        presentTitleBarText(mTitleTxt);
        //如果没有参数传递进来，默认使用bing的网页
        mLoadUrl = callerIntent.getStringExtra("url");
        if (StringUtils.isEmpty(mLoadUrl)) {
            mLoadUrl = "http://www.bing.com";
        }
        logi("url:" + mLoadUrl);
        mWebView = (WebView) findViewById(R.id.simple_webview);
        // Every setting and the client are applied before the loadUrl call at the end, so the
        // first page already loads with them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);// 自动加载图片
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(mLoadUrl);
    }

    @Override
    protected void initUIState() {
    }

    @Override
    protected void initUIData() {
    }

    @Override
    protected void initUIEnd() {
    }

    @Override
    protected void initUIAction() {
    }

    @Override
    protected void initEnd() {
    }

    @Override
    protected void loadData() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Relies on initUIBegin having assigned mWebView. Back pops the WebView history first; the
        // key reaches the base handler only when canGoBack is false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient { // 帮助WebView处理各种通知、请求事件的

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto")) {//打开邮件
                // Keeps everything after the first "mailto:", so "mailto:x" yields the address
                // "x", sent as a one-element EXTRA_EMAIL array.
                String emailAdd = url.substring(url.indexOf("mailto:") + "mailto:".length());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAdd});
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            } else {
                view.loadUrl(url);// 在当前的webview中跳转到新的url
            }
            // Returning true for every url means the WebView never navigates by itself; other
            // links load only through the loadUrl call above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
            logw("SslError:" + error.toString());
        }
    }

    private WebView mWebView;
    private String mLoadUrl;
    private String mTitleTxt;
}
