// Stand-in for the LevelPlay (Unity) SDK (not served): the start request with the app key.
package com.unity3d.mediation;

public class LevelPlayInitRequest {
    public final String appKey;

    LevelPlayInitRequest(String appKey) { this.appKey = appKey; }

    public static class Builder {
        private final String appKey;

        public Builder(String appKey) { this.appKey = appKey; }

        public LevelPlayInitRequest build() { return new LevelPlayInitRequest(appKey); }
    }
}
