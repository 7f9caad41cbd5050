/*
 * Read-only key-value pair. It is Serializable because ProgressSearchActivity puts a list of these
 * into an intent extra.
 */
package com.renbetro.funapplycard.bean;

import java.io.Serializable;

/**
 * One field of a bank's progress search form; an empty value means the user types it.
 */
public class SearchConfig implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
