package ads;

/** LevelPlay (Unity) settings: the app key. */
public final class UnitySettings {
    public final String appKey;

    public UnitySettings(String appKey) {
        this.appKey = appKey;
    }
}
