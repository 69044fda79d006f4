// Stand-in for the LevelPlay (Unity) SDK (not served): told when the SDK has started.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);
}
