/*
 * Sync block that marks each course in one page as the user's and saves it through the job's
 * CourseModel. getDatabase returns the helper's writable database, the same one the saves use, so
 * runSyncDbBlock can wrap every save in one transaction.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.LifecycleBoundJob;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class PageSyncBlock implements LifecycleBoundJob.SyncDbBlock {
    final UpdateMyCourses job;
    final List<Course> courses;

    public PageSyncBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return job.courseModel.getWritableDatabase();
    }

    @Override
    public void run() {
        for (Course course : courses) {
            // Set before saving, because saveMyCourse writes every column from the object.
            course.setIsMyCourse(true);
            job.courseModel.saveMyCourse(course);
        }
    }
}
