// Stand-in for the LevelPlay (Unity) SDK (not served): the configuration the SDK started with.
package com.unity3d.mediation;

public class LevelPlayConfiguration {
}
