/*
 * Drives the phone home screen of the app: it picks the current account, sends tablets and
 * account-less starts elsewhere, and shows section buttons with counts of new items and lock
 * messages. Launch intents may carry an account id, an object type that opens a section directly,
 * or a sync action that starts a background download. While resumed, a broadcast receiver follows
 * download start, push and completion events, toggling the shared busy flag, the progress spinner
 * and the options menu, and recounting badges when a download ends. Button touches and drawer rows
 * both go through launchTabActivity, which checks the account state before opening the tab screen.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.lanranor.edziennik.AlarmBroadcastReceiver;
import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.MainDrawerListAdapter;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.LuckyNumber;
import pl.lanranor.edziennik.businessobjects.SchoolNotice;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.RoundedButton;

/**
 * The activity listens to touches on the section buttons and clicks on the drawer list itself, so
 * both lead to launchTabActivity.
 */
public class ActivityMain extends Activity implements View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Static account shared by every screen that reads it; it is null until an account is chosen,
     * and a null value sends this screen to the account list.
     */
    public static Account   CurrentAccount = null;
    /**
     * Static download flag set and cleared only by the broadcast receiver below; other lifecycle
     * methods read it to sync the spinner and the download menu item.
     */
    public static boolean   IsBusy         = false;

    /**
     * Action strings this activity registers for while resumed; onReceive switches on exactly
     * these three.
     */
    public  static final String BROADCAST_DOWNLOAD_STARTED   = "pl.lanranor.action.DOWNLOAD_STARTED";
    public  static final String BROADCAST_DOWNLOAD_COMPLETED = "pl.lanranor.action.DOWNLOAD_COMPLETED";
    public  static final String BROADCAST_PUSH_RECEIVED      = "pl.lanranor.action.PUSH_RECEIVED";

    /**
     * Extra keys read from launch and push intents; useIntentExtras removes them once consumed.
     */
    public static final String ARG_ACCOUNT_ID = "argAccountID";
    public static final String ARG_OBJECT_TYPE = "argObjectType";

    /**
     * Passed to each Flurry session started in onStart.
     */
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Created anew in every onResume and released in onPause, so it is only non-null between those
     * calls.
     */
    private BroadcastReceiver    mBroadcastReceiver;
    /**
     * Stays null until onCreateOptionsMenu runs, so earlier calls receive no menu.
     */
    private Menu                 mainMenu;
    private HandlerOptionsMenu menuHandler;

    private RoundedButton btnToday;
    private RoundedButton btnTommorow;
    private RoundedButton btnGrades;
    private RoundedButton btnAttendances;
    private RoundedButton btnTimetable;
    private RoundedButton btnCalendarItems;
    private RoundedButton btnSchoolNotices;

    private DrawerLayout   drwDrawerLayout;
    private ListView       lvDrawerList;

    /**
     * Gives 0 instead of failing when no account is selected.
     */
    public static int getSafeCurrentAccountId()
    {
        return (CurrentAccount != null) ? CurrentAccount.getAccountId() : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the indeterminate progress
        // spinner cannot be shown.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Runs before the layout is set: it may forward to the tablet screen or the account list
        // and finish, and it picks the account that the badges and title below depend on.
        useIntentExtras(getIntent());
        setContentView(R.layout.activity_main);
        setProgressBarIndeterminateVisibility(IsBusy);
        // mainMenu is still null here; onCreateOptionsMenu applies the same visibility once the
        // menu exists.
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !IsBusy);

        // Every section button shares this activity as touch listener; onTouch tells them apart by
        // comparing the view against these fields.
        btnToday = (RoundedButton) findViewById(R.id.btnToday);
        btnToday.setOnTouchListener(this);
        btnTommorow = (RoundedButton) findViewById(R.id.btnTommorow);
        btnTommorow.setOnTouchListener(this);
        btnGrades = (RoundedButton) findViewById(R.id.btnGrades);
        btnGrades.setOnTouchListener(this);
        btnAttendances = (RoundedButton) findViewById(R.id.btnAttendances);
        btnAttendances.setOnTouchListener(this);
        btnTimetable = (RoundedButton) findViewById(R.id.btnTimetable);
        btnTimetable.setOnTouchListener(this);
        btnCalendarItems = (RoundedButton) findViewById(R.id.btnCalendarItems);
        btnCalendarItems.setOnTouchListener(this);
        btnSchoolNotices = (RoundedButton) findViewById(R.id.btnSchoolNotices);
        btnSchoolNotices.setOnTouchListener(this);

        // Must run after the buttons are found, because it writes badges and lock texts into them.
        updateNotifications();

        drwDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        lvDrawerList = (ListView)findViewById(R.id.left_drawer);
        // Some layouts have no drawer list, so it is wired only when present.
        if (lvDrawerList != null)
        {
            lvDrawerList.setAdapter(new MainDrawerListAdapter(this, false));
            lvDrawerList.setOnItemClickListener(this);
        }

        // Created before consumeIntentAction and before any options item can be chosen, as
        // onOptionsItemSelected relies on it.
        menuHandler = new HandlerOptionsMenu(this);
        // Handles a sync action in the launch intent once the screen is set up.
        consumeIntentAction(getIntent());

        // Called on every creation; repeat calls are left to AlarmBroadcastReceiver.
        AlarmBroadcastReceiver.initializeAutoMuteFeature(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        useIntentExtras(intent);
        consumeIntentAction(intent);
    }

    /**
     * Starts a background download when the intent asks for a sync and an account is selected.
     */
    private void consumeIntentAction(final Intent intent)
    {
        // On tablets useIntentExtras has already forwarded the intent to the tablet screen, so
        // nothing is done here.
        if(isTabletDevice(this)) return;

        String action = intent.getAction();
        if(Intent.ACTION_SYNC.equals(action)) {
            // Rewriting the action marks the intent as handled, so passing the same Intent object
            // through here again does not start a second download.
            intent.setAction(Intent.ACTION_MAIN);

            if(CurrentAccount != null) {
                int accountId = CurrentAccount.getAccountId();

                // The download starts only when both the network check and the Play Services check
                // pass; otherwise the sync request is dropped without a message.
                if(EDziennikDataDownloader.getInstance().checkNetworkAvailability(this))
                {
                    if(EDziennikDataDownloader.getInstance().checkPlayServices(this))
                    {
                        EDziennikDataDownloader.getInstance().downloadChangesInBackground(this, accountId);
                    }
                }
            }

        }
    }

    /**
     * Reads account and section extras from an intent; on tablets it hands the whole intent to the
     * tablet activity instead and finishes.
     */
    private void useIntentExtras(final Intent intent)
    {
        if(isTabletDevice(this)) {
            Intent accIntent = new Intent(this, ActivityTabletMain.class);
            accIntent.setAction(intent.getAction());
            // CLEAR_TOP with SINGLE_TOP reuses an existing tablet screen, which then gets the
            // intent through onNewIntent.
            accIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle extras = intent.getExtras();
            if(extras != null)
                accIntent.putExtras(extras);

            startActivity(accIntent);
            finish();
            return;
        }

        Bundle startupParams = intent.getExtras();
        // An account id in the extras replaces the current account; if lookup fails CurrentAccount
        // becomes null and the null check below redirects.
        if(startupParams != null && startupParams.containsKey(ARG_ACCOUNT_ID))
        {
            changeAccount(startupParams.getInt(ARG_ACCOUNT_ID));
            // Removed so the same intent does not switch the account again when handled later.
            intent.removeExtra(ARG_ACCOUNT_ID);
        }


        // Without an account the screen goes to the account list and this activity finishes.
        if (CurrentAccount == null)
        {
            Intent accIntent = new Intent(this, ActivityAccounts.class);
            accIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(accIntent);
            finish();
            // No section opens without an account.
            return;
        }
        else
        {
            updateUserInfoOnMenuBar(this);
            HandlerOptionsMenu.setUserIcon(this, mainMenu, CurrentAccount);
        }

        // Maps an object type to the section button id and, for grades, the day-view radio button.
        // For example "PointGrades" gives btnGrades with radiobutton_grades_days, while an
        // unlisted type keeps -1 and nothing opens.
        if(startupParams != null && startupParams.containsKey(ARG_OBJECT_TYPE))
        {
            String objectType = startupParams.getString(ARG_OBJECT_TYPE);
            int sectionId = -1;
            int radiobuttonId = -1;

            switch(objectType) {
                case "HomeWorks":
                    sectionId = R.id.btnCalendarItems;
                    break;

                case "Grades":
                    sectionId = R.id.btnGrades;
                    radiobuttonId = R.id.radiobutton_grades_days;
                    break;
                case "DescriptiveGrades/Text":
                case "PointGrades":
                case "BehaviourGrades":
                case "DescriptiveGrades":
                case "BehaviourGrades/Points":
                case "TextGrades":
                    sectionId = R.id.btnGrades;
                    radiobuttonId = R.id.radiobutton_grades_days;
                    break;

                case "Attendances":
                    sectionId = R.id.btnAttendances;
                    break;

                case "Calendars/Substitutions":
                case "Calendars/TeacherFreeDays":
                case "Calendars/ClassFreeDays":
                case "Calendars/SchoolFreeDays":
                case "ParentTeacherConferences":
                    sectionId = R.id.btnCalendarItems;
                    break;
                case "Timetables":
                    sectionId = R.id.btnTimetable;
                    break;
                case "SchoolNotices":
                    sectionId = R.id.btnSchoolNotices;
                    break;
            }

            // Removed before the checks below, so even a rejected type is not acted on again.
            intent.removeExtra(ARG_OBJECT_TYPE);

            // A student with no class gets no section at all, as in launchTabActivity.
            if(sectionId < 0 || EDziennikDataDownloader.getInstance().isStudentNotInClass(this))
                return;

            // An inactive account may still open calendar items, school notices and the timetable;
            // every other section is skipped silently.
            if(EDziennikDataDownloader.getInstance().isAccountNotActive(this) && (sectionId != R.id.btnCalendarItems && sectionId != R.id.btnSchoolNotices && sectionId != R.id.btnTimetable))
                return;


            // Opens the tab screen directly on the chosen section, passing the same
            // def_section_number key that launchTabActivity uses.
            Intent i = new Intent(this, ActivityTabControl.class);
            Bundle b = new Bundle();
            b.putInt("def_section_number", sectionId);
            if(radiobuttonId >= 0)
                b.putInt("def_radiobutton_number", radiobuttonId);
            i.putExtras(b);
            startActivity(i);
        }
    }

    /**
     * Shows the current account name as the action bar subtitle, or an empty subtitle when no
     * account is set; activities without an action bar are skipped.
     */
    public static void updateUserInfoOnMenuBar(Activity activity)
    {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            String userInfo = "";

            if (CurrentAccount != null)
            {
                // The name is reloaded from the database first, so a name changed by a download
                // appears.
                CurrentAccount.refreshAccountName(DbHelper.getReadableDatabase(activity));
                userInfo = CurrentAccount.getAccountName();
            }

            actionBar.setSubtitle(userInfo);
        }
    }

    /**
     * Large and extra-large screen layouts count as tablets; normal and small screens use this
     * phone screen.
     */
    public static Boolean isTabletDevice(Context ctx) {
        boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large) ? true : false;
    }

    /**
     * Loads the account for the id; a SQLException leaves CurrentAccount null, which callers then
     * treat as no account.
     */
    private void changeAccount(final int accountID)
    {
        try {
            CurrentAccount = Account.getAccountById(DbHelper.getReadableDatabase(this), accountID);
        }
        catch (SQLException e) {
            CurrentAccount = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each visible period is one analytics session, ended in onStop.
        FlurryAgent.onStartSession(this, FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Counts new items per section and for today and tomorrow, then writes badges, lock texts and
     * the lucky number into the buttons.
     */
    private void updateNotifications() {
        Calendar cal = Calendar.getInstance();
        Date today = AppHelper.getToday();
        cal.setTime(today);
        // Tomorrow is today plus one calendar day; adding via Calendar rolls month and year ends
        // over correctly.
        cal.add(Calendar.DATE, 1);
        Date tomorrow =  cal.getTime();

        RoundedButton btn;
        // Formats the lucky number's date as day and month, such as 05.09.
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM", Locale.getDefault());
        // With no account the buttons keep whatever they showed before.
        if (CurrentAccount != null) {
            final int accountID = getSafeCurrentAccountId();

            // A null date counts new items of any date; today and tomorrow restrict the count to
            // that day.
            long newGrades = Grade.getNewItemsCount(this, accountID, null);
            long newGradesToday = Grade.getNewItemsCount(this, accountID, today);
            long newGradesTommorow = Grade.getNewItemsCount(this, accountID, tomorrow);
            long newAttendances = Attendance.getNewItemsCount(this, accountID, null);
            long newAttendancesToday = Attendance.getNewItemsCount(this, accountID, today);
            long newAttendancesTommorow = Attendance.getNewItemsCount(this, accountID, tomorrow);
            long newCalendarItems = Event.getNewItemsCount(this, accountID, null);
            long newCalendarItemsToday = Event.getNewItemsCount(this, accountID, today);
            long newCalendarItemsTommorow = Event.getNewItemsCount(this, accountID, tomorrow);
            long newSchoolNotices = SchoolNotice.getNewItemsCount(this, accountID, null);
            long newSchoolNoticesToday = SchoolNotice.getNewItemsCount(this, accountID, today);
            long newSchoolNoticesTommorow = SchoolNotice.getNewItemsCount(this, accountID, tomorrow);

            // The Today and Tomorrow badges sum four sections; for example 2 new grades and 1 new
            // attendance today give a badge of 3.
            long newToday = newGradesToday + newAttendancesToday + newCalendarItemsToday + newSchoolNoticesToday;
            long newTommorow = newGradesTommorow + newAttendancesTommorow + newCalendarItemsTommorow + newSchoolNoticesTommorow;
            Boolean isAccountNotActive = EDziennikDataDownloader.getInstance().isAccountNotActive(this);
            Boolean isLuckyNumberNotActive = EDziennikDataDownloader.getInstance().isLuckyNumberNotActive(this);
            Boolean isStudentNotInClass = EDziennikDataDownloader.getInstance().isStudentNotInClass(this);
            Boolean isTimetableNotPublished = EDziennikDataDownloader.getInstance().isTimetableNotPublished(this);

            if (drwDrawerLayout != null)
            {
                // The drawer stays shut when the account is inactive or has no class, so its rows
                // cannot bypass the button locks.
                if (isAccountNotActive || isStudentNotInClass)
                    drwDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                else
                    drwDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            LuckyNumber luckyNumberToday = null;
            try {
                // A database error leaves the number null, which the lucky number button shows as
                // empty.
                luckyNumberToday = LuckyNumber.getLuckyNumber(DbHelper.getReadableDatabase(this), accountID, today.getTime(), false);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            btn = (RoundedButton) findViewById(R.id.btnToday);
            // A zero count clears the badge instead of showing 0.
            btn.setNotification((newToday > 0) ? String.format("%d", newToday) : null);
            // The inactive-account message takes priority over the no-class message.
            if(isAccountNotActive)
                btn.setModuleLockedInfo("Dane niedostępne");
            else if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else
                btn.setModuleLockedInfo(null);
            // Also clears any gray press highlight still on the button.
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            btn = (RoundedButton) findViewById(R.id.btnTommorow);
            btn.setNotification((newTommorow > 0) ? String.format("%d", newTommorow) : null);
            if(isAccountNotActive)
                btn.setModuleLockedInfo("Dane niedostępne");
            else if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else
                btn.setModuleLockedInfo(null);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            btn = (RoundedButton) findViewById(R.id.btnGrades);
            btn.setNotification((newGrades > 0) ? String.format("%d", newGrades) : null);
            if(isAccountNotActive)
                btn.setModuleLockedInfo("Dane niedostępne");
            else if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else
                btn.setModuleLockedInfo(null);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            btn = (RoundedButton) findViewById(R.id.btnAttendances);
            btn.setNotification((newAttendances > 0) ? String.format("%d", newAttendances) : null);
            if(isAccountNotActive)
                btn.setModuleLockedInfo("Dane niedostępne");
            else if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else
                btn.setModuleLockedInfo(null);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            btn = (RoundedButton) findViewById(R.id.btnCalendarItems);
            btn.setNotification((newCalendarItems > 0) ? String.format("%d", newCalendarItems) : null);
            // Calendar items and school notices lock only for a missing class; an inactive account
            // can still open them, matching launchTabActivity.
            if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else
                btn.setModuleLockedInfo(null);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            btn = (RoundedButton) findViewById(R.id.btnSchoolNotices);
            btn.setNotification((newSchoolNotices > 0) ? String.format("%d", newSchoolNotices) : null);
            if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else
                btn.setModuleLockedInfo(null);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            // The timetable has no count badge; a missing class outranks an unpublished timetable
            // in the lock text.
            btn = (RoundedButton) findViewById(R.id.btnTimetable);
            if(isStudentNotInClass)
                btn.setModuleLockedInfo("Nie przypisano klasy");
            else if(isTimetableNotPublished)
                btn.setModuleLockedInfo("Plan lekcji nie został opublikowany");
            else
                btn.setModuleLockedInfo(null);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();

            // The lucky number button has no field and is never wired to onTouch. A disabled
            // module shows the lock text; otherwise the number and its date fill the button, and
            // when none is stored they are blanked.
            btn = (RoundedButton) findViewById(R.id.btnLuckyNumber);
            if(isLuckyNumberNotActive)
                btn.setModuleLockedInfo("Moduł wyłączony");
            else if(luckyNumberToday != null) {
                btn.setLuckyNumber(Integer.toString(luckyNumberToday.LuckyNumber));
                btn.setNotification(simpleFormatter.format(new Date(luckyNumberToday.Date)));
                btn.setModuleLockedInfo(null);
            }
            else {
                btn.setLuckyNumber("");
                btn.setNotification(null);
                btn.setModuleLockedInfo(null);
            }
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops drawable callbacks and bitmaps held by the view tree, so they do not keep this
        // activity reachable after destruction.
        // A layout without the drawer has nothing to unbind.
        View drawer = findViewById(R.id.drawer_layout);
        if (drawer != null)
            unbindDrawables(drawer);
        System.gc();
    }

    /**
     * Walks the view tree depth first, detaching background callbacks and image bitmaps, then
     * emptying each group.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            // Remove Bitmap set
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(null);
        }
        else if (view instanceof ViewGroup) {
            // if there are children
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are unbound before removeAllViews, while they can still be reached through
            // the group.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }
            // remove child views (not supported by adapter views)
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are recounted on every return, since another screen may have changed new items.
        updateNotifications();
        setProgressBarIndeterminateVisibility(IsBusy);
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !IsBusy);

        // Covers an account removed or failed to load while this screen was away.
        if (CurrentAccount == null)
        {
            Intent intent = new Intent(this, ActivityAccounts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        updateUserInfoOnMenuBar(this);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BROADCAST_DOWNLOAD_STARTED);
        intentFilter.addAction(BROADCAST_DOWNLOAD_COMPLETED);
        intentFilter.addAction(BROADCAST_PUSH_RECEIVED);

        // A new receiver per resume; the anonymous class updates this activity's spinner, badges
        // and menu.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                switch(action) {
                    case BROADCAST_DOWNLOAD_STARTED:
                        // IsBusy is set before invalidateOptionsMenu, so the rebuilt menu hides
                        // the download item.
                        IsBusy = true;
                        setProgressBarIndeterminateVisibility(true);

                        if (context instanceof Activity)
                            ((Activity) context).invalidateOptionsMenu();
                        break;

                    // A push for another account is ignored; a push without an account id
                    // downloads changes for the current account.
                    case BROADCAST_PUSH_RECEIVED:

                        if(CurrentAccount != null) {
                            Bundle startupParams = intent.getExtras();
                            int accountId = CurrentAccount.getAccountId();

                            if(startupParams != null && startupParams.containsKey(ARG_ACCOUNT_ID))
                            {
                                int pushAccountId = startupParams.getInt(ARG_ACCOUNT_ID);
                                if(pushAccountId != accountId)
                                    break;
                            }

                            EDziennikDataDownloader.getInstance().downloadChangesInBackground(context, accountId);
                        }
                        break;

                    // The recently downloaded flag is cleared before the badges are recounted from
                    // the new data.
                    case BROADCAST_DOWNLOAD_COMPLETED:
                        EDziennikDataDownloader.getInstance().getDataRecentlyDownloadedFlag().set(false);
                        IsBusy = false;
                        updateNotifications();
                        setProgressBarIndeterminateVisibility(false);
                        if (context instanceof Activity) {
                            updateUserInfoOnMenuBar((Activity) context);
                            ((Activity) context).invalidateOptionsMenu();
                        }
                        break;
                }
            }
        };

        // Paired with unregisterReceiver in onPause; broadcasts sent while paused are not seen
        // here, so onResume recounts badges instead.
        this.registerReceiver(mBroadcastReceiver, intentFilter);

        if(CurrentAccount != null) {
            int accountId = CurrentAccount.getAccountId();

            // Catches changes reported while the screen was not listening.
            if(EDziennikDataDownloader.getInstance().isRemoteDataChanged(accountId))
                EDziennikDataDownloader.getInstance().downloadChangesInBackground(this, accountId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
        // Cleared so the next onResume registers a fresh receiver.
        mBroadcastReceiver = null;
        setProgressBarIndeterminateVisibility(IsBusy);
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !IsBusy);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_UP:
            v.setBackgroundColor(Color.LTGRAY);
            setTransparentBackgrountAfterDelay(v, 300);
            v.playSoundEffect(SoundEffectConstants.CLICK);
            int id = 0;
            if (v == btnToday)
                id = R.id.btnToday;
            else if (v == btnTommorow)
                id = R.id.btnTommorow;
            else if (v == btnGrades)
                id = R.id.btnGrades;
            else if (v == btnTimetable)
                id = R.id.btnTimetable;
            else if (v == btnAttendances)
                id = R.id.btnAttendances;
            else if (v == btnCalendarItems)
                id = R.id.btnCalendarItems;
            else if (v == btnSchoolNotices)
                id = R.id.btnSchoolNotices;

            launchTabActivity(id);
            break;
        }

        return true;
    }

    /**
     * The wait runs on a background thread and the reset runs in onPostExecute on the UI thread,
     * so the button can be touched again at once.
     */
    private void setTransparentBackgrountAfterDelay(final View v, final int delayInMSec) {

        new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Integer... params) {
                try {
                    Thread.sleep(delayInMSec);
                } catch (Exception e) {
                }

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }

        }.execute(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Kept so the download item and user icon can be updated later.
        mainMenu = menu;

        HandlerOptionsMenu.setUserIcon(this, mainMenu, CurrentAccount);
        HandlerOptionsMenu.setDownloadMenuVisible(this, mainMenu, !IsBusy);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handler gets first claim; unhandled items fall through to the default.
        if (menuHandler.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (drwDrawerLayout != null)
        {
            drwDrawerLayout.closeDrawers();
            launchTabActivity((int)id);
        }
    }

    /**
     * Opens the tab screen on a section, or explains in a dialog why it is locked. For example,
     * with an inactive account btnGrades is refused while btnTimetable opens; with no class every
     * section is refused.
     */
    private void launchTabActivity (int id) {
        // Zero or negative ids come from unmatched touches or drawer rows and do nothing.
        if (id <= 0)
            return;

        boolean isAccountNotActive = EDziennikDataDownloader.getInstance().isAccountNotActive(this) && (id != R.id.btnCalendarItems && id != R.id.btnSchoolNotices && id != R.id.btnTimetable);
        boolean isStudentNotInClass = EDziennikDataDownloader.getInstance().isStudentNotInClass(this);

        if (!isAccountNotActive && !isStudentNotInClass)
        {
            Intent i = new Intent(this, ActivityTabControl.class);
            Bundle b = new Bundle();
            b.putInt("def_section_number", id);
            i.putExtras(b);
            startActivity(i);
        }
        else
        {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle("Informacja");
            // When both conditions hold, the inactive-account message is the one shown.
            dlgBuilder.setMessage((isAccountNotActive) ? "Dane niedostępne w ramach dostępu podstawowego. Czytaj więcej na www.dziennik.librus.pl." : "Dane są niedostępne, ponieważ konto nie zostało jeszcze przypisane do żadnej klasy.");
            dlgBuilder.setPositiveButton("OK", null);
            dlgBuilder.setCancelable(true);
            dlgBuilder.create().show();
        }
    }
}
