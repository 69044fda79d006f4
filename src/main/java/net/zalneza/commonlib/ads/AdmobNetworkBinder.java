/*
 * Connects the Google Mobile Ads SDK to the app's AdBinder interface, covering banners,
 * interstitials, rewarded ads and native-ad teardown. Until the ready flag is set, show and load
 * calls only record their request in the pending fields and never reach the SDK. Once ready,
 * interstitial and rewarded loads each pass through their own RequestLimiter. The single loaded ad
 * of each kind is then kept in a field. Banners are kept per unit ID in BannerHolder objects that
 * create the AdView, choose an adaptive or smart size and follow the host activity's lifecycle.
 * Every request is built by createAdRequest, and test mode swaps in fixed test unit IDs.
 */
package net.zalneza.commonlib.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import ads.AdBinder;
import ads.AdNetwork;
import ads.AdmobInitListener;
import ads.AdmobSettings;
import ads.BannerLayoutListener;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import core.AdLog;
import core.AdsRuntime;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import androidx.core.view.ViewGroupKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import limits.RequestLimiter;

import java.util.Iterator;

import kotlin.Unit;

import pa.BaseActivity;

import util.PlacementTypes;

public final class AdmobNetworkBinder implements AdBinder {
   /**
    * Supplies testMode, which replaces every unit ID with a fixed test ID, and maxAdContentRating,
    * which createAdRequest attaches to each request.
    */
   public final AdmobSettings config;
   public final Context context;
   /**
    * One BannerHolder per banner unit ID. An entry is replaced when the same unit is shown in a
    * different activity, and destroyBanner leaves the entry in place.
    */
   public final HashMap<String, AdmobNetworkBinder.BannerHolder> banners;
   /**
    * Gates every load: while false, requests are only queued in the pending fields below.
    */
   public boolean ready;
   /**
    * Caller's continuation for the interstitial currently on screen, replaced on each
    * showInterstitial call.
    */
   public Function0<Unit> dismissCallback;
   /**
    * At most one loaded interstitial; loadInterstitial does not start another load while it is
    * set.
    */
   public InterstitialAd interstitial;
   public RewardedAd rewardedAd;
   /**
    * Container of the current native ad; destroyNativeAd hides and empties it, then drops this
    * reference.
    */
   public ViewGroup nativeContainer;
   public boolean nativeLoaded;
   /**
    * Each early call overwrites these, so only the latest interstitial and rewarded unit IDs
    * requested before ready are kept.
    */
   public String pendingInterstitialId;
   public String pendingRewardedId;
   /**
    * Latest banner request made before ready. While not ready, destroyBanner clears it whatever
    * unit ID it is given.
    */
   public AdmobNetworkBinder.PendingBanner pendingBanner;
   public AdmobNetworkBinder.PendingCallback pendingNativeRequest;
   /**
    * Each limiter gets begin before a load and end on success, on load failure and on a thrown
    * exception, so it is released in every outcome.
    */
   public final RequestLimiter interstitialLimiter;
   public final RequestLimiter rewardedLimiter;
   public final boolean bannerEnabled;
   public final boolean nativeEnabled;
   public final AdNetwork networkType;
   public static final int DEFAULT_CODE = 0;
   public final FullScreenContentCallback fullScreenCallback;

   public AdmobNetworkBinder(Context context, AdmobSettings config) {
      this.config = config;
      this.context = context;
      this.banners = new HashMap<>();
      this.interstitialLimiter = new RequestLimiter();
      this.rewardedLimiter = new RequestLimiter();
      this.networkType = AdNetwork.Admob;
      this.bannerEnabled = true;
      this.nativeEnabled = true;
      // Shared by every loaded interstitial, so whichever ad is shown reports through the current
      // dismissCallback.
      this.fullScreenCallback = new FullScreenContentCallback() {
         @Override
         public final void onAdDismissedFullScreenContent() {
            Function0<Unit> callback = AdmobNetworkBinder.this.dismissCallback;
            if (callback != null) {
               callback.invoke();
            }
         }

         @Override
         public final void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failure to show ends like a dismissal, so a caller waiting on onDismissed still
            // continues.
            AdLog.logMessage("Interstitial failed to show: " + adError);
            onAdDismissedFullScreenContent();
         }
      };
   }

   /**
    * Rejects the empty string; a null ID throws NullPointerException from length().
    */
   public static boolean isValidId(String unitId) {
      return unitId.length() > 0;
   }

   @Override
   public boolean isBannerEnabled() {
      return this.bannerEnabled;
   }

   @Override
   public boolean isNativeEnabled() {
      return this.nativeEnabled;
   }

   @Override
   public AdNetwork getNetworkType() {
      return this.networkType;
   }

   @Override
   public void initialize() {
      try {
         // AdmobInitListener is given this binder, so the SDK's completion callback can reach its
         // state.
         MobileAds.initialize(this.context, new AdmobInitListener(this));
      } catch (Exception e) {
         AdLog.logException(e);
      }
   }

   /**
    * Runs before each interstitial and rewarded load so full-screen ads play without sound; SDK
    * errors are logged, not thrown.
    */
   public final void muteAds() {
      try {
         MobileAds.setAppMuted(true);
         MobileAds.setAppVolume(0.0F);
      } catch (Exception e) {
         AdLog.logException(e);
      }
   }

   @Override
   public void showBanner(String unitId, BaseActivity hostActivity, ViewGroup container, boolean adaptive) {
      if (!isValidId(unitId)) {
         return;
      }
      if (!this.ready) {
         // Weak references keep the queued request from holding the activity or container in
         // memory while it waits.
         this.pendingBanner = new AdmobNetworkBinder.PendingBanner(unitId, new WeakReference<>(hostActivity), new WeakReference<>(container), adaptive);
      } else {
         // The lifecycle observer below reads the holder through this reference, so it sees the
         // holder built in this call.
         final Ref.ObjectRef<AdmobNetworkBinder.BannerHolder> holderRef = new Ref.ObjectRef<>();
         HashMap<String, AdmobNetworkBinder.BannerHolder> banners = this.banners;
         holderRef.element = banners.get(unitId);
         Activity activity = null;
         // activity stays null when there is no holder or its activity was collected, so areEqual
         // is false and a new holder is built.
         if (holderRef.element != null) {
            WeakReference<Activity> activityRef = holderRef.element.activityRef;
            activity = activityRef != null ? activityRef.get() : null;
         }
         boolean areEqual = Intrinsics.areEqual(hostActivity, activity);
         // Only a change of activity builds a new holder and observer. Showing again in the same
         // activity reuses the holder, and its loadBanner returns early if an AdView already
         // exists.
         if (!areEqual) {
            AdmobNetworkBinder.BannerHolder holder = new AdmobNetworkBinder.BannerHolder(unitId, new WeakReference<>(hostActivity), new WeakReference<>(container), adaptive, this);
            holderRef.element = holder;
            // Pauses, resumes and destroys the banner along with the hosting activity
            DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
               @Override public void onStart(LifecycleOwner owner) { }
               @Override public void onStop(LifecycleOwner owner) { }
               @Override public void onCreate(LifecycleOwner owner) { }
               @Override public void onResume(LifecycleOwner owner) {
                  AdView adView = holderRef.element.adView;
                  if (adView != null) {
                     adView.resume();
                  }
               }
               @Override public void onPause(LifecycleOwner owner) {
                  AdView adView = holderRef.element.adView;
                  if (adView != null) {
                     adView.pause();
                  }
               }
               @Override public void onDestroy(LifecycleOwner owner) {
                  holderRef.element.destroy();
               }
            };
            // Registering on the host lifecycle makes onDestroy tear the AdView down without a
            // call from the app.
            hostActivity.getLifecycle().addObserver(observer);
            banners.put(unitId, holderRef.element);
         }
         try {
            holderRef.element.loadBanner();
         } catch (Exception e) {
            AdLog.logException(e);
         }
      }
   }

   @Override
   public void loadInterstitial(final String unitId) {
      if (!isValidId(unitId)) {
         return;
      }

      if (!this.ready) {
         this.pendingInterstitialId = unitId;
      } else {
         // The argument is 3 when an interstitial is cached, 2 when
         // interstitialLimiter.isPending(30000L) is true, and 1 otherwise. A load starts only when
         // PlacementTypes.ordinal maps it to neither 1 nor 2.
         int status = PlacementTypes.ordinal(this.interstitial != null ? 3 : this.interstitialLimiter.isPending(30000L) ? 2 : 1);

         if (status != 1 && status != 2) {
            try {
               this.muteAds();
               // begin runs before the load, so a call that arrives during the load hits the
               // pending check above.
               this.interstitialLimiter.begin();

               String adUnitId;
               if (this.config.testMode) {
                  adUnitId = "ca-app-pub-3940256099942544/1033173712";
               } else {
                  adUnitId = unitId;
               }

               // Loads against the foreground activity from AdsRuntime when there is one,
               // otherwise against the construction context.
               Context currentActivity = AdsRuntime.Provider.getInstance().currentActivity;
               InterstitialAd.load(
                  currentActivity != null ? currentActivity : this.context,
                  adUnitId,
                  this.createAdRequest(),
                  new InterstitialAdLoadCallback() {
                     @Override
                     public void onAdLoaded(InterstitialAd ad) {
                        // The callback is attached before the ad is stored, so it is in place
                        // whenever showInterstitial shows it.
                        ad.setFullScreenContentCallback(AdmobNetworkBinder.this.fullScreenCallback);
                        AdmobNetworkBinder.this.interstitial = ad;
                        AdmobNetworkBinder.this.interstitialLimiter.end();
                     }

                     @Override
                     public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdmobNetworkBinder.this.interstitial = null;
                        AdmobNetworkBinder.this.interstitialLimiter.end();
                        loadAdError.toString();
                     }
                  }
               );
            } catch (Exception e) {
               // Releases the limiter when load throws synchronously, since neither load callback
               // will run then.
               this.interstitialLimiter.end();
               AdLog.logException(e);
            }
         }
      }
   }

   @Override
   public boolean showInterstitial(String unitId, BaseActivity activity, Function0<Unit> onDismissed) {
      if (!this.isInterstitialLoaded()) {
         return false;
      } else {
         // Must be set before show, because fullScreenCallback reads it when the ad closes or
         // fails to show.
         this.dismissCallback = onDismissed;
         InterstitialAd ad = this.interstitial;
         if (ad != null) {
            ad.show(activity);
         }

         // Clearing the field means each loaded interstitial is shown once; the next one needs
         // another loadInterstitial call.
         this.interstitial = null;
         return true;
      }
   }

   @Override
   public boolean isInterstitialLoaded() {
      return this.interstitial != null;
   }

   @Override
   public void loadRewarded(final String unitId) {
      if (!isValidId(unitId)) {
         return;
      }

      if (!this.ready) {
         this.pendingRewardedId = unitId;
      } else {
         // Same gate as for interstitials, using rewardedAd and rewardedLimiter with the same
         // isPending(30000L) argument.
         int status = PlacementTypes.ordinal(this.rewardedAd != null ? 3 : this.rewardedLimiter.isPending(30000L) ? 2 : 1);

         if (status != 1 && status != 2) {
            try {
               this.muteAds();
               this.rewardedLimiter.begin();

               String adUnitId;
               if (this.config.testMode) {
                  adUnitId = "ca-app-pub-3940256099942544/5224354917";
               } else {
                  adUnitId = unitId;
               }

               // Unlike interstitials, rewarded ads always load with the construction context.
               RewardedAd.load(
                  this.context,
                  adUnitId,
                  this.createAdRequest(),
                  new RewardedAdLoadCallback() {
                     @Override
                     public void onAdLoaded(RewardedAd ad) {
                        // Reloads a fresh rewarded ad once this one is dismissed
                        ad.setFullScreenContentCallback(
                           new RewardedReloader(AdmobNetworkBinder.this, unitId)
                        );
                        // The limiter is released only after the ad is stored, so later calls see
                        // a cached ad rather than a pending one.
                        AdmobNetworkBinder.this.rewardedAd = ad;
                        AdmobNetworkBinder.this.rewardedLimiter.end();
                     }

                     @Override
                     public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdmobNetworkBinder.this.rewardedAd = null;
                        AdmobNetworkBinder.this.rewardedLimiter.end();
                        loadAdError.toString();
                     }
                  }
               );
            } catch (Exception e) {
               this.rewardedLimiter.end();
               AdLog.logException(e);
            }
         }
      }
   }

   @Override
   public void destroyBanner(String unitId) {
      if (!this.ready) {
         this.pendingBanner = null;
      } else {
         // The holder stays in banners. A later showBanner for the same unit and activity reuses
         // it, and loadBanner builds a fresh AdView because destroy nulled the old one.
         AdmobNetworkBinder.BannerHolder holder = this.banners.get(unitId);
         if (holder != null) {
            holder.destroy();
         }
      }
   }

   @Override
   public void destroyNativeAd() {
      // Before ready, only the queued native request is discarded.
      if (!this.ready) {
         this.pendingNativeRequest = null;
      } else if (this.nativeContainer != null) {
         ViewGroup container = this.nativeContainer;
         // GONE removes the container from layout while the ad is torn down.
         container.setVisibility(View.GONE);

         // Walk the container's descendants to find the first native ad view
         Iterator<View> iterator = ViewGroupKt.getDescendants(this.nativeContainer).iterator();
         NativeAdView nativeAdView = null;
         while (iterator.hasNext()) {
            View view = iterator.next();
            if (view instanceof NativeAdView) {
               nativeAdView = (NativeAdView) view;
               break;
            }
         }

         // Without a NativeAdView, the whole container is emptied so nothing stale stays on
         // screen.
         if (nativeAdView == null) {
            AdLog.logMessage("Can't destroy native ad: NativeAdView not found");
            this.nativeContainer.removeAllViews();
         } else {
            try {
               this.nativeContainer.removeView(nativeAdView);
               nativeAdView.destroy();
            } catch (Exception e) {
               AdLog.logException(e);
            }
         }

         // Dropped even when destroying threw, so a second call does nothing until a new container
         // is set.
         this.nativeContainer = null;
      }
   }

   public final AdRequest createAdRequest() {
      AdRequest.Builder builder = new AdRequest.Builder();
      AdmobSettings settings = this.config;
      CharSequence rating = settings.maxAdContentRating;
      boolean isEmpty;
      // A null or zero-length rating leaves the request without extras. A non-empty one is passed
      // unchanged to the AdMob adapter under max_ad_content_rating.
      if (rating != null && rating.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if (!isEmpty) {
         Bundle extras = new Bundle();
         extras.putString("max_ad_content_rating", settings.maxAdContentRating);
         builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
      }

      return builder.build();
   }

   /**
    * Owns at most one AdView for a unit ID in one activity. The activity and container are weak
    * references, so a holder kept in banners never keeps them alive.
    */
   public static final class BannerHolder {
      public AdView adView;
      public boolean laidOut;
      public final String unitId;
      public final WeakReference<Activity> activityRef;
      public final WeakReference<ViewGroup> containerRef;
      public final boolean adaptive;
      public final AdmobNetworkBinder binder;

      public BannerHolder(String unitId, WeakReference<Activity> activityRef, WeakReference<ViewGroup> containerRef, boolean adaptive,
            AdmobNetworkBinder binder) {
         this.unitId = unitId;
         this.activityRef = activityRef;
         this.containerRef = containerRef;
         this.adaptive = adaptive;
         this.binder = binder;
      }

      /**
       * Sizes the banner to the container width in dp. For example, a 720 px container at density
       * 2.0 gives 360 dp. An unmeasured 0 px container on a 1080 px screen at density 2.75 falls
       * back to 1080 / 2.75 = 392.7, truncated to 392.
       */
      public static final void loadAdaptiveBanner(AdmobNetworkBinder.BannerHolder holder) {
         Activity activity = holder.activityRef.get();
         AdSize adSize;
         if (activity != null) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            float containerWidth = holder.containerRef.get().getWidth();
            // Falls back to the screen width when the container has not been measured yet
            int widthDp = (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / metrics.density);
            if (widthDp > 0) {
               adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp);
            } else {
               adSize = null;
            }
         } else {
            adSize = null;
         }
         // With no live activity or a width under 1 dp, the AdView stays attached but nothing is
         // loaded.
         if (adSize == null) {
            return;
         }
         holder.adView.setAdSize(adSize);
         holder.adView.loadAd(holder.binder.createAdRequest());
      }

      /**
       * Does nothing once adView is null, so repeated calls from onDestroy and destroyBanner have
       * no further effect.
       */
      public final void destroy() {
         if (this.adView != null) {
            try {
               ViewGroup container = this.containerRef.get();
               if (container != null) {
                  container.removeView(this.adView);
               }
               AdView view = this.adView;
               if (view != null) {
                  view.destroy();
               }
               this.adView = null;
            } catch (Exception e) {
               AdLog.logException(e);
            }
         }
      }

      public final void loadBanner() {
         AdmobNetworkBinder owner = this.binder;
         if (this.adView != null) {
            return;
         }
         Activity activity = this.activityRef.get();
         // Nothing is built for a collected or destroyed activity or a collected container.
         if (activity != null && !activity.isDestroyed()) {
            ViewGroup container = this.containerRef.get();
            if (container == null) {
               return;
            }
            this.destroy();
            try {
               this.adView = new AdView(activity);
               this.adView.setAdUnitId(owner.config.testMode ? "ca-app-pub-3940256099942544/6300978111" : this.unitId);
               // Keeps focus out of the ad's child views.
               this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
               container.addView(this.adView);
               if (this.adaptive) {
                  // laidOut decides between loading now and deferring to BannerLayoutListener,
                  // which is handed this holder.
                  if (this.laidOut) {
                     loadAdaptiveBanner(this);
                  } else {
                     // Adaptive size needs the container width, so wait for the first layout pass
                     this.containerRef.get().getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));
                  }
               } else {
                  // Non-adaptive banners use the fixed SMART_BANNER size and load at once.
                  this.adView.setAdSize(AdSize.SMART_BANNER);
                  this.adView.loadAd(owner.createAdRequest());
               }
            } catch (Exception e) {
               AdLog.logException(e);
               // Removing the partly built AdView and nulling it lets a later loadBanner start
               // over instead of returning early.
               container.removeView(this.adView);
               this.adView = null;
            }
         }
      }
   }

   /**
    * Native-ad request queued before ready. The weak references let the activity and container be
    * collected while it waits.
    */
   public static final class PendingCallback {
      public final String unitId;
      public final WeakReference<BaseActivity> activityRef;
      public final WeakReference<ViewGroup> containerRef;
      public final Function1<Object, Unit> callback;

      public PendingCallback(String unitId, WeakReference<BaseActivity> activityRef, WeakReference<ViewGroup> containerRef, Function1<Object, Unit> callback) {
         this.unitId = unitId;
         this.activityRef = activityRef;
         this.containerRef = containerRef;
         this.callback = callback;
      }
   }

   /**
    * Banner request queued before ready, carrying the arguments showBanner needs to build a
    * BannerHolder.
    */
   public static final class PendingBanner {
      public final String unitId;
      public final WeakReference<BaseActivity> activityRef;
      public final WeakReference<ViewGroup> containerRef;
      public final boolean adaptive;

      public PendingBanner(String unitId, WeakReference<BaseActivity> activityRef, WeakReference<ViewGroup> containerRef, boolean adaptive) {
         this.unitId = unitId;
         this.activityRef = activityRef;
         this.containerRef = containerRef;
         this.adaptive = adaptive;
      }
   }
}
