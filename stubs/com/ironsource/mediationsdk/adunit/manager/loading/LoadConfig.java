// Stand-in for the ironSource SDK (not served): an ad unit's load config.
package com.ironsource.mediationsdk.adunit.manager.loading;

public class LoadConfig {
    public enum LoadMode { MANUAL, AUTOMATIC_LOAD_WHILE_SHOW, AUTOMATIC_LOAD_AFTER_CLOSE, MANUAL_WITH_AUTOMATIC_RELOAD }

    public final LoadMode loadMode;
    public final boolean loadOnShowStart;
    public final long delayBeforeLoad;
    public final long reloadIntervalMillis;

    public LoadConfig(LoadMode loadMode, boolean loadOnShowStart, long delayBeforeLoad, long reloadIntervalMillis) {
        this.loadMode = loadMode;
        this.loadOnShowStart = loadOnShowStart;
        this.delayBeforeLoad = delayBeforeLoad;
        this.reloadIntervalMillis = reloadIntervalMillis;
    }
}
