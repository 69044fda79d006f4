/*
 * Fills the About screen from its intent. The icon comes from "icon_resid", or the launcher icon
 * if absent. Each AppEntry in "apps_arr" becomes a text row that opens that package's page in an
 * app store through a market URI.
 */
package net.zalneza.commonlib.helpers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalneza.codewords.R;
import pa.BaseActivity;

/** About: the app's icon and name, then the maker's other apps ("apps_arr"), each opening its store page. */
public final class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((ImageView) findViewById(R.id.img_icon)).setImageResource(getIntent().getIntExtra("icon_resid", R.drawable.ic_launcher));
        ViewGroup list = findViewById(R.id.apps_container);
        Parcelable[] apps = getIntent().getParcelableArrayExtra("apps_arr");
        // Only an absent extra hides the heading; an empty array keeps it shown with no rows
        // below.
        findViewById(R.id.txt_other_apps).setVisibility(apps == null ? ViewGroup.GONE : ViewGroup.VISIBLE);
        for (int i = 0; apps != null && i < apps.length; i++) {
            // The extra is expected to hold AppEntry objects, such as those AboutBuilder collects.
            AboutBuilder.AppEntry app = (AboutBuilder.AppEntry) apps[i];
            // Inflated without attaching, then added, so the row takes layout params from the
            // container.
            TextView item = (TextView) LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, list, false);
            item.setText(app.title);
            // app is effectively final per iteration, so each row opens its own package.
            item.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))));
            list.addView(item);
        }
    }
}
