package com.getcapacitor.cordova;

import android.webkit.WebView;

/**
 * Stand-in for Capacitor's Cordova web view wrapper.
 */
public class MockCordovaWebViewImpl {
    public final WebView webView;

    public MockCordovaWebViewImpl(WebView webView) {
        this.webView = webView;
    }
}
