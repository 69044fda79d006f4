// Stand-in for the LevelPlay (Unity) SDK (not served): what an ad event tells about the ad.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
}
