/*
 * Immutable enrollment result for one course; success is boxed so it can be null, and it travels
 * alongside an error message.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final Boolean success;
    public final String errorMessage;

    public CourseEnrollCompleteEvent(long courseId, Boolean success, String errorMessage) {
        this.courseId = courseId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
