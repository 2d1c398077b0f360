// Stand-in for Google Play services' tasks API (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
