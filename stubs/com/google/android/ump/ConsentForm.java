// Stand-in for Google's User Messaging Platform, the consent form service (not served): a consent form and what it reports.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
