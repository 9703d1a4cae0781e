/*
 * Wraps the app's single background job queue. Its injector passes each job through the object
 * graph, so a job's @Inject fields are filled again even after a persisted job is reloaded; each
 * job class must be listed in the module's injects.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.UdemyApplication;

public class JobExecuter {
    private final JobManager jobManager;

    public JobExecuter(UdemyApplication application) {
        jobManager = new JobManager(application, new Configuration.Builder(application)
                .injector(job -> UdemyApplication.getObjectGraph().inject(job))
                .build());
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
