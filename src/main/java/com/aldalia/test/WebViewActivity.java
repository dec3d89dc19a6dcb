/*
 * Opens the URL passed in the "url" intent extra in a WebView scaled to fit the main activity's
 * root view, with back, forward and exit buttons and a progress bar. The WebViewClient lets http
 * and https links through. Any other scheme, and any link containing "qq.com/", brings up a dialog
 * that offers to open the starting URL in an outside app or to close the page. The hardware back
 * key and the prev button walk the WebView history, and back finishes the activity once no history
 * is left.
 */
package com.aldalia.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class WebViewActivity extends Activity implements View.OnClickListener {

    public ProgressBar ui_wb_progressBar;
    public Button btn_prev;
    public Button btn_next;
    public Button btn_refresh;
    public Button btn_exit;
    public FrameLayout rootView;

    public WebView webView;
    String useUrl;
    /**
     * This is set to false after the WebViewClient intercepts the first allowed link.
     */
    boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        String url = getIntent().getStringExtra("url");
        useUrl = url;
        this.setContentView(R.layout.activity_webview);
        rootView = findViewById(R.id.webveiw_main_root_framelayout);
        // This needs MainActivity.main already laid out with a non-zero size, and the layout root
        // must declare a fixed pixel width and height, since both are read as plain numbers.
        float sw = MainActivity.main.rootView.getWidth();
        float sh = MainActivity.main.rootView.getHeight();
        float bw = rootView.getLayoutParams().width;
        float bh = rootView.getLayoutParams().height;
        float br = bw/bh;
        float sr = sw/sh;
        // The root is scaled uniformly so it fits without cropping: a 1920x1080 screen with a
        // 1280x720 layout gives sr = br, so scale = 1080 / 720 = 1.5, while a 1080x1920 screen has
        // sr < br and gets 1080 / 1280 = 0.84375.
        if (sr >= br) {
            float scale = sh / bh;
            rootView.setScaleX(scale);
            rootView.setScaleY(scale);
        } else if (sr < br) {
            float scale = sw / bw;
            rootView.setScaleX(scale);
            rootView.setScaleY(scale);
        }
        btn_next = findViewById(R.id.ui_wb_btn_next);
        btn_prev = findViewById(R.id.ui_wb_btn_prev);
        btn_exit = findViewById(R.id.ui_wb_btn_exit);
        ui_wb_progressBar = findViewById(R.id.ui_wb_progressBar);
        ui_wb_progressBar.setVisibility(View.INVISIBLE);

        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

        webView = findViewById(R.id.ui_wb_webview);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0){
                    if (url.indexOf("qq.com/") > 0) {
                        Log.w("Webviewqq",url);
                        showExitDialog();
                        return true;
                    }
                }else{
                    Log.w("Webviewqq",url);
                    showExitDialog();
                    return true;
                }
                // The first allowed link is loaded here, once, and the keyboard is hidden.
                if (isFirstLoad){
                    view.loadUrl(url);
                    hideKeyboard();
                    isFirstLoad = false;
                    return true;
                }
                Log.w("Webview111",url);
                // Later allowed links fall back to the default handling, so the WebView loads them
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ui_wb_progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ui_wb_progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // 设置 WebChromeClient 显示页面的加载进度。
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with GONE, and onPageFinished later sets it to
                // INVISIBLE.
                if (newProgress == 100) {
                    ui_wb_progressBar.setVisibility(View.GONE);
                } else {
                    ui_wb_progressBar.setVisibility(View.VISIBLE);
                    ui_wb_progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);


    }


    /**
     * Both buttons act on useUrl, the starting URL from the intent, not on the link that was
     * blocked; the outside viewer is started through MainActivity.main rather than this activity.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setPositiveButton("在浏览器打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(useUrl);
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                MainActivity.main.startActivity(it);
            }
        });
        builder.setNegativeButton("继续游戏", (dialog, which) -> {
            dialog.dismiss();
            // Choosing this button ends the activity, returning to whatever started it.
            WebViewActivity.this.finish();
        });
        builder.setMessage("不支持在游戏内使用QQ登入社区");
        builder.show();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a focused view exists and has a window token, since
        // hideSoftInputFromWindow needs that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // The action is chosen by view identity; btn_exit also replays the fade used when the
        // activity opened.
        if (v == btn_exit) {
            WebViewActivity.this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (v == btn_prev) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Toast.makeText(this, "没有上一页", Toast.LENGTH_SHORT).show();
            }
        } else if (v == btn_next) {
            if (webView.canGoForward()) {
                webView.goForward();
            } else {
                Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding the lifecycle call lets the WebView pause and resume its own work along with
        // the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key in both branches, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the null check covers a webView
        // that was never assigned.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
