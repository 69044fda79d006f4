// Stand-in for Google's User Messaging Platform, the consent form service (not served): no form is shown; it is dismissed at once and ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static ConsentInformation getConsentInformation(Context context) { return new ConsentInformation(); }
}
