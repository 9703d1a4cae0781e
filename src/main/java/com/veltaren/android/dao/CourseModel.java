/*
 * Stores courses in one local SQLite table and returns them as Course objects ordered by
 * sort_order. Saving replaces any row with the same id. The is_my_course column marks the user's
 * list, and clearing only resets that flag, so rows stay available for lookup by id. query maps
 * columns by position, so it depends on the column order in the CREATE TABLE statement.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        // Database file courses.db at schema version 1; onCreate runs only when the file does not
        // yet exist.
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, local_price_currency_code TEXT,"
                + " local_price_amount_micros INTEGER, is_my_course INTEGER, sort_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        // id is the primary key, so there is at most one match; returns null when none is found.
        List<Course> courses = query("id = ?", String.valueOf(id));
        return courses.isEmpty() ? null : courses.get(0);
    }

    public List<Course> loadMyCourses() {
        // Booleans are stored as integers 1 and 0, so the flag is matched against "1".
        return query("is_my_course = ?", "1");
    }

    public void saveMyCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("title", course.getTitle());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("is_my_course", course.isMyCourse());
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE swaps out the whole row, so every column takes the passed course's
        // value, including nulls.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        // With no where clause, every row's flag becomes 0, while titles and prices stay.
        values.put("is_my_course", false);
        getWritableDatabase().update("course", values, null, null);
    }

    private List<Course> query(String selection, String arg) {
        List<Course> courses = new ArrayList<>();
        // A null projection returns all columns in table order, which the index-based reads below
        // rely on.
        try (Cursor cursor = getReadableDatabase().query("course", null, selection, new String[]{arg},
                null, null, "sort_order")) {
            while (cursor.moveToNext()) {
                Course course = new Course();
                course.setId(cursor.getLong(0));
                course.setTitle(cursor.getString(1));
                course.setLocalPriceCurrencyCode(cursor.getString(2));
                // A null price stays null instead of being read as 0.
                course.setLocalPriceAmountMicros(cursor.isNull(3) ? null : cursor.getLong(3));
                // 1 becomes true, and any other stored value becomes false.
                course.setIsMyCourse(cursor.getInt(4) == 1);
                course.setSortOrder(cursor.getInt(5));
                courses.add(course);
            }
        }
        return courses;
    }
}
