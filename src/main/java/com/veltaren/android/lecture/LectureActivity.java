/*
 * Opens one lecture from a URI whose query gives its type, title and url. The type picks the
 * fragment subclass. With no URI, or an unknown type, the activity hands off to the main screen
 * and finishes. The fragment is added only on first creation.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.veltaren.android.SplashActivity;

public class LectureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        // A null link skips createFragment, so link is known to be non-null below.
        LectureFragment fragment = link == null ? null : createFragment(link.getQueryParameter("type"));
        if (fragment == null) {
            // openNextScreen also finishes this activity, and the return skips the fragment setup.
            SplashActivity.openNextScreen(this);
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("title", link.getQueryParameter("title"));
        arguments.putString("url", link.getQueryParameter("url"));
        fragment.setArguments(arguments);
        // On recreation the framework restores the fragment already added, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private static LectureFragment createFragment(String type) {
        // valueOf turns a missing type into "null", which falls to the default, since a switch on
        // a null string would throw.
        switch (String.valueOf(type)) {
            case "article":
                return new ArticleLectureFragment();
            case "pdf":
                return new PDFLectureFragment();
            case "video":
                return new VideoLectureFragment();
            case "mashup":
                return new VideoMashupLectureFragment();
            default:
                return null;
        }
    }
}
