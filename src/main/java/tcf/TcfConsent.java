package tcf;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.List;

import core.AdsRuntime;

/** Reads the IAB TCF v2 answers a consent platform writes (IABTCF_ keys of the default shared preferences). */
public final class TcfConsent {
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AdsRuntime.instance);
    }

    /** The 1-based bit of a "0101..." string is set. */
    public static boolean hasBit(int index, String bits) {
        // An index past the end reads as not set. index must be at least 1, since 0 reaches
        // charAt(-1). Example: hasBit(2, "0101") is true.
        return bits.length() >= index && bits.charAt(index - 1) == '1';
    }

    /** The vendor has consent and every purpose given has consent. */
    public static boolean checkPurposes(String purposeConsents, List<Integer> purposes, boolean vendorConsent) {
        for (int purpose : purposes) {
            if (!hasBit(purpose, purposeConsents)) return false;
        }
        // With no purposes given, the result is just vendorConsent.
        return vendorConsent;
    }

    /** Every purpose given has consent (with the vendor's consent) or legitimate interest (with the vendor's). */
    public static boolean checkLegalBasis(List<Integer> purposes, String purposeConsents, String purposeLI, boolean vendorConsent, boolean vendorLI) {
        for (int purpose : purposes) {
            if (!(hasBit(purpose, purposeLI) && vendorLI) && !(hasBit(purpose, purposeConsents) && vendorConsent)) return false;
        }
        // With no purposes given, this is true whatever the vendor flags.
        return true;
    }
}
