/*
 * Checks how RewardedVideoAdManagerData picks its load mode: a manual unit is MANUAL whatever
 * loadWhileShow says; otherwise loadWhileShow chooses between loading while an ad shows and
 * loading after it closes.
 */
package com.ironsource.mediationsdk.adunit.managerdata;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.adunit.manager.loading.LoadConfig.LoadMode;
import com.ironsource.mediationsdk.model.RewardedVideoConfigurations;
import java.util.Collections;
import org.junit.Test;

public class RewardedVideoAdManagerDataTest {

    private static LoadMode mode(boolean isManual, boolean loadWhileShow) {
        RewardedVideoConfigurations configs = new RewardedVideoConfigurations();
        configs.auctionSettings.loadWhileShow = loadWhileShow;
        // The unit id and empty provider list are just enough to build the object; only
        // loadConfig.loadMode is read.
        return new RewardedVideoAdManagerData("u", Collections.emptyList(), configs, isManual).loadConfig.loadMode;
    }

    @Test
    public void choosesTheLoadModeFromItsFlags() {
        assertEquals(LoadMode.MANUAL, mode(true, true));
        assertEquals(LoadMode.MANUAL, mode(true, false));
        assertEquals(LoadMode.AUTOMATIC_LOAD_WHILE_SHOW, mode(false, true));
        assertEquals(LoadMode.AUTOMATIC_LOAD_AFTER_CLOSE, mode(false, false));
    }
}
