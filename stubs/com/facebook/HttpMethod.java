/* Stand-in for the Facebook SDK's Graph API methods. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
