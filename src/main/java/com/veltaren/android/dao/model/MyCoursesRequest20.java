/*
 * One page of a course listing response: the count value and that page's courses.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest20 {
    private int count;
    private List<Course> results;

    public int getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
