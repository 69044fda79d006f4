/*
 * Collects the maker's other apps as AppEntry objects from "package|title" lines. It skips a
 * package that was excluded beforehand or that equals the running app's own package. An exclusion
 * affects only later addApp calls, so exclusions must be added first. AppEntry is Parcelable, so
 * the collected list can travel in an intent extra to AboutActivity.
 */
package net.zalneza.commonlib.helpers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;

/** Builds the About screen's list of the maker's other apps. */
public final class AboutBuilder {
    public final Context context;
    /**
     * Raw list whose elements are the AppEntry objects added by addApp.
     */
    public final ArrayList apps = new ArrayList();
    public final HashSet<String> excludedPackages = new HashSet<>();

    public AboutBuilder(Context context) {
        this.context = context;
    }

    public void addExcludedPackage(String packageName) {
        excludedPackages.add(packageName);
    }

    /** Adds an app given as "package|title", unless it is excluded or this app. */
    public void addApp(String line) {
        // The bar is escaped because split takes a regex. For example, "com.example.game|Word
        // Game" gives the package and the title. Each line needs at least one bar for parts[1] to
        // exist, and any text after a second bar is dropped.
        String[] parts = line.split("\\|");
        if (!excludedPackages.contains(parts[0]) && !parts[0].equals(context.getPackageName())) apps.add(new AppEntry(parts[0], parts[1]));
    }

    /** One of the maker's apps: its package and its title. */
    public static final class AppEntry implements Parcelable {
        public final String packageName;
        public final String title;

        public AppEntry(String packageName, String title) {
            this.packageName = packageName;
            this.title = title;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Written as package then title; createFromParcel reads them back in this same order.
            out.writeString(packageName);
            out.writeString(title);
        }

        public static final Creator<AppEntry> CREATOR = new Creator<AppEntry>() {
            @Override
            public AppEntry createFromParcel(Parcel in) { return new AppEntry(in.readString(), in.readString()); }

            @Override
            public AppEntry[] newArray(int size) { return new AppEntry[size]; }
        };
    }
}
