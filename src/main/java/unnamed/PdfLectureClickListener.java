/*
 * Click listener for a PDF lecture. It re-shows the landscape lecture title when the saved lecture
 * orientation is landscape and the action bar background is gone.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;


    public PdfLectureClickListener(PDFLectureFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing preference defaults to portrait, so clicks do nothing until landscape has been
        // saved.
        int orientationPreference = fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.theCompleteGuideToI3.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT);
        if (orientationPreference == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE){
            fragment.showLandscapeLectureTitle();
        }
    }
}
