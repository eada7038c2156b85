/*
 * Shows the about screen. onCreate loads the layout, turns on the action bar's up arrow and writes
 * the package's version name into the version text. Menu selections go to HandlerOptionsMenu first
 * and then to the default handling.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;

/**
 * Ekran "O programie": nazwa aplikacji i jej wersja z informacji o pakiecie.
 */
public class ActivityAbout extends Activity {
    private HandlerOptionsMenu menuHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        String version = "";
        // If the lookup fails, version stays empty and the text reads only "Wersja ".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        AppHelper.setTextView(this, R.id.textViewVersion, "Wersja " + version);

        menuHandler = new HandlerOptionsMenu(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true means HandlerOptionsMenu has handled the item, so the default handling is skipped.
        if (menuHandler.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
