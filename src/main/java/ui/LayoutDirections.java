package ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Collects the views tagged "ltr" (numbers, times) under a view, which keep left-to-right in any locale. */
public final class LayoutDirections {
    public static ArrayList views = new ArrayList();

    public static void apply(View view) {
        if ("ltr".equals(view.getTag())) views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) apply(((ViewGroup) view).getChildAt(i));
        }
    }
}
