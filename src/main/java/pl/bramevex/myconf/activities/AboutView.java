/*
 * Shows the app name and the installed version name on the about screen, with an empty version
 * when the package lookup fails.
 */
package pl.bramevex.myconf.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import pl.bramevex.iatdmct2021.R;
import ui.BarActivity;

/**
 * The app's name and version.
 */
public class AboutView extends BarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
        String version;
        try {
            // Looks up this app's own package; flags 0 asks for no extra details, since only
            // versionName is needed.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
