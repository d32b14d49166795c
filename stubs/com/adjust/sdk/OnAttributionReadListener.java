/* Stand-in for the Adjust SDK's attribution read listener. */
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
