package com.google.android.ump;

/** Stand-in for the User Messaging Platform, which no registry here serves: see README. */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
