/*
 * Lecture content as a web view that loads the lecture URL and passes touches, with this fragment,
 * to ArticleTouchListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.webkit.WebView;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected View createContentView(String url) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(url);
        webView.setOnTouchListener(new ArticleTouchListener(this));
        return webView;
    }
}
