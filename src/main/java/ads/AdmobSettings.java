package ads;

/** Google Mobile Ads settings: test mode (Google's test units) and the maximum ad content rating. */
public final class AdmobSettings {
    public final boolean testMode;
    public final String maxAdContentRating;

    public AdmobSettings(boolean testMode, String maxAdContentRating) {
        this.testMode = testMode;
        this.maxAdContentRating = maxAdContentRating;
    }
}
