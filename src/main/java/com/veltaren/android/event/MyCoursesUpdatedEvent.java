/*
 * Immutable course-list update event carrying a success flag, a multi flag and a retrieved-item
 * count; MainActivity answers it with a reload.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean multi;
    public final int itemsRetrieved;

    public MyCoursesUpdatedEvent(boolean success, boolean multi, int itemsRetrieved) {
        this.success = success;
        this.multi = multi;
        this.itemsRetrieved = itemsRetrieved;
    }
}
