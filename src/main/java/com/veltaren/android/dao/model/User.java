/*
 * Holds a user's id and email; only the id has a getter.
 */
package com.veltaren.android.dao.model;

public class User {
    private Long id;
    private String email;

    public Long getId() {
        return id;
    }
}
