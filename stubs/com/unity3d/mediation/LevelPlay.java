// Stand-in for the LevelPlay (Unity) SDK (not served): the SDK starts at once.
package com.unity3d.mediation;

import android.content.Context;

public class LevelPlay {
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        listener.onInitSuccess(new LevelPlayConfiguration());
    }
}
