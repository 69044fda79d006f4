// Stand-in for the ironSource SDK (not served): the events manager of rewarded video and offerwall; keeps and logs each event.
package com.ironsource.mediationsdk.events;

public class RewardedEventsManager extends DefaultEventsManager {
    private static final RewardedEventsManager INSTANCE = new RewardedEventsManager();

    public static RewardedEventsManager getInstance() {
        return INSTANCE;
    }
}
