/*
 * Click listener for a video mashup lecture. When the saved lecture orientation is landscape and
 * the action bar background is gone, it re-shows the landscape title; on every click it then shows
 * the controller if one is set.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupClickListener implements View.OnClickListener {
    final VideoMashupLectureFragment fragment;


    public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Portrait is the default, so without a saved choice the title step is skipped.
        int orientationPreference = fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.theCompleteGuideToI3.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT);
        if (orientationPreference == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE){
            fragment.showLandscapeLectureTitle();
        }

        // This step does not depend on the orientation check and runs on any click once the
        // controller is non-null.
        if (fragment.controller != null){
            fragment.controller.show();
        }
    }
}
