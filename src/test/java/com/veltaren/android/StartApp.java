/*
 * Runs the app by hand as a test. It signs in when the bearer system property is set and launches
 * with the optional link property. After letting the screen work for three seconds, it prints the
 * screen's class and the text of each shown TextView in its view tree.
 */
package com.veltaren.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The README's start command: mvn test -Dtest=StartApp [-Dbearer=... -Demail=...] [-Dlink=...] */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        if (System.getProperty("bearer") != null) {
            signIn(System.getProperty("bearer"), System.getProperty("email"));
        }
        Activity screen = launch(System.getProperty("link"));
        long shown = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - shown > 3000);
        System.out.println("Screen opened: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Depth-first walk in child order; TextViews that are not shown are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
