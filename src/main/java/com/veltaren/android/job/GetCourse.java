/*
 * Job that fetches one course from the API and writes it to the local table. It keeps the stored
 * row's list flag and sort order, so a refresh neither drops the course from the user's list nor
 * moves it. The job needs the network and runs at SYNC priority. It is rerun after any error
 * except an HTTP 405 response.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

public class GetCourse extends UdemyBaseJob {

    private final Long courseId;

    /**
     * transient, so the fields are left out when the job is serialized; JobExecuter's injector
     * fills them before the job runs.
     */
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient CourseModel courseModel;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        Course course = apiClient.getCourse(courseId);
        Course stored = courseModel.load(courseId);
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.saveMyCourse(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return !isNotAuth405Exception(error);
    }
}
