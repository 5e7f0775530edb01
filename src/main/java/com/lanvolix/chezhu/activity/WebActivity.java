package com.lanvolix.chezhu.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvolix.chezhu.WebAppInterface;
import com.tencent.smtt.sdk.WebView;

/**
 * The main screen: the web front end in an X5 WebView, with WebAppInterface as its JavaScript
 * bridge "android".
 */
public class WebActivity extends AppCompatActivity {
    /** The web front end, on the server that the consent documents come from. */
    public static final String WEB_URL = "https://docs.example:8088/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(getApplicationContext(), this, webView), "android");
        setContentView(webView);
        webView.loadUrl(WEB_URL);
    }
}
