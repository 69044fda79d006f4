// Stand-in for Google Mobile Ads (not served): the SDK starts at once; mute and volume are kept.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static boolean appMuted;
    public static float appVolume = 1f;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() { });
    }

    public static void setAppMuted(boolean muted) { appMuted = muted; }
    public static void setAppVolume(float volume) { appVolume = volume; }
}
