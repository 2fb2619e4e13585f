/*
 * Passes script-injection requests for a WebView, with or without allowed-origin rules and a
 * listener, unchanged to static methods of C2.f_2.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

public class i_2 {

    public void a(WebView webView, String scriptToInject) {
        C2.f_2.i(webView, scriptToInject);
    }

    public void a(WebView webView, String scriptToInject, Set<String> allowedOriginRules, C2.f_2.a_2 listener) {
        C2.f_2.b(webView, scriptToInject, allowedOriginRules, listener);
    }
}
