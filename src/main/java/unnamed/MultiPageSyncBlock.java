/*
 * Adds no behavior of its own; it passes the job and course list to SinglePageSyncBlock.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class MultiPageSyncBlock extends SinglePageSyncBlock {

    public MultiPageSyncBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }
}
