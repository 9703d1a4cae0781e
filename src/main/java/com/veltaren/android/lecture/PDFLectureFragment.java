/*
 * Lecture content as a web view that loads the lecture URL and passes clicks, with this fragment,
 * to PdfLectureClickListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.webkit.WebView;

import unnamed.PdfLectureClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    protected View createContentView(String url) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(url);
        webView.setOnClickListener(new PdfLectureClickListener(this));
        return webView;
    }
}
