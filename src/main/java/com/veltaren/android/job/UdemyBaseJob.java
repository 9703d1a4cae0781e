/*
 * Base for the app's jobs that turns a network flag, a priority and an optional delay in
 * milliseconds into queue Params. isNotAuth405Exception lets subclasses recognise a Retrofit error
 * with HTTP status 405.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    public UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    public UdemyBaseJob(boolean requiresNetwork, Priority priority, int delayMs) {
        this(new Params(priority.value).setRequiresNetwork(requiresNetwork).setDelayMs(delayMs));
    }

    UdemyBaseJob(Params params) {
        super(params);
    }

    protected boolean isNotAuth405Exception(Throwable error) {
        // Errors without a response, such as network failures, return false here.
        return error instanceof RetrofitError && ((RetrofitError) error).getResponse() != null
                && ((RetrofitError) error).getResponse().getStatus() == 405;
    }
}
