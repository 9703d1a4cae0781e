/*
 * Calls the job's course model's clearMyCourses, then runs PageSyncBlock's inherited run with the
 * same job and courses.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class SinglePageSyncBlock extends PageSyncBlock {

    public SinglePageSyncBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }

    @Override
    public void run() {
        job.courseModel.clearMyCourses();
        super.run();
    }
}
