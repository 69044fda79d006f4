package net.zalneza.commonlib.helpers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

/** Builds the About screen's list of the maker's other apps. */
public final class AboutBuilder {
    public final Context context;
    public final ArrayList apps = new ArrayList();
    public final HashSet<String> excludedPackages = new HashSet<>();

    public AboutBuilder(Context context) {
        this.context = context;
    }

    public void addExcludedPackage(String packageName) {
        excludedPackages.add(packageName);
    }
}
