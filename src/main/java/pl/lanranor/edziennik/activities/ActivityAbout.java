package pl.lanranor.edziennik.activities;

import android.app.Activity;

// SKELETON: so that the tree compiles; the real screen replaces it.
public class ActivityAbout extends Activity {
}
