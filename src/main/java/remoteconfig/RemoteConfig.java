/*
 * Every setting lives in one string map: the constructor fills it from the defaults XML, and fetch
 * overlays fetched values and then posts an event so readers can reread. The getters read that map
 * and give an empty string, false or 0 for a missing or unparsable entry.
 */
package remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import core.AdLog;
import core.AdsRuntime;
import events.RemoteConfigUpdatedEvent;
import net.zalneza.codewords.R;

import org.xmlpull.v1.XmlPullParser;

/** Settings from the server: the defaults shipped in res/xml/remote_config_defaults.xml, then the fetched values. */
public final class RemoteConfig {
    public final HashMap<String, String> values = new HashMap<>();
    public final FirebaseRemoteConfig remote = new FirebaseRemoteConfig();

    public RemoteConfig(Context context) {
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            String key = null;
            // Each key element sets the pending key and the next value element is stored under it;
            // a value before any key goes under null, and a parse error stops reading but keeps
            // entries already read.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("key")) key = parser.nextText();
                else if (parser.getName().equals("value")) values.put(key, parser.nextText());
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /** Fetches and activates the server's values, then tells the app (RemoteConfigUpdatedEvent). */
    public void fetch() {
        // Fetched keys overwrite defaults; defaults the fetch lacks stay.
        values.putAll(remote.fetchAndActivate());
        AdsRuntime.Companion.eventBus().post(new RemoteConfigUpdatedEvent());
    }

    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    /**
     * Only "true", in any case, gives true; a missing key gives false.
     */
    public boolean getFlag(String key) { return Boolean.parseBoolean(getString(key)); }

    public long getNumber(String key) {
        try {
            // trim accepts " 30 " as 30; a missing key yields "", which fails to parse and returns
            // 0.
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String key) { return (int) getNumber(key); }
}
