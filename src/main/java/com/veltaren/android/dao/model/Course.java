/*
 * Mutable bean for one course, filled from API responses or from a CourseModel row. The id and
 * price amount are boxed so they can be null. isMyCourse and sortOrder are local list state:
 * GetCourse copies them from the stored row before saving a fresh copy, and PageSyncBlock sets the
 * flag for synced pages.
 */
package com.veltaren.android.dao.model;

public class Course {
    private Long id;
    private String title;
    private String localPriceCurrencyCode;
    private Long localPriceAmountMicros;
    private boolean isMyCourse;
    private int sortOrder;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public void setLocalPriceCurrencyCode(String localPriceCurrencyCode) {
        this.localPriceCurrencyCode = localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public void setLocalPriceAmountMicros(Long localPriceAmountMicros) {
        this.localPriceAmountMicros = localPriceAmountMicros;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
