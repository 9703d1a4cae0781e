/*
 * Video lecture that reuses the parent's video setup and then replaces the click listener with
 * VideoMashupClickListener, since a view holds only one click listener.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends VideoLectureFragment {

    @Override
    protected View createContentView(String url) {
        View videoView = super.createContentView(url);
        videoView.setOnClickListener(new VideoMashupClickListener(this));
        return videoView;
    }
}
