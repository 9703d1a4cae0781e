/*
 * Touch listener for an article lecture. When a touch ends, it re-shows the landscape lecture
 * title if the user's saved lecture orientation is landscape and the action bar background is
 * gone. The listener never consumes the event.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleTouchListener implements View.OnTouchListener {
    final ArticleLectureFragment fragment;


    public ArticleTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action is acted on, so the check runs once per gesture rather than on
        // every move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int orientationPreference = fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.theCompleteGuideToI3.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT);
            if (orientationPreference == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE){
                fragment.showLandscapeLectureTitle();
            }
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
