/*
 * Callback for a shown rewarded ad: dismissal makes the owning binder load another rewarded ad for
 * the same unit ID, while a failure to show does nothing.
 */
package net.zalneza.commonlib.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedReloader extends FullScreenContentCallback {
   public final AdmobNetworkBinder owner;
   public final String unitId;

   public RewardedReloader(AdmobNetworkBinder owner, String unitId) {
      this.owner = owner;
      this.unitId = unitId;
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      this.owner.loadRewarded(this.unitId);
   }

   @Override
   public final void onAdFailedToShowFullScreenContent(AdError adError) {
   }
}
