/*
 * Lists the saved accounts and sends the user to ActivityMain for the one they pick. When exactly
 * one account exists and the launching intent lacks the ARG_MANUAL_ACTIVATION extra, the list is
 * skipped and the main screen opens at once. Otherwise the shared adapter is bound to whichever
 * list or grid view the layout holds, and the add button opens ActivityAccountEdit for a result.
 * When that result returns, the adapter reloads its accounts. An analytics session spans onStart
 * to onStop.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.AccountsListAdapter;
import pl.lanranor.edziennik.businessobjects.Account;

public class ActivityAccounts extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Only the presence of this extra key is checked, never its value; it forces the list to show
	 * even when there is a single account.
	 */
	public static final String ARG_MANUAL_ACTIVATION = "arg_manual_activation";
	private AccountsListAdapter listAdapter;
	/**
	 * Created only on the list path; on the single-account path it stays null because the activity
	 * finishes straight away.
	 */
	private HandlerOptionsMenu menuHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		listAdapter = new AccountsListAdapter(this);

		// Check number of accounts
		Bundle startupParams = getIntent().getExtras();				
		// With one account and no extras, ActivityMain opens directly. With the extra present, or
		// with zero or two or more accounts, the list is shown.
		if (listAdapter.getCount() == 1 && (startupParams==null || !startupParams.containsKey(ARG_MANUAL_ACTIVATION))) {
			openMainActivity(listAdapter.getItem(0));
		} else {
			// A layout variant may hold a list view, a grid view or both, hence the null checks;
			// each view found gets the same adapter and click listener.
			ListView listViewAccounts = (ListView) findViewById(R.id.listViewAccounts);
			if (listViewAccounts != null) {
				listViewAccounts.setAdapter(listAdapter);
				listViewAccounts.setOnItemClickListener(this);
			}
			GridView gridViewAccounts = (GridView) findViewById(R.id.gridViewAccounts);			
			if (gridViewAccounts != null) {
				gridViewAccounts.setAdapter(listAdapter);
				gridViewAccounts.setOnItemClickListener(this);
			}		
			Button btnAddAccont = (Button) findViewById(R.id.btnAddAccount);
			if (btnAddAccont != null) {
				btnAddAccont.setOnClickListener(this);
			}
			menuHandler = new HandlerOptionsMenu(this);
		}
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddAccount:
			Intent intent = new Intent(this, ActivityAccountEdit.class);
			// The same request code is matched in onActivityResult to reload the list.
			startActivityForResult(intent, ActivityAccountEdit.REQ_USER_ADD);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Account acc = listAdapter.getItem(position);
		openMainActivity(acc);
	}

	private void openMainActivity(Account account) {
		Intent intent = new Intent(this, ActivityMain.class);
		// A null account yields a plain intent with no action and no account extra.
		if (account != null) {
			intent.setAction(Intent.ACTION_SYNC);
			intent.putExtra("argAccountID", account.getAccountId());
		}
		// CLEAR_TOP reuses an ActivityMain already in the task and drops the activities above it;
		// finish() keeps this screen off the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads whatever the resultCode is, so it is refreshed even after a cancelled
		// edit.
		if (requestCode == ActivityAccountEdit.REQ_USER_ADD || requestCode == ActivityAccountEdit.REQ_USER_EDIT) {
			listAdapter.LoadAccouts();
		}
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The shared menu handler gets first chance at the item; unhandled items fall through to
		// the framework.
		if (menuHandler.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}  
}
