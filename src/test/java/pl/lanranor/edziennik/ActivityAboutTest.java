/*
 * Checks the about screen end to end. Choosing the about item in a plain activity's options menu
 * must start an activity. Built from that same intent, the about screen must show "Wersja "
 * followed by the app's versionName.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import pl.lanranor.edziennik.activities.ActivityAbout;
import pl.lanranor.edziennik.activities.HandlerOptionsMenu;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {
    @Test
    public void aboutFromTheMenuShowsTheVersion() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HandlerOptionsMenu(host).onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to build the about activity.
        Intent intent = shadowOf(host).getNextStartedActivity();

        Activity about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Wersja " + version, ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
    }
}
