/*
 * Stand-in for the remote-config SDK's error type (the maker's library is absent), written from its
 * callers: an error category with its code and a message.
 */
package com.yahoo.android.yconfig;

public class ConfigManagerError {

    public enum Category {
        NOT_VALID_JSON(1),
        NETWORK_ERROR(2);

        private final int code;

        Category(int code) {
            this.code = code;
        }
    }

    private final Category category;
    private final String message;

    public ConfigManagerError(Category category, String message) {
        this.category = category;
        this.message = message;
    }

    public int getCode() {
        return category.code;
    }

    public String getMessage() {
        return message;
    }
}
