/*
 * Manages ad placements for an Android app: it merges remote config into per-placement,
 * per-platform ad units, picks the unit to use from consent state, creates one binder per ad
 * network, and drives interstitial loading, showing and banner display. getPlacement resolves a
 * placement and attaches a cached binder, selectAdUnit chooses its unit, and showIfReady,
 * showInterstitial and flushPendingShow form the interstitial load, show and reload cycle. Banners
 * are kept as PendingAd entries so that refresh, consent, config and reload events, delivered
 * through EventBus on the main thread, can reselect units and show or destroy them again.
 * Interstitial pacing combines the in-memory Session with a display counter persisted in
 * SharedPreferences.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;
import billing.BillingManager;
import consent.ConsentState;
import core.AdLog;
import core.AdsRuntime;
import kotlin.collections.ArraysKt;
import events.AdsRefreshEvent;
import events.ConsentUpdatedEvent;
import events.PlacementReloadEvent;
import events.RemoteConfigUpdatedEvent;
import events.SessionResetEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import privacy.ConsentFlag;
import kotlin.text.StringsKt;
import rateapp.ConsentHolder;
import remoteconfig.RemoteConfig;
import tcf.TcfConsent;
import util.PlacementTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.zalneza.commonlib.ads.AdmobNetworkBinder;
import pa.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the mutable fields are guarded by locks; the event handlers are delivered on the main
 * thread, and the show callback posts its follow-up to the main looper.
 */
public final class AdManager {
    public final Context context;
    public final SharedPreferences prefs;
    public final AdConfig config;
    public final AdPlacement[] placements;

    /**
     * One binder per network, created lazily by getPlacement and shared by every placement whose
     * unit uses that network.
     */
    public final HashMap<AdNetwork, AdBinder> binders;
    /**
     * Binders created while consent status is 1; they stay uninitialized here until a
     * ConsentUpdatedEvent arrives with a different or missing status.
     */
    public final ArrayList<AdBinder> initBinders;
    /**
     * Banner shows kept so they can be redisplayed or destroyed after unit or consent changes;
     * showBanner keeps at most one entry per placement id.
     */
    public final ArrayList<PendingAd> pendingShows;
    /**
     * Interstitial pacing state; replaced with a fresh one on SessionResetEvent.
     */
    public Session session;

    public final Handler mainHandler;

    public AdManager(Context context, SharedPreferences prefs, AdConfig config, AdPlacement[] placements) {
        this.context = context;
        this.prefs = prefs;
        this.config = config;
        this.placements = placements;
        binders = new HashMap<>();
        initBinders = new ArrayList<>();
        pendingShows = new ArrayList<>();
        // Starting lastShownAt at the current time means the first interstitial of a session also
        // waits the full delay, counted from creation.
        session = new Session(System.currentTimeMillis());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A missing billing manager or one with no active items falls through to the runtime premium
     * check.
     */
    public static boolean isAdFree() {
        BillingManager billing = AdsRuntime.Companion.getInstance().getBilling();
        if (billing != null && billing.getActiveCount() > 0) {
            return true;
        }
        return AdsRuntime.Companion.isPremium();
    }

    /**
     * Keys absent from the ad_placements JSON leave existing placement and platform settings
     * unchanged; malformed JSON throws JSONException to the caller.
     */
    public void applyRemoteConfig(RemoteConfig remoteConfig) throws JSONException {
        config.maxPerSession = remoteConfig.getInt(config.maxPerSessionKey);
        config.firstLaunchDelay = remoteConfig.getInt(config.firstLaunchDelayKey);

        // The value is a comma-separated list of seconds, for example "180, 300,600" becomes {180,
        // 300, 600} after each item is trimmed.
        String timingsValue = remoteConfig.getString(config.timingsKey);
        int[] timingsList = null;

        if (timingsValue != null && !timingsValue.isEmpty()) {
            try {
                List<String> timingsSplit = StringsKt.split(timingsValue, new char[]{','}, false, 0);
                List<Integer> timingsInt = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(timingsSplit, 10));
                for (String item : timingsSplit)
                    timingsInt.add(Integer.parseInt(StringsKt.trim(item).toString()));
                int n = 0;
                timingsList = new int[timingsInt.size()];
                for (int l : timingsInt)
                    timingsList[n++] = l;
            } catch (NumberFormatException e) {
                // One bad entry such as "180,abc" discards the whole list, so the previous timings
                // are kept.
                e.printStackTrace();
                timingsList = null;
            }
        }

        // An empty or missing value also keeps the previous timings.
        config.timings = timingsList != null ? timingsList : config.timings;

        String placementsJson = remoteConfig.getString("ad_placements");
        if (placementsJson.length() > 0) {
            JSONObject placementsNode = new JSONObject(placementsJson);

            Iterator<String> placementIds = placementsNode.keys();
            while (placementIds.hasNext()) {
                String placementId = placementIds.next();
                JSONObject placementJson = placementsNode.getJSONObject(placementId);

                AdPlacement adPlacement = null;
                // Placement ids in ad_placements must match configured ones; unknown ids are only
                // logged and skipped.
                for (AdPlacement placement: placements) {
                    if (Intrinsics.areEqual(placement.getId(), placementId)) {
                        adPlacement = placement;
                        break;
                    }
                }

                if (adPlacement == null) {
                    AdLog adLog = AdLog.INSTANCE;
                    adLog.warn("Ads RemoteConfig has unknown placement ID: " + placementId);
                } else {
                    // The current enabled value is the default, so omitting "enabled" keeps it.
                    adPlacement.setEnabled(placementJson.optBoolean("enabled", adPlacement.getEnabled()));

                    JSONObject platformsNode = placementJson.optJSONObject("platforms");
                    if (platformsNode != null) {
                        Iterator<String> platformIds = platformsNode.keys();
                        while (platformIds.hasNext()) {
                            String platformId = platformIds.next();
                            JSONObject platformJson = platformsNode.getJSONObject(platformId);
                            int platformType = 0;
                            // Only "googlePlay" (2) and "amazon" (3) are recognised; any other key
                            // is logged and skipped.
                            if (Intrinsics.areEqual(platformId, "googlePlay")) platformType = 2;
                            else if (Intrinsics.areEqual(platformId, "amazon")) platformType = 3;

                            if (platformType == 0) {
                                AdLog adLog = AdLog.INSTANCE;
                                adLog.warn("Unknown platform ID: " + platformId);
                                continue;
                            }

                            ArrayList<AdPlacement.PlatformConfig> platforms = adPlacement.getPlatforms();

                            AdPlacement.PlatformConfig pl = null;
                            for (AdPlacement.PlatformConfig platform: platforms) {
                                if (platform.getPlatform() == platformType) {
                                    pl = platform;
                                    break;
                                }
                            }
                            // A platform the placement lacks is added with a placeholder unit of
                            // AdNetwork.None and an empty id, which the default unit parsed below
                            // replaces when it is valid.
                            if (pl == null) {
                                pl = new AdPlacement.PlatformConfig(platformType, new AdPlacement.AdUnit(AdNetwork.None, ""));
                                platforms.add(pl);
                            }

                            // The default unit may be nested under "defaultAdUnit" or written
                            // directly in the platform object, with network and adId beside the
                            // other keys.
                            JSONObject defAdJson = platformJson.has("defaultAdUnit") ? platformJson.optJSONObject("defaultAdUnit") : platformJson;
                            AdPlacement.AdUnit defAd = parseAdUnit(defAdJson);
                            // A null result, from a missing, empty or unknown network, leaves the
                            // existing default unit in place.
                            if (defAd != null)
                                pl.setDefaultUnit(defAd);

                            JSONObject noCcmpJson = platformJson.optJSONObject("adUnitNoCCMP");
                            if (noCcmpJson != null) {
                                AdPlacement.AdUnit noCcmpAd = parseAdUnit(noCcmpJson);
                                // Unlike the default unit, the parse result is passed on even when
                                // it is null.
                                pl.setUnitNoCcmp(noCcmpAd);
                            }

                            JSONObject cs0Json = platformJson.optJSONObject("adUnitCS0");
                            if (cs0Json != null) {
                                AdPlacement.AdUnit cs0Ad = parseAdUnit(cs0Json);
                                pl.setUnitCs0(cs0Ad);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when every check passes: enabled placement, a unit, an enabled binder with
     * a loaded interstitial, no ad-free state, session count below maxPerSession, enough time
     * since the last show, and all show conditions.
     */
    public boolean canShowInterstitial() {
        // updateUnit is false, so the current unit is read without reselecting; the binder is
        // still reattached if the unit's network no longer matches it.
        AdPlacement placement = getPlacementOfType("INTERSTITIAL", 2, false);

        int delay;
        long timeSinceLastAdShown;

        if (!placement.getEnabled()) {
            return false;
        }

        // The index is capped at the last entry, so with {180, 300, 600} the first, second, third
        // and later shows wait 180, 300, then 600 seconds each.
        int timingIndex = Math.min(session.getCount(), config.timings.length - 1);
        int nextShowAfterSeconds = config.timings[timingIndex];
        delay = nextShowAfterSeconds * 1000;
        timeSinceLastAdShown = System.currentTimeMillis() - session.getLastShownAt();

        int displayed = prefs.getInt("lft_interstitials_displayed", 0);
        // Until an interstitial has been displayed on this install, the first-launch delay is
        // added: with the defaults, 180 + 300 seconds gives 480000 ms.
        if (displayed == 0) {
            delay += config.firstLaunchDelay * 1000;
        }

        if (placement.getUnit() == null)
            return false;

        AdBinder binder = placement.getBinder();
        if (binder == null)
            return false;

        if (!binder.isEnabled())
            return false;

        AdPlacement.AdUnit adUnit = placement.getUnit();
        if (!placement.getBinder().isInterstitialLoaded())
            return false;

        if (isAdFree())
            return false;

        if (session.getCount() >= config.maxPerSession)
            return false;

        // delayBypassed skips only the spacing check; the per-session cap above still applies.
        if (!delayBypassed && timeSinceLastAdShown < delay)
            return false;

        for (Function0<Boolean> showCondition: placement.getShowConditions()) {
            if (!showCondition.invoke())
                return false;
        }

        return true;
    }

    /**
     * Records the callback, a weak activity reference and the placement id as pending state, then
     * asks the binder to show; the callback later gets true from flushPendingShow, or false at
     * once if the binder refuses.
     */
    public boolean showInterstitial(AdPlacement placement, Activity activity, Function0<Unit> adapterLogger, Function1<? super Boolean, Unit> callback) {
        if (adapterLogger != null)
            adapterLogger.invoke();

        onResult = callback;
        this.activity = new WeakReference<>(activity);
        pendingPlacement = placement.getId();

        AdBinder binder = placement.getBinder();
        AdPlacement.AdUnit unit = placement.getUnit();

        // Callback handed to the binder; when invoked it schedules flushPendingShow and bumps the
        // persisted display count that canShowInterstitial reads for the first-launch delay.
        class ShowCallback extends Lambda<Unit> implements Function0<Unit> {
            ShowCallback() {
                super(0);
            }

            @Override
            public Unit invoke() {
                // Finish the pending show on the main thread
                mainHandler.post(() -> flushPendingShow());

                SharedPreferences prefs = AdManager.this.prefs;
                // Stored with apply() in SharedPreferences, so the count survives restarts.
                prefs.edit().putInt("lft_interstitials_displayed", prefs.getInt("lft_interstitials_displayed", 0) + 1).apply();
                return Unit.INSTANCE;
            }
        }

        // The activity must be a BaseActivity or this cast throws ClassCastException.
        boolean success = binder.showInterstitial(unit.getAdId(), (BaseActivity) activity, new ShowCallback());
        if (success) {
            // Session counters move only on a successful show, so a refused show neither uses up
            // the session cap nor resets the spacing timer.
            session.setLastShownAt(System.currentTimeMillis());
            session.setCount(session.getCount() + 1);
            // Cleared after every successful show, so a bypass covers one show at most.
            delayBypassed = false;
        } else {
            // Clearing the pending state first keeps a later flushPendingShow from invoking this
            // callback a second time.
            onResult = null;
            this.activity = null;
            pendingPlacement = null;
            if (callback != null)
                callback.invoke(false);
            // Requests a fresh interstitial load so the placement may have one ready next time.
            showIfReady(placement.getId());
        }

        return success;
    }

    /**
     * Maps "network" to an AdNetwork: "admob" to Admob, and both "ironSource" and "unityLP" to
     * UnityLevelPlay. A missing or empty network returns null even when adId is present, an
     * unknown one is logged and returns null, and a missing adId becomes an empty string. Example:
     * {"network":"unityLP","adId":"x"} yields UnityLevelPlay with id "x".
     */
    public static AdPlacement.AdUnit parseAdUnit(JSONObject json) throws JSONException {
        String networkId = json.has("network") ? json.getString("network") : null;

        AdNetwork network = null;
        boolean isNull = true;
        if (networkId != null) {
            if (networkId.length() != 0) isNull = false;
        }

        if (!isNull) {
            switch (networkId) {
                case "admob": network = AdNetwork.Admob; break;
                case "ironSource":
                case "unityLP": network = AdNetwork.UnityLevelPlay; break;
                default: network = AdNetwork.None;
            }

            if (network == AdNetwork.None) {
                AdLog adLog = AdLog.INSTANCE;
                adLog.warn("Unknown ad network ID: " + networkId);
                return null;
            }
        }

        String adId = json.has("adId") ? json.optString("adId") : "";

        if (network == null) return null;
        return new AdPlacement.AdUnit(network, adId);
    }

    public boolean loading;
    /**
     * Id of the placement whose interstitial is being shown; set before the binder call and
     * cleared on failure or by flushPendingShow.
     */
    public String pendingPlacement;
    public Function1<? super Boolean, Unit> onResult;
    /**
     * Held weakly so a pending interstitial does not keep a finished activity alive.
     */
    public WeakReference<Activity> activity;

    /**
     * Throws RuntimeException when no placement has the id, optionally reselects its unit, then
     * makes sure the attached binder matches the unit's network. Because binders are cached in
     * binders, the first placement needing a network creates and initializes it and later ones
     * reuse it.
     */
    public AdPlacement getPlacement(String placementId, boolean updateUnit) {
        AdPlacement placement = null;
        for (AdPlacement adPlacement: placements) {
            if (Intrinsics.areEqual(adPlacement.getId(), placementId)) {
                placement = adPlacement;
                break;
            }
        }

        if (placement == null) {
            throw new RuntimeException("Ad placement " + placementId + " not found");
        }

        if (updateUnit) {
            selectAdUnit(placement);
        }

        // Rebinding happens only when there is a unit and either no binder or a binder for another
        // network; a placement without a unit keeps whatever binder it had.
        if (placement.getUnit() != null && (placement.getBinder() == null || placement.getBinder().getNetworkType() != placement.getUnit().getNetwork())) {
            AdPlacement.AdUnit unit = placement.getUnit();
            AdBinder binder = binders.get(unit.getNetwork());
            if (binder == null) {
                // Dispatch on the enum ordinal: 1 is Admob and 2 is UnityLevelPlay, as the inline
                // comments say; any other network, such as None, throws.
                int network = placement.getUnit().getNetwork().ordinal();
                if (network == 1) { // Admob
                    if (config.admobSettings == null) {
                        throw new RuntimeException("Admob settings not defined");
                    }
                    binder = new AdmobNetworkBinder(context, config.admobSettings);

                } else if (network == 2){ // UnityLevelPlay
                    if (config.unitySettings == null) {
                        throw new RuntimeException("UnityLevelPlay settings not defined");
                    }
                    binder = new UnityBinder(context, config.unitySettings);
                } else {
                    throw new RuntimeException("Can't create binder for network " + placement.getUnit().getNetwork());
                }

                // With consent status 1 the binder is created but not initialized; it is queued in
                // initBinders and initialized by the ConsentUpdatedEvent handler.
                boolean skipInit = false;
                ConsentState consentState = AdsRuntime.Companion.getInstance().getConsentState();
                if (consentState != null) {
                    if (consentState.getStatus() == 1) {
                        skipInit = true;
                    }
                }

                if (skipInit) {
                    initBinders.add(binder);
                } else {
                    binder.initialize();
                }
                // Cached even when initialization is deferred, so later placements on this network
                // share this binder.
                binders.put(unit.getNetwork(), binder);
            }
            placement.setBinder(binder);
        }

        return placement;
    }

    /**
     * Like getPlacement, but also throws when the placement's type differs; this class asks for 1
     * for banners and 2 for interstitials.
     */
    public AdPlacement getPlacementOfType(String placementId, int type, boolean updateUnit) {
        AdPlacement placement = getPlacement(placementId, updateUnit);
        if (placement.getType() != type) {
            throw new RuntimeException("Ad placement "+placementId+" not of type "+type);
        }
        return placement;
    }

    /**
     * Only loads, never shows: it reselects the unit and, when the placement is enabled, has a
     * unit and an enabled binder, and every load condition holds, asks the binder to load the
     * interstitial for that unit's ad id.
     */
    public void showIfReady(String placementId) {
        if (isAdFree())
            return;

        AdPlacement placement = getPlacementOfType(placementId, 2, true);
        if (placement.getEnabled() && placement.getUnit() != null) {
            boolean canLoad = false;
            if (placement.getBinder() != null) {
                if (placement.getBinder().isEnabled()) {
                    canLoad = true;
                }
            }

            if (canLoad) {
                for (Function0<Boolean> loadCondition: placement.getLoadConditions()) {
                    if (!loadCondition.invoke())
                        return;
                }

                AdPlacement.AdUnit unit = placement.getUnit();
                placement.getBinder().loadInterstitial(unit.getAdId());
            }
        }
    }

    /**
     * Runs after the binder's callback, posted to the main thread. Taking and clearing
     * pendingPlacement first makes any repeated call a no-op.
     */
    public void flushPendingShow() {
        String placementId = pendingPlacement;
        pendingPlacement = null;
        if (placementId == null)
            return;

        Activity activity = this.activity != null ? this.activity.get() : null;
        // The result callback runs only while the activity is alive, not destroyed and not
        // finishing; otherwise it is dropped without being called.
        if (activity != null && !this.activity.get().isDestroyed() && !this.activity.get().isFinishing()) {
            try {
                if (onResult != null)
                    onResult.invoke(true);
            } catch (IllegalStateException e) {
                // An IllegalStateException from the callback is logged and swallowed so the reload
                // below still runs.
                AdLog adLog = AdLog.INSTANCE;
                adLog.error(e);
            }
        }

        onResult = null;
        // Preloads the next interstitial for the same placement.
        showIfReady(placementId);
        this.activity = null;
    }

    /**
     * Only platform 2, which applyRemoteConfig maps from "googlePlay", is consulted. Priority: the
     * unitCs0 unit when IABTCF_gdprApplies is 1 and the TCF checks fail, then the unitNoCcmp logic
     * when that unit exists, and otherwise the default unit.
     */
    public void selectAdUnit(AdPlacement placement) {
        AdPlacement.PlatformConfig platformConfig = null;
        for (AdPlacement.PlatformConfig pl: placement.getPlatforms()) {
            if (pl.getPlatform() == 2) {
                platformConfig = pl;
                break;
            }
        }

        String placementId = placement.getId();

        boolean isBanner = placement.getType() == 1;

        PendingAd tmpPending = null;

        // Only banners look up a pending show, so other types always see pendingShow as null.
        if (isBanner) {
            for (PendingAd pending: pendingShows) {
                if (Intrinsics.areEqual(pending.getPlacement().getId(), placementId)) {
                    tmpPending = pending;
                    break;
                }
            }
        }

        PendingAd pendingShow = tmpPending;

        AdPlacement.AdUnit adUnit = null;
        // Without a platform 2 config the placement is cleared: a shown banner (one with a pending
        // show) and a native ad (type 4) are destroyed first, then unit and binder are set to
        // null.
        if (platformConfig == null) {
            if (placement.getUnit() != null && pendingShow != null && placement.getBinder() != null) {
                placement.getBinder().destroyBanner(placement.getUnit().getAdId());
            }
            if (placement.getUnit() != null && placement.getType() == 4 && placement.getBinder() != null) {
                placement.getBinder().destroyNativeAd();
            }
            placement.setUnit(null);
            placement.setBinder(null);
            return;
        } else {
            if (platformConfig.getUnitCs0() != null) {
                SharedPreferences prefs = TcfConsent.prefs();
                // -1 when the key is missing; only the value 1 leads to the consent checks, so 0,
                // missing or any other value skips the unitCs0 choice.
                int gdprApplies = prefs.getInt("IABTCF_gdprApplies",-1);
                Boolean gdprAppliesBool;
                switch (gdprApplies) {
                    case 0: gdprAppliesBool = false; break;
                    case 1: gdprAppliesBool = true; break;
                    default: gdprAppliesBool = null;
                }
                if (Intrinsics.areEqual(gdprAppliesBool, true)) {
                    String purposes = TcfConsent.prefs().getString("IABTCF_PurposeConsents", "");
                    // Each value is forced to non-null before the bit and purpose checks.
                    if (purposes == null)
                        purposes = "";

                    String vendors = TcfConsent.prefs().getString("IABTCF_VendorConsents", "");
                    if (vendors == null)
                        vendors = "";

                    String vendorLI = TcfConsent.prefs().getString("IABTCF_VendorLegitimateInterests", "");
                    if (vendorLI == null)
                        vendorLI = "";

                    String purposeLI = TcfConsent.prefs().getString("IABTCF_PurposeLegitimateInterests", "");
                    if (purposeLI == null)
                        purposeLI = "";

                    boolean googleVendorConsent = TcfConsent.hasBit(755, vendors);
                    boolean googleVendorLI = TcfConsent.hasBit(755, vendorLI);

                    List<Integer> vendorsRequiredPurposes = Collections.singletonList(1);
                    // First check: purpose 1 must pass TcfConsent.checkPurposes together with the
                    // vendor consent bit.
                    boolean settingsWillWork = TcfConsent.checkPurposes(purposes, vendorsRequiredPurposes, googleVendorConsent);

                    Integer[] list = new Integer[] {2, 7, 9, 10};
                    List<Integer> vendorsLegalBasis = ArraysKt.asList(list);
                    // The second check runs only when the first passes; purposes 2, 7, 9 and 10
                    // are checked against the purpose and legitimate-interest strings. If either
                    // check fails the unitCs0 unit is chosen.
                    boolean canShow = settingsWillWork && TcfConsent.checkLegalBasis(vendorsLegalBasis, purposes, purposeLI, googleVendorConsent, googleVendorLI);
                    if (!canShow) {
                        adUnit = platformConfig.getUnitCs0();
                    }
                }
            }

            // Reached only when unitCs0 was not chosen. If the runtime consent state reports
            // consent the default unit wins; otherwise the ConsentHolder flag decides, true giving
            // unitNoCcmp and false or absent giving the default unit.
            if (adUnit == null && platformConfig.getUnitNoCcmp() != null) {
                ConsentState consentState = AdsRuntime.Companion.getInstance().getConsentState();
                if (consentState != null && consentState.isConsented()) {
                    adUnit = platformConfig.getDefaultUnit();
                } else {
                    boolean userAgreedToRecommendedAds = false;
                    ConsentHolder consentHolder = AdsRuntime.Companion.getInstance().getConsentHolder();
                    ConsentFlag flag = consentHolder.getFlag();
                    if (flag != null) {
                        userAgreedToRecommendedAds = Intrinsics.areEqual(flag.getValue(), true);
                    }
                    if (userAgreedToRecommendedAds) {
                        adUnit = platformConfig.getUnitNoCcmp();
                    } else {
                        adUnit = platformConfig.getDefaultUnit();
                    }
                }
            }

            // Fallback, so without unitCs0 or unitNoCcmp the default unit is used.
            if (adUnit == null) {
                adUnit = platformConfig.getDefaultUnit();
            }
        }

        AdPlacement.AdUnit curUnit = placement.getUnit();
        boolean keepCurrentUnit = false;
        if (curUnit != null) {
            AdNetwork curUnitNetwork = curUnit.getNetwork();
            AdNetwork newUnitNetwork = adUnit.getNetwork();
            String curUnitAdId = curUnit.getAdId();
            String newUnitAdId = adUnit.getAdId();
            boolean unitDiffers = false;
            // Units differ when either network or ad id differs; equal units fall through to
            // setUnit with the same values.
            if (curUnitNetwork != newUnitNetwork) {
                unitDiffers = true;
            } else if (!Intrinsics.areEqual(curUnitAdId, newUnitAdId)) {
                unitDiffers = true;
            }
            if (unitDiffers) {
                // A changed unit destroys the old banner only when one is shown (a pending show
                // exists); for the type PlacementTypes maps to ordinal 3, the old unit is kept and
                // the new selection is not applied while a unit is set.
                int type = PlacementTypes.ordinal(placement.getType());
                switch (type) {
                    case 0:
                        if (pendingShow != null && placement.getBinder() != null) {
                            placement.getBinder().destroyBanner(curUnitAdId);
                        }
                        break;
                    case 3:
                        // This type keeps its current unit when the selection changes
                        keepCurrentUnit = true;
                        break;
                }
            }
        }

        // A placement with no current unit always takes the new one.
        if (!keepCurrentUnit || placement.getUnit() == null) {
            placement.setUnit(adUnit);
        }

        // For a shown banner, getPlacement rebinds the binder to the new unit's network before the
        // banner is redisplayed with the new unit.
        if (pendingShow != null) {
            getPlacement(placementId, false);
            tryShowPending(pendingShow);
        }
    }

    /** Shows a banner placement in an activity's container, and keeps it as the placement's pending show for later changes. */
    public void showBanner(String placementId, Activity activity, ViewGroup container, boolean reuseView) {
        // Drops any earlier pending show for this placement so only the newest activity and
        // container are kept.
        for (Iterator<PendingAd> iterator = pendingShows.iterator(); iterator.hasNext();)
            if (Intrinsics.areEqual(iterator.next().getPlacement().getId(), placementId)) iterator.remove();
        // Type 1 is required and the unit is reselected; activity and container are held weakly so
        // a pending banner does not keep them alive.
        PendingAd pendingShow = new PendingAd(getPlacementOfType(placementId, 1, true), new WeakReference<>(activity), new WeakReference<>(container), reuseView);
        pendingShows.add(pendingShow);
        tryShowPending(pendingShow);
    }

    /**
     * Re-runs every pending banner and removes those whose activity or container is gone; entries
     * still alive stay for later events.
     */
    public void removeExpiredShows() {
        ArrayList<PendingAd> pendingShows = this.pendingShows;

        int pendingCount = pendingShows.size();

        Iterator<PendingAd> iterator = pendingShows.iterator();
        while (iterator.hasNext()) {
            PendingAd pendingShow = iterator.next();

            // tryShowPending returns false only for a cleared or destroyed activity or a cleared
            // container.
            boolean success = tryShowPending(pendingShow);
            if (!success) {
                AdPlacement.AdUnit pendingUnit = pendingShow.getPlacement().getUnit();
                iterator.remove();
            }
        }
    }

    /**
     * Shows or hides one pending banner. It returns false when its activity or container is gone,
     * and true otherwise, including when the placement has no unit and nothing is done.
     */
    public static boolean tryShowPending(PendingAd pendingShow) {
        if (pendingShow.getActivityRef().get() == null || pendingShow.getActivityRef().get().isDestroyed())
            return false;
        if (pendingShow.getContainerRef().get() == null)
            return false;

        AdPlacement placement = pendingShow.getPlacement();
        if (placement.getUnit() == null)
            return true;

        // Showing is blocked by the ad-free state, consent status 1 (a missing consent state
        // counts as 0) or any false show condition; the placement must also be enabled.
        boolean canShow = !isAdFree();
        if (canShow) {
            int consentState = AdsRuntime.Companion.getInstance().getConsentState() != null ? AdsRuntime.Companion.getInstance().getConsentState().getStatus() : 0;
            canShow = consentState != 1;
        }

        if (canShow) {
            for (Function0<Boolean> showCondition: placement.getShowConditions()) {
                if (!showCondition.invoke()) {
                    canShow = false;
                    break;
                }
            }
        }

        if (canShow && placement.getEnabled()) {
            AdBinder binder = placement.getBinder();
            if (binder != null)
                binder.showBanner(placement.getUnit().getAdId(), (BaseActivity) pendingShow.getActivityRef().get(), pendingShow.getContainerRef().get(), pendingShow.getReuseView());
        } else {
            // When blocked, an existing banner is destroyed but the entry stays, so a later event
            // that passes these checks shows it again.
            AdBinder binder = placement.getBinder();
            if (binder != null)
                binder.destroyBanner(placement.getUnit().getAdId());
        }
        return true;
    }

    // region Event Bus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdsRefreshEvent event) {
        // Re-tries pending banners and prunes dead ones.
        removeExpiredShows();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionResetEvent event) {
        // Starts a new pacing session: count back to 0, spacing measured from now.
        session = new Session(System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteConfigUpdatedEvent event) {
        AdLog adLog = AdLog.INSTANCE;

        // Config failures are logged, and unit reselection below still runs with whatever settings
        // are in place.
        try {
            RemoteConfig remoteConfig = AdsRuntime.Companion.remoteConfig();
            applyRemoteConfig(remoteConfig);
        } catch (Exception e) {
            adLog.error(e);
        }

        for (AdPlacement placement: placements) {
            selectAdUnit(placement);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsentUpdatedEvent event) {
        // Units are reselected before pending banners are retried, so banners reappear with units
        // that match the new consent.
        for (AdPlacement placement: placements) {
            selectAdUnit(placement);
        }

        removeExpiredShows();

        // Deferred binders are initialized once the consent state is missing or not status 1; the
        // rest stay queued for the next update.
        for (Iterator<AdBinder> iterator = initBinders.iterator(); iterator.hasNext();) {
            AdBinder binder = iterator.next();
            boolean remove = false;

            ConsentState consentState = AdsRuntime.Companion.getInstance().getConsentState();
            if (consentState == null || consentState.getStatus() != 1) {
                binder.initialize();
                remove = true;
            }

            if (remove)
                iterator.remove();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlacementReloadEvent event) {
        // Reselecting also redisplays each pending banner whose placement has a platform 2 config.
        for (AdPlacement placement: placements) {
            selectAdUnit(placement);
        }
    }

    // endregion

    public static final class AdConfig {
        /**
         * Seconds between interstitials, indexed by the session's show count with the last entry
         * repeating.
         */
        public int[] timings;

        /**
         * Extra seconds added to the spacing until the first interstitial has been displayed on
         * this install.
         */
        public int firstLaunchDelay;

        /**
         * Maximum interstitials per Session.
         */
        public int maxPerSession;

        /**
         * Network settings; getPlacement throws when a unit needs a network whose settings are
         * null.
         */
        public final UnitySettings unitySettings;
        public final AdmobSettings admobSettings;

        /**
         * Remote config key names read by applyRemoteConfig.
         */
        public final String timingsKey;

        public final String firstLaunchDelayKey;

        public final String maxPerSessionKey;

        /**
         * Defaults: 180 seconds spacing, 300 extra seconds on first launch, 10 per session, and no
         * network settings, so any unit makes getPlacement throw until settings are given.
         */
        public AdConfig() {
            this(new int[]{180},300, 10,
                    null,null,
                    "ads_interstitial_timings",
                    "ads_interstitial_extra_delay_first_launch",
                    "ads_interstitial_max_per_session");
        }

        public AdConfig(int[] timings, int firstLaunchDelay, int maxPerSession, AdmobSettings admobSettings, UnitySettings unitySettings, String timingsKey, String firstLaunchDelayKey, String maxPerSessionKey) {
            this.timings = timings;
            this.firstLaunchDelay = firstLaunchDelay;
            this.maxPerSession = maxPerSession;
            this.admobSettings = admobSettings;
            this.unitySettings = unitySettings;
            this.timingsKey = timingsKey;
            this.firstLaunchDelayKey = firstLaunchDelayKey;
            this.maxPerSessionKey = maxPerSessionKey;
        }
    }

    /**
     * One banner request: the placement, weak activity and container references, and the reuseView
     * flag passed to the binder.
     */
    public final static class PendingAd {
        private final AdPlacement placement;

        private final WeakReference<Activity> activityRef;

        private final WeakReference<ViewGroup> containerRef;

        private final boolean reuseView;

        public PendingAd(AdPlacement placement, WeakReference<Activity> activityRef, WeakReference<ViewGroup> containerRef, boolean reuseView) {
            this.placement = placement;
            this.activityRef = activityRef;
            this.containerRef = containerRef;
            this.reuseView = reuseView;
        }

        public AdPlacement getPlacement() {
            return placement;
        }

        public WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        public WeakReference<ViewGroup> getContainerRef() {
            return containerRef;
        }

        public boolean getReuseView() {
            return reuseView;
        }

    }

    /**
     * Per-session interstitial pacing: time of the last show in epoch milliseconds and the number
     * of shows, starting at 0.
     */
    public static final class Session {
        private long lastShownAt;
        private int count;

        public Session(long lastShownAt) {
            this.lastShownAt = lastShownAt;
        }

        public long getLastShownAt() {
            return lastShownAt;
        }

        public void setLastShownAt(long lastShownAt) {
            this.lastShownAt = lastShownAt;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * When true, canShowInterstitial ignores the time spacing; showInterstitial resets it after a
     * successful show.
     */
    public boolean delayBypassed;

    public static final int ZERO = 0;
}
