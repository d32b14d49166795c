/* Stand-in for the Play Games SDK's loaded data holder. */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    public AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
