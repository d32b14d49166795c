/* Stand-in for the Facebook SDK's Graph API response. */
package com.facebook;

public class GraphResponse {
    private final String mRawResponse;

    public GraphResponse(String rawResponse) {
        mRawResponse = rawResponse;
    }

    public String getRawResponse() {
        return mRawResponse;
    }
}
