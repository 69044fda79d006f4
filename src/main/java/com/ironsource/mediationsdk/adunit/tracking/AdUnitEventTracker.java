/*
 * Turns ad-unit lifecycle events into numeric event ids and passes them, with extra key-value
 * data, to an event logger. The constructor fixes the ad unit and source and picks a logger based
 * on the ad unit. It then fills four lookup tables keyed by AdUnitEvent (interstitial, rewarded,
 * banner, native). Only after that does it build the per-stage handlers, giving each one a
 * reference to this tracker. reportEvent picks the table for the ad unit and takes the id for the
 * source from the EventCodes pair. It drops the event when that id is -1, and otherwise merges
 * provider data with the caller's map into an EventData sent to the logger.
 */
package com.ironsource.mediationsdk.adunit.tracking;

import com.ironsource.environment.events.EventData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.DefaultEventsManager;
import com.ironsource.mediationsdk.events.IIronSourceEventLogger;
import com.ironsource.mediationsdk.events.RewardedEventsManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each tracker serves one ad unit and one source for its whole life. Both are final, so a tracker
 * cannot be pointed at another ad unit or source later.
 */
public final class AdUnitEventTracker {
    /**
     * Selects both the logger and the table reportEvent consults. A value other than the four
     * covered units makes every report return without logging.
     */
    public final IronSource.AD_UNIT adUnit;
    /**
     * Obtained through getInstance in the constructor and never replaced afterwards.
     */
    public final IIronSourceEventLogger eventManager;
    /**
     * Not final and may be null. reportEvent checks it on each call and, when it is set, adds its
     * data before the caller's map.
     */
    public ExtraDataProvider dataProvider;
    /**
     * Decides which half of each EventCodes pair is used. MEDIATION reads the first value, and
     * anything else, including null, reads the second.
     */
    public final EventSource source;
    /**
     * Keyed by AdUnitEvent with EventCodes values. The maps are declared raw, so reportEvent casts
     * on each read. An event missing from the table is treated like a -1 code.
     */
    public final HashMap interstitialCodes;
    public final HashMap rewardedCodes;
    public final HashMap bannerCodes;
    public final HashMap nativeCodes;
    /**
     * The six handler fields are assigned at the end of the constructor, each built around this
     * tracker.
     */
    public InitHandler initHandler;
    public LoadHandler loadHandler;
    public ShowHandler showHandler;
    public CloseHandler closeHandler;
    public AdapterHandler adapterHandler;
    public TroubleshootHandler troubleshootHandler;

    /**
     * adUnit must not be null, because the logger selection calls equals on it and would throw.
     * All four tables are filled whatever the ad unit, though reportEvent only consults the one
     * that matches it.
     */
    public AdUnitEventTracker(IronSource.AD_UNIT adUnit, EventSource source, ExtraDataProvider dataProvider) {
        super();
        this.adUnit = adUnit;
        this.source = source;
        this.dataProvider = dataProvider;
        // Rewarded video and offerwall go to the rewarded manager, and every other ad unit goes to
        // the default one. No table here is consulted for offerwall, so an offerwall tracker
        // resolves every event to -1 and logs nothing.
        IIronSourceEventLogger eventsManager = !adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) &&
                !adUnit.equals(IronSource.AD_UNIT.OFFERWALL)
                ? DefaultEventsManager.getInstance() : RewardedEventsManager.getInstance();
        this.eventManager = eventsManager;
        HashMap interstitial = new HashMap();
        this.interstitialCodes = interstitial;
        // The first element of each pair is the mediation id and the second is the provider id. A
        // -1 in a slot means that source does not log the event.
        interstitial.put(AdUnitEvent.INIT_STARTED, new EventCodes(0x14188, -1));
        interstitial.put(AdUnitEvent.INIT_ENDED, new EventCodes(0x14189, -1));
        // Session capping is logged only from the provider source, and placement capping only from
        // the mediation source.
        interstitial.put(AdUnitEvent.SESSION_CAPPED, new EventCodes(-1, 0x961));
        interstitial.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(0x960, -1));
        interstitial.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(0x7d0, -1));
        interstitial.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(0x8fd, -1));
        AdUnitEvent auctionFailed = AdUnitEvent.AUCTION_FAILED;
        EventCodes auctionFailedCodes = new EventCodes(0x8fc, -1);
        interstitial.put(auctionFailed, auctionFailedCodes);
        interstitial.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(0x906, -1));
        interstitial.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(0x907, -1));
        // Init success and failure have entries, but with -1 on both sides, so they are dropped
        // from either source.
        interstitial.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
        interstitial.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
        interstitial.put(AdUnitEvent.SHOW_AD_SUCCESS, new EventCodes(-1, 0x89a));
        EventCodes interstitialOpened = new EventCodes(-1, 0x7d5);
        interstitial.put(AdUnitEvent.AD_OPENED, interstitialOpened);
        EventCodes interstitialClosed = new EventCodes(-1, 0x89c);
        interstitial.put(AdUnitEvent.AD_CLOSED, interstitialClosed);
        EventCodes interstitialClicked = new EventCodes(-1, 0x7d6);
        interstitial.put(AdUnitEvent.AD_CLICKED, interstitialClicked);
        // Load events carry a distinct id per source. For example, LOAD_AD on a PROVIDER tracker
        // yields 0x7d2, and on a MEDIATION tracker it yields 0x7d1.
        EventCodes interstitialLoad = new EventCodes(0x7d1, 0x7d2);
        interstitial.put(AdUnitEvent.LOAD_AD, interstitialLoad);
        EventCodes interstitialLoadSuccess = new EventCodes(0x7d4, 0x7d3);
        interstitial.put(AdUnitEvent.LOAD_AD_SUCCESS, interstitialLoadSuccess);
        EventCodes interstitialLoadFailed = new EventCodes(0x83e, 0x898);
        interstitial.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, interstitialLoadFailed);
        interstitial.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 0x8a5));
        interstitial.put(AdUnitEvent.SHOW_AD, new EventCodes(0x834, 0x899));
        interstitial.put(AdUnitEvent.SHOW_AD_FAILED, new EventCodes(0x83f, 0x89b));
        interstitial.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(0x8ff, -1));
        interstitial.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(0x910, -1));
        interstitial.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(0x911, -1));
        interstitial.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(0x912, -1));
        interstitial.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(0x7e4, -1));
        // Per-instance token results repeat one id in both slots, so the source does not change
        // what is logged. The instance token request above it is mediation only.
        interstitial.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(0x7e5, 0x7e5));
        interstitial.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(0x7e6, 0x7e6));
        interstitial.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(0x7e7, 0x7e7));
        // Troubleshooting entries also repeat one id in both slots. Their ids differ per ad unit,
        // so the same troubleshoot event is logged under a different id for each table.
        interstitial.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(0x14078, 0x14078));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(0x14079, 0x14079));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(0x14082, 0x14082));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(0x14083, 0x14083));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(0x1408c, 0x1408c));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(0x1408d, 0x1408d));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(0x14096, 0x14096));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(0x14097, 0x14097));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(0x1409a, 0x1409a));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(0x1409b, 0x1409b));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(0x14099, 0x14099));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(0x14098, 0x14098));
        // The adapter-repository error id 0x157c1 is the same in all four tables. The recovery
        // error id 0x157c2 is the same in every table that maps it. These two events therefore log
        // one id regardless of the ad unit.
        interstitial.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(0x157c1, 0x157c1));
        interstitial.put(AdUnitEvent.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(0x157c2, 0x157c2));
        // Notification errors are logged only from the mediation source.
        interstitial.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(0x1418d, -1));
        // Rewarded adds events the interstitial table lacks: visibility, start and end, reward,
        // availability changes, show chance and a plain LOAD_AD_FAILED. It has no SHOW_AD_SUCCESS
        // entry, so a rewarded tracker drops that event.
        HashMap rewarded = new HashMap();
        this.rewardedCodes = rewarded;
        rewarded.put(AdUnitEvent.INIT_STARTED, new EventCodes(0x13da0, -1));
        rewarded.put(AdUnitEvent.INIT_ENDED, new EventCodes(0x13da1, -1));
        rewarded.put(AdUnitEvent.SESSION_CAPPED, new EventCodes(-1, 0x579));
        rewarded.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(0x578, -1));
        rewarded.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(0x514, -1));
        rewarded.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(0x516, -1));
        rewarded.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(0x515, -1));
        rewarded.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(0x51e, -1));
        rewarded.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(0x51f, -1));
        rewarded.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
        rewarded.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
        // Visibility, start, end, reward, open, close and click are provider-only for rewarded.
        rewarded.put(AdUnitEvent.AD_VISIBLE, new EventCodes(-1, 0x4b6));
        EventCodes rewardedOpened = new EventCodes(-1, 0x3ed);
        rewarded.put(AdUnitEvent.AD_OPENED, rewardedOpened);
        EventCodes rewardedClosed = new EventCodes(-1, 0x4b3);
        rewarded.put(AdUnitEvent.AD_CLOSED, rewardedClosed);
        EventCodes rewardedStarted = new EventCodes(-1, 0x4b4);
        rewarded.put(AdUnitEvent.AD_STARTED, rewardedStarted);
        EventCodes rewardedEnded = new EventCodes(-1, 0x4b5);
        rewarded.put(AdUnitEvent.AD_ENDED, rewardedEnded);
        EventCodes rewardedClicked = new EventCodes(-1, 0x3ee);
        rewarded.put(AdUnitEvent.AD_CLICKED, rewardedClicked);
        EventCodes rewardedRewarded = new EventCodes(-1, 0x3f2);
        rewarded.put(AdUnitEvent.AD_REWARDED, rewardedRewarded);
        // Availability changes are logged from both sources. True and false are separate events
        // with separate ids rather than one event with a flag.
        EventCodes rewardedAvailable = new EventCodes(0x457, 0x4b7);
        rewarded.put(AdUnitEvent.AD_AVAILABILITY_CHANGED_TRUE, rewardedAvailable);
        rewarded.put(AdUnitEvent.AD_AVAILABILITY_CHANGED_FALSE, new EventCodes(0x458, 0x4b8));
        EventCodes rewardedLoad = new EventCodes(0x3e8, 0x3e9);
        rewarded.put(AdUnitEvent.LOAD_AD, rewardedLoad);
        EventCodes rewardedLoadSuccess = new EventCodes(0x3eb, 0x3ea);
        rewarded.put(AdUnitEvent.LOAD_AD_SUCCESS, rewardedLoadSuccess);
        rewarded.put(AdUnitEvent.LOAD_AD_FAILED, new EventCodes(-1, 0x4b0));
        rewarded.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, new EventCodes(0x4c4, 0x4bc));
        rewarded.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 0x4bd));
        rewarded.put(AdUnitEvent.SHOW_AD, new EventCodes(0x44c, 0x4b1));
        rewarded.put(AdUnitEvent.SHOW_AD_CHANCE, new EventCodes(-1, 0x4b9));
        rewarded.put(AdUnitEvent.SHOW_AD_FAILED, new EventCodes(0x459, 0x4b2));
        rewarded.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(0x517, -1));
        rewarded.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(0x528, -1));
        rewarded.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(0x529, -1));
        rewarded.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(0x52a, -1));
        rewarded.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(0x3fc, -1));
        rewarded.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(0x3fd, 0x3fd));
        rewarded.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(0x3fe, 0x3fe));
        rewarded.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(0x3ff, 0x3ff));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(0x13c90, 0x13c90));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(0x13c91, 0x13c91));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(0x13c9a, 0x13c9a));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(0x13c9b, 0x13c9b));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(0x13ca4, 0x13ca4));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(0x13ca5, 0x13ca5));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(0x13cae, 0x13cae));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(0x13caf, 0x13caf));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(0x13cb2, 0x13cb2));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(0x13cb3, 0x13cb3));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(0x13cb1, 0x13cb1));
        // TROUBLESHOOT_LOAD_FAILED, waterfall overhead and ad expiry appear only in this table, so
        // other ad units drop them.
        rewarded.put(AdUnitEvent.TROUBLESHOOT_LOAD_FAILED, new EventCodes(0x13c69, 0x13c69));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(0x13cb0, 0x13cb0));
        // Rewarded has no entry for the auction recovery error, so a rewarded tracker drops that
        // event, while the interstitial, banner and native tables map it.
        rewarded.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(0x157c1, 0x157c1));
        rewarded.put(AdUnitEvent.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCodes(0x13da6, 0x13da6));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(0x13da5, -1));
        rewarded.put(AdUnitEvent.TROUBLESHOOT_AD_EXPIRED, new EventCodes(0x13dab, 0x13dab));
        // Banner has no session-capping, show or close entries, and adds reload variants, destroy,
        // skip-reload and the screen and leave-application events. Opened and clicked are logged
        // from both sources here, whereas interstitial and rewarded log them only from the
        // provider.
        HashMap banner = new HashMap();
        this.bannerCodes = banner;
        banner.put(AdUnitEvent.INIT_STARTED, new EventCodes(0x14570, -1));
        banner.put(AdUnitEvent.INIT_ENDED, new EventCodes(0x14571, -1));
        // Placement capping is mediation-only for banner, matching the other tables.
        EventCodes bannerPlacementCapped = new EventCodes(0xd48, -1);
        banner.put(AdUnitEvent.PLACEMENT_CAPPED, bannerPlacementCapped);
        banner.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(0xdac, -1));
        banner.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(0xdae, -1));
        banner.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(0xdad, -1));
        banner.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(0xdb6, -1));
        banner.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(0xdb7, -1));
        banner.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
        banner.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
        EventCodes bannerOpened = new EventCodes(0xc2f, 0xbc1);
        banner.put(AdUnitEvent.AD_OPENED, bannerOpened);
        EventCodes bannerClicked = new EventCodes(0xc28, 0xbc0);
        banner.put(AdUnitEvent.AD_CLICKED, bannerClicked);
        EventCodes bannerLoad = new EventCodes(0xbb9, 0xbba);
        banner.put(AdUnitEvent.LOAD_AD, bannerLoad);
        // Reload events mirror the load events with their own ids, so a refresh is logged
        // separately from a first load. For example, RELOAD_AD on a PROVIDER tracker yields 0xbc4,
        // while LOAD_AD yields 0xbba.
        EventCodes bannerReload = new EventCodes(0xbc3, 0xbc4);
        banner.put(AdUnitEvent.RELOAD_AD, bannerReload);
        EventCodes bannerLoadSuccess = new EventCodes(0xc26, 0xbbd);
        banner.put(AdUnitEvent.LOAD_AD_SUCCESS, bannerLoadSuccess);
        EventCodes bannerReloadSuccess = new EventCodes(0xc2c, 0xbc7);
        banner.put(AdUnitEvent.RELOAD_AD_SUCCESS, bannerReloadSuccess);
        EventCodes bannerLoadFailed = new EventCodes(0xc27, 0xce4);
        banner.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, bannerLoadFailed);
        EventCodes bannerReloadFailed = new EventCodes(0xc81, 0xce5);
        banner.put(AdUnitEvent.RELOAD_AD_FAILED_WITH_REASON, bannerReloadFailed);
        banner.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 0xcea));
        // No-fill, for both load and reload, is provider-only.
        banner.put(AdUnitEvent.RELOAD_AD_NO_FILL, new EventCodes(-1, 0xceb));
        banner.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(0xdb2, -1));
        banner.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(0xdc0, -1));
        banner.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(0xdc1, -1));
        banner.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(0xdc2, -1));
        banner.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(0xbcc, -1));
        banner.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(0xbcd, 0xbcd));
        banner.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(0xbce, 0xbce));
        banner.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(0xbcf, 0xbcf));
        AdUnitEvent destroyAd = AdUnitEvent.DESTROY_AD;
        EventCodes bannerDestroy = new EventCodes(0xc1c, 0xce9);
        banner.put(destroyAd, bannerDestroy);
        // Skipping a reload is a mediation-only event.
        EventCodes bannerSkipReload = new EventCodes(0xc80, -1);
        banner.put(AdUnitEvent.SKIP_RELOAD_AD, bannerSkipReload);
        EventCodes bannerLeftApplication = new EventCodes(0xc2b, 0xce8);
        banner.put(AdUnitEvent.AD_LEFT_APPLICATION, bannerLeftApplication);
        EventCodes bannerPresentScreen = new EventCodes(0xc29, 0xce6);
        banner.put(AdUnitEvent.AD_PRESENT_SCREEN, bannerPresentScreen);
        EventCodes bannerDismissScreen = new EventCodes(0xc2a, 0xce7);
        banner.put(AdUnitEvent.AD_DISMISS_SCREEN, bannerDismissScreen);
        EventCodes bannerSettingsMissing = new EventCodes(0x14460, 0x14460);
        banner.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, bannerSettingsMissing);
        EventCodes bannerBiddingDataMissing = new EventCodes(0x14461, 0x14461);
        banner.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, bannerBiddingDataMissing);
        EventCodes bannerUnexpectedInitSuccess = new EventCodes(0x1446a, 0x1446a);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, bannerUnexpectedInitSuccess);
        EventCodes bannerUnexpectedInitFailed = new EventCodes(0x1446b, 0x1446b);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, bannerUnexpectedInitFailed);
        EventCodes bannerUnexpectedAuctionSuccess = new EventCodes(0x14474, 0x14474);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, bannerUnexpectedAuctionSuccess);
        EventCodes bannerUnexpectedAuctionFailed = new EventCodes(0x14475, 0x14475);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, bannerUnexpectedAuctionFailed);
        EventCodes bannerUnexpectedLoadSuccess = new EventCodes(0x1447e, 0x1447e);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, bannerUnexpectedLoadSuccess);
        EventCodes bannerUnexpectedLoadFailed = new EventCodes(0x1447f, 0x1447f);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, bannerUnexpectedLoadFailed);
        EventCodes bannerUnexpectedReloadSuccess = new EventCodes(0x14482, 0x14482);
        // Unexpected reload success and failure are troubleshoot entries only the banner table
        // has.
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_RELOAD_SUCCESS, bannerUnexpectedReloadSuccess);
        EventCodes bannerUnexpectedReloadFailed = new EventCodes(0x14483, 0x14483);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_RELOAD_FAILED, bannerUnexpectedReloadFailed);
        EventCodes bannerUnexpectedTimeout = new EventCodes(0x14481, 0x14481);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, bannerUnexpectedTimeout);
        EventCodes bannerUnexpectedOpened = new EventCodes(0x14484, 0x14484);
        banner.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_OPENED, bannerUnexpectedOpened);
        EventCodes bannerInternalError = new EventCodes(0x14480, 0x14480);
        banner.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, bannerInternalError);
        EventCodes bannerAdapterRepositoryError = new EventCodes(0x157c1, 0x157c1);
        banner.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, bannerAdapterRepositoryError);
        banner.put(AdUnitEvent.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(0x157c2, 0x157c2));
        banner.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(0x14575, -1));
        // Native mirrors the banner layout without reload, skip-reload, screen or
        // leave-application entries. It keeps destroy and the unexpected-opened troubleshoot
        // entry.
        HashMap nativeAd = new HashMap();
        this.nativeCodes = nativeAd;
        nativeAd.put(AdUnitEvent.INIT_STARTED, new EventCodes(0x14958, -1));
        nativeAd.put(AdUnitEvent.INIT_ENDED, new EventCodes(0x14959, -1));
        nativeAd.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(0x1130, -1));
        nativeAd.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(0x1194, -1));
        nativeAd.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(0x1196, -1));
        nativeAd.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(0x1195, -1));
        nativeAd.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(0x119e, -1));
        nativeAd.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(0x119f, -1));
        nativeAd.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
        nativeAd.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
        nativeAd.put(AdUnitEvent.AD_OPENED, new EventCodes(0x1017, 0xfa9));
        nativeAd.put(AdUnitEvent.AD_CLICKED, new EventCodes(0x1010, 0xfa8));
        EventCodes nativeLoad = new EventCodes(0xfa1, 0xfa2);
        nativeAd.put(AdUnitEvent.LOAD_AD, nativeLoad);
        EventCodes nativeLoadSuccess = new EventCodes(0x100e, 0xfa5);
        nativeAd.put(AdUnitEvent.LOAD_AD_SUCCESS, nativeLoadSuccess);
        EventCodes nativeLoadFailed = new EventCodes(0x100f, 0x10cc);
        nativeAd.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, nativeLoadFailed);
        nativeAd.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 0x10d2));
        nativeAd.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(0x119a, -1));
        // In this table only, COLLECT_TOKEN also has a provider id, so a PROVIDER native tracker
        // logs it while the other ad units drop it from that source.
        nativeAd.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(0x11a8, 0xfb4));
        nativeAd.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(0x11a9, -1));
        nativeAd.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(0x11aa, -1));
        EventCodes nativeCollectToken = new EventCodes(0xfb4, -1);
        nativeAd.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, nativeCollectToken);
        nativeAd.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(0xfb5, 0xfb5));
        nativeAd.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(0xfb6, 0xfb6));
        nativeAd.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(0xfb7, 0xfb7));
        nativeAd.put(AdUnitEvent.DESTROY_AD, new EventCodes(0x1004, 0x10d1));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(0x14848, 0x14848));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(0x14849, 0x14849));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(0x14852, 0x14852));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(0x14853, 0x14853));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(0x1485c, 0x1485c));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(0x1485d, 0x1485d));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(0x14866, 0x14866));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(0x14867, 0x14867));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(0x14869, 0x14869));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(0x1486c, 0x1486c));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(0x14868, 0x14868));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(0x157c1, 0x157c1));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(0x157c2, 0x157c2));
        nativeAd.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(0x1495d, -1));
        // The handlers are created last, so the maps, logger and fields they can reach through
        // this tracker are already assigned when each handler receives it.
        this.initHandler = new InitHandler(this);
        this.loadHandler = new LoadHandler(this);
        this.showHandler = new ShowHandler(this);
        this.closeHandler = new CloseHandler(this);
        this.adapterHandler = new AdapterHandler(this);
        this.troubleshootHandler = new TroubleshootHandler(this);
    }

    /**
     * event selects the table entry, map adds caller data on top of provider data, and timestamp
     * goes into EventData unchanged. The call returns silently when no id resolves. Exceptions
     * during the lookup are caught, but exceptions while gathering data, building the JSON or
     * logging reach the caller.
     */
    public final void reportEvent(AdUnitEvent event, HashMap map, long timestamp) {
        EventCodes codes;
        HashMap extraData;
        int code;
        EventData eventData;
        try {
            codes = null;
            // Each branch needs both an ad-unit match and the key. When the ad unit matches but
            // the key is absent, no later branch can match, so codes stays null.
            if(IronSource.AD_UNIT.INTERSTITIAL.equals(this.adUnit) && this.interstitialCodes.containsKey(event)) {
                codes = (AdUnitEventTracker.EventCodes)this.interstitialCodes.get(event);
            }
            else if(IronSource.AD_UNIT.REWARDED_VIDEO.equals(this.adUnit) && this.rewardedCodes.containsKey(event)) {
                codes = (AdUnitEventTracker.EventCodes)this.rewardedCodes.get(event);
            }
            else if(IronSource.AD_UNIT.BANNER.equals(this.adUnit) && this.bannerCodes.containsKey(event)) {
                codes = (AdUnitEventTracker.EventCodes)this.bannerCodes.get(event);
            }
            else if(IronSource.AD_UNIT.NATIVE_AD.equals(this.adUnit) && this.nativeCodes.containsKey(event)) {
                codes = (AdUnitEventTracker.EventCodes)this.nativeCodes.get(event);
            }

            // -1 means the event is not reported for this ad unit and source
            code = codes != null ? codes.getCode(this.source) : -1;
        }
        catch(Exception exception) {
            // Any exception during the lookup, such as a failed cast, is printed and turned into
            // -1. The event is then dropped instead of the exception being thrown.
            exception.printStackTrace();
            code = -1;
        }

        // This check runs before any extra data is gathered, so a dropped event never calls the
        // data provider.
        if(-1 == code) {
            return;
        }

        // A fresh map is built on each call, so the merge modifies neither the provider's map nor
        // the caller's map.
        extraData = new HashMap();
        if(this.dataProvider != null) {
            // Provider data goes in first, so on a shared key the caller's value, put next, wins.
            // For example, if the provider gives {reason: a} and the caller passes {reason: b},
            // the logged JSON has reason b.
            extraData.putAll(this.dataProvider.getExtraData(event));
        }

        // A null or empty caller map is skipped, leaving only provider data.
        if(map != null && !map.isEmpty()) {
            extraData.putAll(map);
        }

        // The JSONObject is built from the merged map. With no provider and no caller data, the
        // payload is an empty JSON object carrying only the code and timestamp.
        eventData = new EventData(code, timestamp, new JSONObject(extraData));
        this.eventManager.log(eventData);
    }

    // Event id pair: one for mediation-level reporting, one for provider-level reporting
    public static final class EventCodes {
        /**
         * Id used when the tracker's source is MEDIATION, or -1 when that source does not log the
         * event.
         */
        public final int mediationCode;
        /**
         * Id used for any other source, or -1 when the provider side does not log the event.
         */
        public final int providerCode;

        public EventCodes(int mediationCode, int providerCode) {
            this.mediationCode = mediationCode;
            this.providerCode = providerCode;
        }

        /**
         * There is no null check: a null source falls through to the provider id because
         * MEDIATION.equals(null) is false.
         */
        public final int getCode(EventSource source) {
            if (EventSource.MEDIATION.equals(source)) {
                return mediationCode;
            }
            return providerCode;
        }
    }

    /**
     * The two values match the two slots of EventCodes. Any source other than MEDIATION reads the
     * provider slot.
     */
    public enum EventSource {
        MEDIATION,
        PROVIDER
    }
}
