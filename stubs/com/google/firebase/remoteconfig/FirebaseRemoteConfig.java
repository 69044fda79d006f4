// Stand-in for Firebase Remote Config (not served): there is no server; a fetch hands over at once the values put in `served`.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public final Map<String, String> served = new HashMap<>();

    public Map<String, String> fetchAndActivate() { return new HashMap<>(served); }
}
