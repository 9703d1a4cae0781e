/*
 * Shows the titles of the user's stored courses, one per line, in one text view. Fields are
 * injected in onCreate, before onResume needs them. The activity listens on the event bus only
 * between onResume and onPause, and rereads the database on each resume, so changes made while it
 * was paused appear on return.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class MainActivity extends Activity {
    @Inject
    CourseModel courseModel;
    @Inject
    EventBus eventBus;

    private TextView myCourses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UdemyApplication.getObjectGraph().inject(this);
        myCourses = findViewById(R.id.my_courses);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register before loading, so an update posted during the load still triggers a reload.
        eventBus.register(this);
        loadMyCourses();
    }

    @Override
    protected void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }

    /**
     * Runs on the main thread, so it may touch the view; the event's fields are ignored and the
     * list is reread from the database.
     */
    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        loadMyCourses();
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        myCourses.setText(R.string.no_courses);
    }

    /**
     * Courses come back in sort_order; for example, titles "A" and "B" give "A\nB", and an empty
     * list shows the no-courses text.
     */
    private void loadMyCourses() {
        List<String> titles = new ArrayList<>();
        for (Course course : courseModel.loadMyCourses()) {
            titles.add(course.getTitle());
        }
        if (titles.isEmpty()) {
            myCourses.setText(R.string.no_courses);
        } else {
            myCourses.setText(String.join("\n", titles));
        }
    }
}
