/*
 * Tests LectureActivity opened from links. In landscape a tap on the lecture content shows the
 * hidden title bar, which hides again within four seconds. In portrait the bar starts visible and
 * a tap leaves it as it is. An unknown type closes the activity and opens MainActivity. openAndTap
 * checks the title, the content's URL and the bar's start state before tapping.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.veltaren.android.AppHarness;
import com.veltaren.android.MainActivity;

import java.time.Duration;

import org.junit.Test;

public class LectureTapsTest extends AppHarness {

    /** Opens the lecture from a link, checks its title, content and bar, taps it with the bar hidden. */
    private View openAndTap(String type, int barAtStart) {
        LectureActivity activity = (LectureActivity) launch("veltaren://lecture?type=" + type + "&title=T-" + type
                + "&url=http://localhost/" + type);
        LectureFragment fragment = (LectureFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        View bar = fragment.mLectureActionBarBg;
        // The fragment's first child is the lecture content, either a VideoView or a WebView,
        // whose path or last URL must be the link's url.
        View content = ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("T-" + type, ((TextView) bar).getText().toString());
        assertEquals("http://localhost/" + type, content instanceof VideoView
                ? shadowOf((VideoView) content).getVideoPath() : shadowOf((WebView) content).getLastLoadedUrl());
        assertEquals(barAtStart, bar.getVisibility());
        // Hides the bar before the tap so that any tap that shows it can be seen.
        bar.setVisibility(View.GONE);
        if (type.equals("article")) {
            // Article content gets a raw down and up pair; the bar must still be hidden after the
            // down alone. Other types get a click.
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(View.GONE, bar.getVisibility());
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            content.performClick();
        }
        if (fragment instanceof VideoLectureFragment) {
            // A tap on video content also shows the fragment's media controller.
            assertTrue(((VideoLectureFragment) fragment).controller.isShowing());
        }
        return bar;
    }

    @Test
    public void inLandscapeATapShowsTheHiddenTitleForAFewSeconds() {
        // The stored landscape preference makes each lecture request landscape orientation and
        // start with the bar hidden.
        prefs().edit().putInt(KEY + "user.lecture_orientation", Configuration.ORIENTATION_LANDSCAPE).commit();
        for (String type : new String[]{"article", "pdf", "video", "mashup"}) {
            View bar = openAndTap(type, View.GONE);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((android.app.Activity) bar.getContext()).getRequestedOrientation());
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Four seconds of looper time pass the hide delay, after which the bar must be hidden
            // again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.GONE, bar.getVisibility());
        }
    }

    @Test
    public void inPortraitATapLeavesTheBarAndUnknownTypesOpenTheNextScreen() {
        assertEquals(View.GONE, openAndTap("article", View.VISIBLE).getVisibility());
        assertEquals(View.GONE, openAndTap("mashup", View.VISIBLE).getVisibility());
        // A link with an unknown type and no title finishes the activity, which then starts
        // MainActivity.
        LectureActivity unknown = (LectureActivity) launch("veltaren://lecture?type=quiz");
        assertTrue(unknown.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }
}
