// Stand-in for Google's User Messaging Platform, the consent form service (not served): the consent answer: ads may be requested.
package com.google.android.ump;

public class ConsentInformation {
    public boolean canRequestAds() { return true; }
}
