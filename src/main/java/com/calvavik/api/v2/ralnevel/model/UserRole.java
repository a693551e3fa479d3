package com.calvavik.api.v2.ralnevel.model;

public enum UserRole {

    /**
     * Standard (normal) role
     */
    STANDARD,
    /**
     * Moderator role
     */
    MODERATOR,
    /**
     * Administrator role
     */
    ADMIN;

    /**
     * Retrieves a UserRole from the user role value
     * @param user_role_field value of user role parameter
     * @return corresponding UserRole enum value
     */
    public static UserRole getUserRole(int user_role_field) {

        // Below 5, including negatives, is STANDARD; 5 to 9 is MODERATOR; 10 and above is ADMIN.
        if (user_role_field < 5) {
            return STANDARD;
        }

        if (user_role_field < 10) {
            return MODERATOR;
        }

        return ADMIN;

    }

}
