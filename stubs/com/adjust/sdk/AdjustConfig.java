/* Stand-in for the Adjust SDK's config: what init was handed. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public final String mAppToken;
    public final String mEnvironment;
    public LogLevel mLogLevel;
    public OnAttributionChangedListener mOnAttributionChangedListener;

    /**
     * Ignores the context, which the real config keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        mAppToken = appToken;
        mEnvironment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        mOnAttributionChangedListener = listener;
    }
}
