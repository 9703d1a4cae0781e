/*
 * Base for lecture screens. It inflates a shared layout, shows the title in a bar, and inserts the
 * subclass's content view at index 0, ahead of the layout's own children. When the stored
 * orientation preference is landscape, it forces landscape and hides the bar.
 * showLandscapeLectureTitle then shows the bar for three seconds, restarting the timer on each
 * call.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.android.R;

public abstract class LectureFragment extends Fragment {
    static final long TITLE_SHOW_MS = 3000L;

    public View mLectureActionBarBg;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The lambda reads the field when it runs, so onCreateView must have set it before any show
     * call.
     */
    private final Runnable hideTitle = () -> mLectureActionBarBg.setVisibility(View.GONE);

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_lecture, container, false);
        TextView bar = view.findViewById(R.id.lecture_action_bar_bg);
        bar.setText(getArguments().getString("title"));
        mLectureActionBarBg = bar;
        view.addView(createContentView(getArguments().getString("url")), 0);
        // Defaults to portrait when nothing is stored, which leaves the bar visible.
        if (getUserSharedPreferences().getInt("com.veltaren.android.sa.theCompleteGuideToI3.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            bar.setVisibility(View.GONE);
        }
        return view;
    }

    protected abstract View createContentView(String url);

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        // Dropping the pending hide restarts the timer; calls at 0 s and 2 s hide the bar at 5 s,
        // not at 3 s.
        handler.removeCallbacks(hideTitle);
        handler.postDelayed(hideTitle, TITLE_SHOW_MS);
    }
}
