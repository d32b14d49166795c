/* Stand-in for the Facebook SDK's shared link. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    /**
     * Public fields stand in for the real class's getQuote and getContentUrl getters.
     */
    public final String mQuote;
    public final Uri mContentUrl;

    ShareLinkContent(String quote, Uri contentUrl) {
        mQuote = quote;
        mContentUrl = contentUrl;
    }

    public static class Builder {
        private String mQuote;
        private Uri mContentUrl;

        public Builder setQuote(String quote) {
            mQuote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(mQuote, mContentUrl);
        }
    }
}
