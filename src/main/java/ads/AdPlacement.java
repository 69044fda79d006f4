/*
 * Describes one ad place in the app: its ad type (1 banner, 2 interstitial, 4 native), an enabled
 * flag, the units it may use per platform, and two lists of conditions for showing and loading.
 * The nested PlatformConfig holds up to three units per platform, and AdUnit pairs a network with
 * an id on it. The chosen unit and the binder that serves it start as null and are filled in
 * through their setters. The class itself reads none of its conditions or units; it only holds
 * them for its callers.
 */
package ads;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/** A place in the app that shows ads of one type (1 banner, 2 interstitial, 4 native), with its unit per platform. */
public final class AdPlacement {
    private final String id;
    private final int type;
    private boolean enabled = true;
    /**
     * One entry per platform. The getters below return these live lists, so callers add platforms
     * and conditions to them directly rather than through a copy.
     */
    private final ArrayList<PlatformConfig> platforms = new ArrayList<>();
    /**
     * Each condition answers yes or no when invoked. This class only stores them and never calls
     * them itself.
     */
    private final ArrayList<Function0<Boolean>> showConditions = new ArrayList<>();
    private final ArrayList<Function0<Boolean>> loadConditions = new ArrayList<>();
    /**
     * Both unit and binder are null until set, so callers must set them before use.
     */
    private AdUnit unit;
    private AdBinder binder;

    public AdPlacement(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() { return id; }
    public int getType() { return type; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public ArrayList<PlatformConfig> getPlatforms() { return platforms; }
    public ArrayList<Function0<Boolean>> getShowConditions() { return showConditions; }
    public ArrayList<Function0<Boolean>> getLoadConditions() { return loadConditions; }
    public AdUnit getUnit() { return unit; }
    public void setUnit(AdUnit unit) { this.unit = unit; }
    public AdBinder getBinder() { return binder; }
    public void setBinder(AdBinder binder) { this.binder = binder; }

    /** The units of one platform (2 Google Play, 3 Amazon): default, without a consent platform, and without consent (CS0). */
    public static final class PlatformConfig {
        private final int platform;
        private AdUnit defaultUnit;
        private AdUnit unitNoCcmp;
        private AdUnit unitCs0;

        /**
         * Only the default unit is needed at construction; the no-consent-platform and CS0 units
         * stay null until their setters are called.
         */
        public PlatformConfig(int platform, AdUnit defaultUnit) {
            this.platform = platform;
            this.defaultUnit = defaultUnit;
        }

        public int getPlatform() { return platform; }
        public AdUnit getDefaultUnit() { return defaultUnit; }
        public void setDefaultUnit(AdUnit defaultUnit) { this.defaultUnit = defaultUnit; }
        public AdUnit getUnitNoCcmp() { return unitNoCcmp; }
        public void setUnitNoCcmp(AdUnit unitNoCcmp) { this.unitNoCcmp = unitNoCcmp; }
        public AdUnit getUnitCs0() { return unitCs0; }
        public void setUnitCs0(AdUnit unitCs0) { this.unitCs0 = unitCs0; }
    }

    /** An ad unit: its network and its id there. */
    public static final class AdUnit {
        private final AdNetwork network;
        private final String adId;

        /**
         * Immutable: the network and id are fixed at construction and have no setters.
         */
        public AdUnit(AdNetwork network, String adId) {
            this.network = network;
            this.adId = adId;
        }

        public AdNetwork getNetwork() { return network; }
        public String getAdId() { return adId; }
    }
}
