/* Stand-in for the Facebook SDK's profile of the logged-in user. */
package com.facebook;

public class Profile {
    private static Profile sCurrent;

    private final String mName;

    public Profile(String name) {
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getName() {
        return mName;
    }
}
