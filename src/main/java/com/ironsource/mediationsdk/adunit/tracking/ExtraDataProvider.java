package com.ironsource.mediationsdk.adunit.tracking;

import java.util.Map;

// Supplies the extra data AdUnitEventTracker adds to each event it reports
public interface ExtraDataProvider {
    Map<String, Object> getExtraData(AdUnitEvent event);
}
