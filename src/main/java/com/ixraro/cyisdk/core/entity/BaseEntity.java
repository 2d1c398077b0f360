package com.ixraro.cyisdk.core.entity;

import com.google.gson.Gson;

/**
 * Base of the SDK's data objects: toJson writes the fields under their own names, so Gson reads
 * the text back into the same class.
 */
public class BaseEntity {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
