/*
 * Runs the landscape tablet main screen: a drawer list beside a container holding one of three
 * fragments (a month calendar, a single day, or a category list), with a month or day selector bar
 * shown to match. Drawer clicks, date buttons, the date picker callback and startup intent extras
 * all go through toggleViewMode, which swaps fragments and records the mode and date in
 * currentViewMode and currentDate. setupFragment then passes that date and the display preferences
 * to the fragment. Static state in ActivityMain (current account, busy flag) and download
 * broadcasts drive the progress indicator, menu and data refreshes, with the receiver registered
 * only between onResume and onPause.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pl.lanranor.edziennik.AlarmBroadcastReceiver;
import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.MainDrawerListAdapter;
import pl.lanranor.edziennik.adapters.SpinnerDateAdapter;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.businessobjects.LuckyNumber;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class ActivityTabletMain extends Activity implements
                View.OnClickListener,
                AdapterView.OnItemClickListener,
                OnDateNotification,
                SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * VM_NONE means no usable fragment state: onResume treats it as a signal to set up or rebuild
     * the current fragment, and a preference change resets the mode to it.
     */
    private enum ViewMode {VM_NONE, VM_CATEGORY, VM_MONTH, VM_DAY };

    private BroadcastReceiver mBroadcastReceiver;
    private Menu mainMenu;
    private HandlerOptionsMenu menuHandler;
    private MainDrawerListAdapter drawerAdapter;

    /**
     * Starts as VM_NONE so the first toggleViewMode call always differs from it and creates a
     * fragment.
     */
    private ViewMode currentViewMode = ViewMode.VM_NONE;
    private Fragment currentFragment = null;
    /**
     * The date being shown. toggleViewMode replaces it by reference with the Calendar it receives,
     * and setupMonthFragment may move it in place to the first day of the selected month.
     */
    private Calendar currentDate = AppHelper.getTodayCalendar();
    private ListView lvDrawerMenu;
    private LinearLayout llMonthSelector;
    private Spinner spinMonths;
    /**
     * Each entry packs a month as year * 100 + month number (1 to 12), the form setupMonthFragment
     * builds and decodes; spinner positions index into this list.
     */
    private final ArrayList<Integer> monthsList = SpinnerDateAdapter.getMonths();

    private LinearLayout llDaySelector;
    private TextView txtCurrentDate;
    /**
     * Header format of weekday name plus dd.MM.yyyy in the device locale; the day header shows it
     * upper-cased, and the lucky number date uses it as is.
     */
    SimpleDateFormat simpleFormatter = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.getDefault());

    private Button btnMarkAsRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_tablet_main);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The busy flag is static, so a download started from another screen is still shown here.
        setProgressBarIndeterminateVisibility(ActivityMain.IsBusy);
        // mainMenu is still unassigned at this point; onCreateOptionsMenu repeats this call once
        // the menu exists.
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !ActivityMain.IsBusy);

        lvDrawerMenu = (ListView) this.findViewById(R.id.listViewTabletDrawer);
        // The drawer list may be absent from the layout. With no adapter, onItemClick ignores
        // every click, including the ones useIntentExtras forwards.
        if (lvDrawerMenu != null) {
            this.drawerAdapter = new MainDrawerListAdapter(this, true);
            lvDrawerMenu.setAdapter(drawerAdapter);
            lvDrawerMenu.setOnItemClickListener(this);
        }

        llMonthSelector = (LinearLayout) this.findViewById(R.id.llMonthSelector);

        spinMonths = (Spinner) findViewById(R.id.spinnerMonths);
        SpinnerDateAdapter spinAdapter = new SpinnerDateAdapter(this, android.R.layout.simple_spinner_item, monthsList, R.color.calendaritems);
        spinMonths.setAdapter(spinAdapter);
        spinMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long ID) {
                // Only a month fragment reacts to the spinner. Selections made while the day or
                // category view is shown change the spinner alone.
                if (currentFragment instanceof FragmentTabletMonthView && monthsList != null)
                    ((FragmentTabletMonthView)currentFragment).setCurrentMonth(monthsList.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ImageButton btnPrevMonth = (ImageButton)this.findViewById(R.id.btnPrevMonth);
        btnPrevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = spinMonths.getSelectedItemPosition();
                // Previous month steps to a higher spinner index and next month to a lower one.
                // Each stops at the list end, so the last index and 0 are the limits.
                if (pos < monthsList.size() - 1)
                    spinMonths.setSelection(pos + 1);
            }
        });
        ImageButton btnNextMonth = (ImageButton)this.findViewById(R.id.btnNextMonth);
        btnNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = spinMonths.getSelectedItemPosition();
                if (pos > 0)
                    spinMonths.setSelection(pos - 1);
            }
        });
        ImageButton btnPrevDay = (ImageButton)this.findViewById(R.id.btnPrevDay);
        btnPrevDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Calendar is built rather than changing currentDate, so toggleViewMode sees
                // a different object and sets the fragment up again; for example 1 March steps
                // back to 29 February in a leap year.
                Calendar newDate = Calendar.getInstance();
                newDate.setTime(currentDate.getTime());
                newDate.add(Calendar.DATE, -1);
                OnDateSelected(newDate);
            }
        });
        ImageButton btnNextDay = (ImageButton)this.findViewById(R.id.btnNextDay);
        btnNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar newDate = Calendar.getInstance();
                newDate.setTime(currentDate.getTime());
                newDate.add(Calendar.DATE, +1);
                OnDateSelected(newDate);
            }
        });
        btnMarkAsRead = (Button)this.findViewById(R.id.btnMarkAllAsRead);
        btnMarkAsRead.setOnClickListener(this);

        llDaySelector = (LinearLayout) this.findViewById(R.id.llDaySelector);
        txtCurrentDate = (TextView) this.findViewById(R.id.txtCurrentDate);
        txtCurrentDate.setText(simpleFormatter.format(currentDate.getTime()).toUpperCase());
        txtCurrentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the shown date in milliseconds and reports the chosen date back
                // through OnDateSelected.
                DialogFragment picker = new FragmentDatePicker();
                Bundle args = new Bundle();
                args.putLong(FragmentDatePicker.PARAM_CURRENT_DATE, currentDate.getTimeInMillis());
                picker.setArguments(args);
                picker.show(ActivityTabletMain.this.getFragmentManager(), "selectDate");
            }
        });

        // Filled once here and again in refreshDataView after each download.
        displayLuckyNumber();

        AlarmBroadcastReceiver.initializeAutoMuteFeature(this);
        menuHandler = new HandlerOptionsMenu(this);

        // A fresh start always opens the month view on today's date.
        if (savedInstanceState == null)
            toggleViewMode(ViewMode.VM_MONTH, Calendar.getInstance(), 0);
        else {
            // A restored month view is set up again before its view is made. A restored day view
            // keeps the mode at VM_NONE, so onResume builds it anew.
            currentFragment = getFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof FragmentTabletMonthView) {
                ((FragmentTabletMonthView) currentFragment).setDateListener(this);
                // The month fragment's listener and adapter are not kept across recreation, so
                // they are supplied again here.
                setupFragment(currentFragment, currentDate);
                currentViewMode = ViewMode.VM_MONTH;
            } else if (currentFragment instanceof FragmentTabletCategoryView)
                currentViewMode = ViewMode.VM_CATEGORY;
            llMonthSelector.setVisibility(currentFragment instanceof FragmentTabletMonthView ? View.VISIBLE : View.GONE);
            llDaySelector.setVisibility(currentFragment instanceof FragmentTabletDayView ? View.VISIBLE : View.GONE);
        }

        // Registered once here, so changes to the day view display options made in the settings
        // screen reach onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Extras come first: an account switch in them must be done before a sync request reads
        // the current account.
        useIntentExtras(getIntent());
        consumeIntentAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a new launch intent when this activity is already running, in the same order as
        // onCreate.
        useIntentExtras(intent);
        consumeIntentAction(intent);
    }

    private void consumeIntentAction(Intent intent) {
        // A sync intent starts a background download for the current account, provided both the
        // network check and the Play services check pass.
        if (Intent.ACTION_SYNC.equals(intent.getAction())) {
            // Changing the action makes later reads of this same Intent object, such as getIntent,
            // skip the sync.
            intent.setAction(Intent.ACTION_MAIN);
            if (ActivityMain.CurrentAccount != null) {
                int accountId = ActivityMain.CurrentAccount.getAccountId();
                if (EDziennikDataDownloader.getInstance().checkNetworkAvailability(this)
                        && EDziennikDataDownloader.getInstance().checkPlayServices(this))
                    EDziennikDataDownloader.getInstance().downloadChangesInBackground(this, accountId);
            }
        }
    }

    private void useIntentExtras(Intent intent) {
        Bundle startupParams = intent.getExtras();
        String objectType;
        int commandId;

        if (startupParams != null && startupParams.containsKey("argAccountID")) {
            changeAccount(startupParams.getInt("argAccountID"));
            // Each extra is removed once used, so re-reading the intent does not switch accounts
            // or views again.
            intent.removeExtra("argAccountID");
        }
        // Without a current account, either from the start or because changeAccount failed, the
        // accounts screen opens and this activity finishes.
        if (ActivityMain.CurrentAccount == null) {
            Intent accIntent = new Intent(this, ActivityAccounts.class);
            accIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(accIntent);
            finish();
        } else {
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.setSubtitle(ActivityMain.CurrentAccount.getAccountName());
            HandlerOptionsMenu.setUserIcon(this, mainMenu, ActivityMain.CurrentAccount);
        }

        if (startupParams != null && startupParams.containsKey("argObjectType")) {
            objectType = startupParams.getString("argObjectType");
            // Every case, the default included, resolves to one of three drawer commands: most
            // types open the month view, notices open the notices list, and timetables open the
            // timetable.
            switch (objectType) {
                case "BehaviourGrades/Points":
                case "TextGrades":
                case "PointGrades":
                case "DescriptiveGrades":
                case "DescriptiveGrades/Text":
                case "Grades":
                case "BehaviourGrades":
                    commandId = R.id.btnToggleMonthView;
                    break;

                case "Attendances":
                    commandId = R.id.btnToggleMonthView;
                    break;

                case "HomeWorks":
                case "ParentTeacherConferences":
                case "Calendars/TeacherFreeDays":
                case "Calendars/ClassFreeDays":
                case "Calendars/SchoolFreeDays":
                case "Calendars/Substitutions":
                    commandId = R.id.btnToggleMonthView;
                    break;

                case "SchoolNotices":
                    commandId = R.id.btnSchoolNotices;
                    break;

                case "Timetables":
                    commandId = R.id.btnTimetable;
                    break;

                default:
                    commandId = R.id.btnToggleMonthView;
                    break;
            }
            intent.removeExtra("argObjectType");
            // Same gating as toggleViewMode: nothing opens while the student has no class, and an
            // inactive account only allows the calendar items, notices and timetable commands.
            if (commandId >= 0
                    && (!EDziennikDataDownloader.getInstance().isStudentNotInClass(this))
                        && (!EDziennikDataDownloader.getInstance().isAccountNotActive(this)
                                || commandId == R.id.btnCalendarItems
                                || commandId == R.id.btnSchoolNotices
                                || commandId == R.id.btnTimetable)) {
                // Passing lvDrawerMenu as the parent and the command as the id makes onItemClick
                // treat this as a drawer click; the view and position are not read.
                onItemClick(lvDrawerMenu, null, -1, commandId);
            }
        }

    }

    private void changeAccount(int accountID) {
        try {
            // A database error leaves no current account, which useIntentExtras then answers by
            // opening the accounts screen.
            ActivityMain.CurrentAccount = Account.getAccountById(DbHelper.getReadableDatabase(this), accountID);
        } catch (SQLException e) {
            ActivityMain.CurrentAccount = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any of the four day view display options changing while the month or day view is shown
        // resets the mode, so the next onResume applies the new settings.
        if ((currentViewMode == ViewMode.VM_DAY || currentViewMode == ViewMode.VM_MONTH)
                && (key.compareTo(ActivitySettings.PARAM_SHOW_TIMETABLE) == 0
                || key.compareTo(ActivitySettings.PARAM_SHOW_ATTENDANCES) == 0
                || key.compareTo(ActivitySettings.PARAM_SHOW_GRADES) == 0
                || key.compareTo(ActivitySettings.PARAM_SHOW_EVENTS) == 0)) {
            currentViewMode = ViewMode.VM_NONE;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the analytics session that onStop closes.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Reloads the lucky number and the shown fragment after new data arrives. A category view
     * reloads itself; month and day views get their adapters set up again for currentDate.
     */
    private void refreshDataView() {
        try {
            this.displayLuckyNumber();
            if (currentFragment instanceof FragmentTabletCategoryView) {
                ((FragmentTabletCategoryView)currentFragment).refreshData();
            } else {
                setupFragment(currentFragment, currentDate);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentViewMode == ViewMode.VM_NONE) {
            // The day fragment picks its grid or list layout only when its view is created, so it
            // is built anew; toggleViewMode sets the mode.
            if (currentFragment instanceof FragmentTabletDayView) {
                toggleViewMode(ViewMode.VM_DAY, currentDate, 0);
            } else {
                setupFragment(currentFragment, currentDate);
            }
                // A month fragment only gets setupFragment above, so its mode is put back by hand
                // here.
                if (currentFragment instanceof FragmentTabletMonthView)
                    currentViewMode = ViewMode.VM_MONTH;
                else
                if (currentFragment instanceof FragmentTabletDayView)
                    currentViewMode = ViewMode.VM_DAY;

        }
        // getAndSet consumes the flag, so data downloaded while this screen was paused triggers
        // one refresh only.
        if (EDziennikDataDownloader.getInstance().getDataRecentlyDownloadedFlag().getAndSet(false))
            refreshDataView();

        setProgressBarIndeterminateVisibility(ActivityMain.IsBusy);
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !ActivityMain.IsBusy);

        // The account can be cleared while this screen is in the background, and the screen cannot
        // work without one.
        if (ActivityMain.CurrentAccount == null) {
            Intent intent = new Intent(this, ActivityAccounts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        ActivityMain.updateUserInfoOnMenuBar(this);

        // This receiver is built and registered on each resume and released in onPause, so
        // broadcasts arrive only while the screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pl.lanranor.action.DOWNLOAD_STARTED");
        intentFilter.addAction("pl.lanranor.action.DOWNLOAD_COMPLETED");
        intentFilter.addAction("pl.lanranor.action.PUSH_RECEIVED");

        this.mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "pl.lanranor.action.DOWNLOAD_STARTED":
                        // The context is the activity the receiver was registered on. Rebuilding
                        // the options menu re-runs onCreateOptionsMenu, which hides the download
                        // item while busy.
                        ActivityMain.IsBusy = true;
                        setProgressBarIndeterminateVisibility(true);
                        if (context instanceof Activity)
                            ((Activity)context).invalidateOptionsMenu();
                        break;

                    case "pl.lanranor.action.DOWNLOAD_COMPLETED":
                        // The refresh below already covers this download, so the flag is cleared
                        // to stop onResume from refreshing a second time.
                        EDziennikDataDownloader.getInstance().getDataRecentlyDownloadedFlag().set(false);
                        ActivityMain.IsBusy = false;
                        refreshDataView();
                        setProgressBarIndeterminateVisibility(false);
                        if (context instanceof Activity) {
                            ActivityMain.updateUserInfoOnMenuBar((Activity) context);
                            ((Activity)context).invalidateOptionsMenu();
                        }
                        break;

                    case "pl.lanranor.action.PUSH_RECEIVED":
                        // With no current account the push is ignored. A push with no extras or no
                        // account id also starts a download.
                        if (ActivityMain.CurrentAccount == null)
                            break;
                        Bundle startupParams = intent.getExtras();
                        int accountId = ActivityMain.CurrentAccount.getAccountId();
                        // only download when the push is addressed to the current account
                        if (startupParams == null
                                || !startupParams.containsKey("argAccountID")
                                || (startupParams.getInt("argAccountID") == accountId))
                            EDziennikDataDownloader.getInstance().downloadChangesInBackground(context, accountId);
                        break;
                }
            }
        };
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registerReceiver call in onResume; clearing the field drops the receiver so
        // the next resume builds a new one.
        this.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
        setProgressBarIndeterminateVisibility(ActivityMain.IsBusy);
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !ActivityMain.IsBusy);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Kept so the busy state and the account icon can be updated on this menu from other
        // methods.
        mainMenu = menu;
        HandlerOptionsMenu.setUserIcon(this, mainMenu, ActivityMain.CurrentAccount);
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !ActivityMain.IsBusy);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (menuHandler.onOptionsItemSelected(item))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the container to a new fragment when newMode differs from the current mode.
     * Otherwise it only sets the existing fragment up again, and only when initDate is a different
     * Calendar object. In both cases initDate becomes currentDate. commandID picks the category to
     * show and matters only for VM_CATEGORY.
     */
    private void toggleViewMode(ViewMode newMode, Calendar initDate, int commandID) {
        // With no class assigned, no view switch or date change happens at all, and currentDate is
        // left as it was.
        if (EDziennikDataDownloader.getInstance().isStudentNotInClass(this))
            return;
        // An inactive account may only open the category view for the timetable, calendar items or
        // notices; every other request returns before any state changes.
        if (EDziennikDataDownloader.getInstance().isAccountNotActive(this)
                && (newMode != ViewMode.VM_CATEGORY
                || (commandID != R.id.btnTimetable
                && commandID != R.id.btnCalendarItems
                && commandID != R.id.btnSchoolNotices)))
            return;
        if (currentViewMode != newMode) {
            switch (newMode) {
                case VM_CATEGORY:
                    currentFragment = new FragmentTabletCategoryView();
                    ((FragmentTabletCategoryView)currentFragment).setCurrentViewID(commandID);
                    break;
                case VM_MONTH:
                    currentFragment = new FragmentTabletMonthView();
                    ((FragmentTabletMonthView)currentFragment).setDateListener(this);
                    break;
                case VM_DAY:
                    currentFragment = new FragmentTabletDayView();
                    break;
                default:
                    currentFragment = new FragmentTabletMonthView();
                    ((FragmentTabletMonthView)currentFragment).setDateListener(this);
                    break;
            }
            // The adapter is set up before the fragment is added, so it has data when its view is
            // created.
            setupFragment(currentFragment, initDate);
            llMonthSelector.setVisibility(newMode == ViewMode.VM_MONTH ? View.VISIBLE : View.GONE);
            llDaySelector.setVisibility(newMode == ViewMode.VM_DAY ? View.VISIBLE : View.GONE);
            getFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
            currentViewMode = newMode;
        }
        else if (currentDate != initDate && currentFragment != null) {
            setupFragment(currentFragment, initDate);
        }
        currentDate = initDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent == lvDrawerMenu && drawerAdapter != null) {
            String errMsg = null;
            // Checked in order, the first match wins: an inactive account blocks all but three
            // commands, then a student without a class blocks everything, then an unpublished
            // timetable blocks only the timetable command.
            if (EDziennikDataDownloader.getInstance().isAccountNotActive(this)
                    && id != R.id.btnCalendarItems
                    && id != R.id.btnSchoolNotices
                    && id != R.id.btnTimetable)
                errMsg = "Dane niedostępne w ramach dostępu podstawowego. Czytaj więcej na www.dziennik.librus.pl.";
            else if (EDziennikDataDownloader.getInstance().isStudentNotInClass(this))
                errMsg = "Dane są niedostępne, ponieważ konto nie zostało jeszcze przypisane do żadnej klasy.";
            else if (EDziennikDataDownloader.getInstance().isTimetableNotPublished(this)
                    && id == R.id.btnTimetable)
                errMsg = "Plan lekcji nie został opublikowany";
            // A blocked command shows a cancelable info dialog with the message and changes
            // nothing else.
            if (errMsg != null) {
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setTitle("Informacja");
                dlgBuilder.setMessage(errMsg);
                dlgBuilder.setPositiveButton("OK", null);
                dlgBuilder.setCancelable(true);
                dlgBuilder.create().show();
            } else {
                if (id == R.id.btnViewDay)
                    OnDateSelected(AppHelper.getTodayCalendar());
                else
                if (id == R.id.btnViewTomorrow)
                    OnDateSelected(AppHelper.getTommorowCalendar());
                else
                if (id == R.id.btnToggleMonthView) {
                    // When the month view is already showing, toggleViewMode only refreshes it if
                    // currentDate is a new object, so this is mostly a switch back from other
                    // views.
                    toggleViewMode(ViewMode.VM_MONTH, currentDate, (int) id);
                } else {
                    // Any other command is a category. The category fragment is created only when
                    // needed, and changeView then shows the chosen category in it.
                    if (currentViewMode != ViewMode.VM_CATEGORY)
                        toggleViewMode(ViewMode.VM_CATEGORY, currentDate, (int) id);
                    ((FragmentTabletCategoryView) currentFragment).changeView((int) id);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnMarkAsRead) {
            doMarkAsRead();
        }
    }

    private void doMarkAsRead() {
        if (currentViewMode == ViewMode.VM_DAY) {
            // Marks the shown day as visited in the background, then runs the callback to set the
            // day adapter up again so the new state shows.
            DbHelper.setIsVisitedForDateInBackground(DbHelper.getWritableDatabase(this),
                    currentDate.getTimeInMillis(),
                    ActivityMain.getSafeCurrentAccountId(),
                    true,
                    new Runnable() {
                        @Override
                        public void run() {
                            setupFragment(currentFragment, currentDate);
                        }
                    });
        } else if (currentViewMode == ViewMode.VM_MONTH) {
            Calendar calFrom = Calendar.getInstance();
            // Builds the month as a half-open range: for a currentDate of 15 March 2024, calFrom
            // is 1 March 00:00:00 and calTo is 1 April 00:00:00.
            calFrom.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), 1, 0, 0, 0);
            Calendar calTo = Calendar.getInstance();
            calTo.set(calFrom.get(Calendar.YEAR), calFrom.get(Calendar.MONTH), 1, 0, 0, 0);
            calTo.add(Calendar.MONTH, 1);
            DbHelper.setIsVisitedForDateRangeInBackground(DbHelper.getWritableDatabase(this),
                    calFrom.getTimeInMillis(),
                    calTo.getTimeInMillis(),
                    ActivityMain.getSafeCurrentAccountId(),
                    true,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Sets the month adapter up again after the background update
                            // finishes.
                            setupFragment(currentFragment, currentDate);
                        }
                    });
        } else if (currentViewMode == ViewMode.VM_CATEGORY) {
            ((FragmentTabletCategoryView) currentFragment).doMarkAsRead();
        }
    }

    /**
     * Category fragments are not handled here; they load their data through their own view ID and
     * refreshData.
     */
    private void setupFragment(Fragment frg, Calendar initDate) {
        if (frg instanceof FragmentTabletMonthView) {
            setupMonthFragment((FragmentTabletMonthView) frg, initDate);
        } else if (frg instanceof FragmentTabletDayView) {
            setupDayFragment((FragmentTabletDayView)frg, initDate);
        }
    }

    private boolean showAttendancesOnDayView() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Each display option defaults to shown when it has never been set.
        return (sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_ATTENDANCES, true) : true);
    }

    private boolean showGradesOnDayView() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return (sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_GRADES, true) : true);
    }

    private boolean showEventsOnDayView() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return (sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_EVENTS, true) : true);
    }

    private boolean showTimetableOnDayView() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return (sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_TIMETABLE, true) : true);
    }

    private void setupMonthFragment(FragmentTabletMonthView frg, Calendar initDate) {
        // Packs the date the same way as monthsList; for example 15 March 2024 gives 2024 * 100 +
        // 2 + 1 = 202403, since Calendar.MONTH counts from 0.
        int newYearMonth = initDate.get(Calendar.YEAR) * 100 + initDate.get(Calendar.MONTH) + 1;
        int newSpinnerIdx = this.monthsList.indexOf(newYearMonth);
        if (newSpinnerIdx >= 0) {
            // Moving the spinner also fires its listener, which passes the month to the current
            // month fragment.
            if (newSpinnerIdx != this.spinMonths.getSelectedItemPosition())
                this.spinMonths.setSelection(newSpinnerIdx);
        } else
        if (newSpinnerIdx == -1) {
            // A month outside the list falls back to the spinner's current entry: 202403 decodes
            // to year 202403 / 100 = 2024 and month index 3 - 1 = 2. currentDate is set to the 1st
            // of that month in place, and the fragment is set up on it.
            newYearMonth = this.monthsList.get(this.spinMonths.getSelectedItemPosition());
            currentDate.set(newYearMonth / 100, (newYearMonth % 100) - 1, 1);
            initDate = currentDate;
        }
        frg.setupAdapter(this, initDate);
    }

    private void setupDayFragment(FragmentTabletDayView frg, Calendar initDate) {
        // Passes the date and all four display options, read fresh from preferences on each call.
        frg.setupAdapter(this,
                initDate,
                this.showAttendancesOnDayView(),
                this.showGradesOnDayView(),
                this.showEventsOnDayView(),
                this.showTimetableOnDayView());
    }


    private void displayLuckyNumber() {
        LuckyNumber luckyNumber = null;
        // The lucky number is read for the current account and today's date only when the module
        // is active.
        boolean isLuckyNumberActive = !EDziennikDataDownloader.getInstance().isLuckyNumberNotActive(this);
        if (isLuckyNumberActive)
            try {
                luckyNumber = LuckyNumber.getLuckyNumber(DbHelper.getReadableDatabase(this), ActivityMain.getSafeCurrentAccountId(), AppHelper.getToday().getTime(), false);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        // Three outcomes: a found number shows its value and date; an active module with no number
        // shows an empty value and today's date; an inactive module shows an empty value and a
        // module-off message in place of the date.
        if (luckyNumber != null) {
            AppHelper.setTextView(this, R.id.textViewLNValue, Integer.toString(luckyNumber.LuckyNumber));
            AppHelper.setTextView(this, R.id.textViewLNDate, simpleFormatter.format(Long.valueOf(luckyNumber.Date)));
        }
        else {
            AppHelper.setTextView(this, R.id.textViewLNValue, "");
            if (isLuckyNumberActive)
                AppHelper.setTextView(this, R.id.textViewLNDate, simpleFormatter.format(AppHelper.getToday()));
            else
                AppHelper.setTextView(this, R.id.textViewLNDate, "Moduł wyłączony");
        }
    }

    @Override
    public void OnDateSelected(Calendar c) {
        // Every date change, from the arrows, the picker or the drawer's today and tomorrow
        // commands, updates the header here and then opens or refreshes the day view.
        this.txtCurrentDate.setText(simpleFormatter.format(c.getTime()).toUpperCase());
        toggleViewMode(ViewMode.VM_DAY, c, 0);
    }
}
