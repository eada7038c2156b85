/*
 * Shows the help screen, using a tablet layout locked to landscape when
 * ActivityMain.isTabletDevice reports a tablet. The subtitle and a guard in onResume both read the
 * static ActivityMain.CurrentAccount. When no account is selected, the user is sent back to the
 * account list.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import pl.lanranor.edziennik.R;

public class ActivityHelp extends Activity {
	private HandlerOptionsMenu menuHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (ActivityMain.isTabletDevice(this)) {
			setContentView(R.layout.activity_help_tablet);			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setContentView(R.layout.activity_help);
		}
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// CurrentAccount is static state shared across activities and may be null here, for
		// example after the process was restarted.
		if (ActivityMain.CurrentAccount != null)
			actionBar.setSubtitle(ActivityMain.CurrentAccount.getAccountName());
        
        menuHandler = new HandlerOptionsMenu(this);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();	   
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
	    super.onStop();		  
	    FlurryAgent.onEndSession(this);
	}	
	@Override
	protected void onResume() {
		super.onResume();

		// Check if account was selected
        if (ActivityMain.CurrentAccount == null) {
            // onResume runs on every return to the foreground, so the check repeats each time;
            // CLEAR_TOP plus finish() leaves the account list as the top screen.
            Intent intent = new Intent(this, ActivityAccounts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (menuHandler.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}  
}
