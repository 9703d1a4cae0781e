/*
 * Lecture content as a video view with a playback controller anchored to it. The controller sits
 * in a public field, and clicks go to VideoLectureClickListener with this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VideoLectureClickListener;

public class VideoLectureFragment extends LectureFragment {
    public MediaController controller;

    @Override
    protected View createContentView(String url) {
        VideoView videoView = new VideoView(getActivity());
        controller = new MediaController(getActivity());
        // The controller needs both the player it drives and the view it is positioned against.
        controller.setMediaPlayer(videoView);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(url);
        videoView.setOnClickListener(new VideoLectureClickListener(this));
        return videoView;
    }
}
