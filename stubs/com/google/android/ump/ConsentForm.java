package com.google.android.ump;

/** Stand-in for the User Messaging Platform, which no registry here serves: see README. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
