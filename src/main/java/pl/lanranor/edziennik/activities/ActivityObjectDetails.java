/*
 * Provides static helpers that show detail popups for grades, attendance, events, notices,
 * timetable entries and lucky numbers from any Activity context. Grades open a tablet dialog
 * fragment that receives only the grade id and type. The other record types open an AlertDialog
 * whose body comes from the item's getMessageBoxText. The activity itself hosts
 * PlaceholderFragment, which reads the same id and type from the intent extras, loads the grade
 * for the current account, and fills the layout through renderGradeView. As in the other screens,
 * an account check in onResume redirects to the account list.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.LuckyNumber;
import pl.lanranor.edziennik.businessobjects.SchoolNotice;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.ColumnNames;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class ActivityObjectDetails extends Activity {
	/**
	 * These keys are shared by the Bundle built in ShowGradeDetails and the extras read by
	 * PlaceholderFragment. They are static but not final, so reassigning one changes both sides.
	 */
	public static String ARG_GRADE_ID = "GradeID";
	public static String ARG_GRADE_TYPE = "GradeType";
	
	private HandlerOptionsMenu menuHandler;
	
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
            // Without a selected account the grade query would have no account to use, so the user
            // is sent to pick one first.
            Intent intent = new Intent(this, ActivityAccounts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}
	
	/**
	 * ctx is cast to Activity to reach the fragment manager, so a non-Activity context throws
	 * ClassCastException. Only the id and type travel in the arguments, not the Grade object.
	 */
	public static void ShowGradeDetails(Context ctx, Grade grade) {
		Bundle args = new Bundle();
		args.putInt(ARG_GRADE_ID, grade.Id);
		args.putInt(ARG_GRADE_TYPE, grade.GradeType);
		
		TabletDialogs.FragmentTabletGradeDialog dlg = new TabletDialogs.FragmentTabletGradeDialog();
		dlg.setArguments(args);
		dlg.show(((Activity)ctx).getFragmentManager(), "");
	}

	/**
	 * The OK listener does nothing, so the button only dismisses the dialog. setCancelable(true)
	 * also lets back or an outside tap close it. The helpers below follow the same pattern.
	 */
	public static void ShowAttendanceDetails(Context ctx, Attendance att) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
		dlgAlert.setTitle(att.Type_Name);
		dlgAlert.setMessage(att.getMessageBoxText());
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();		
	}

	public static void ShowCalendarItemDetails(Context ctx, Event item) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
		dlgAlert.setTitle(item.get_UI_DatePeriod());
		dlgAlert.setMessage(item.getMessageBoxText());
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();		
	}

	public static void ShowSchoolNoticeDetails(Context ctx, SchoolNotice item) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
		dlgAlert.setTitle(item.Subject);
		dlgAlert.setMessage(item.getMessageBoxText());
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();		
	}

	public static void ShowTimetableDetails(Context ctx, TimetableEntry item) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
		// The title is built from the lesson number; for example, LessonNo 3 gives "Lekcja 3".
		dlgAlert.setTitle("Lekcja " + Integer.toString(item.LessonNo));
		dlgAlert.setMessage(item.getMessageBoxText());
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();				
	}

	public static void ShowLuckyNumberDetails(Context ctx, LuckyNumber item) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
		dlgAlert.setTitle("Szczęśliwy numerek");
		dlgAlert.setMessage(item.getMessageBoxText());
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_details);
		ActionBar actionBar = getActionBar();
		// The subtitle is set only when both the action bar and a current account exist; otherwise
		// it is left unset.
		if (actionBar != null && ActivityMain.CurrentAccount != null)
			actionBar.setSubtitle(ActivityMain.CurrentAccount.getAccountName());
		
		Bundle params = getIntent().getExtras();

		menuHandler = new HandlerOptionsMenu(this);
		// Only create the fragment if this is the first creation.
		if (savedInstanceState == null) {
			// Create a new fragment and add it to the activity's fragment container.
			PlaceholderFragment frg = new PlaceholderFragment();
			// The intent extras become the fragment arguments, which is how ARG_GRADE_ID and
			// ARG_GRADE_TYPE reach onCreateView.
			frg.setArguments(params);
			getFragmentManager().beginTransaction()
				.add(R.id.container, frg).commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The menu resource is the main screen's, and the user icon reflects the current account,
		// so the menus match.
		HandlerOptionsMenu.setUserIcon(this, menu, ActivityMain.CurrentAccount);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (menuHandler.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * One formatter is shared by every render. Its locale is fixed when the class loads, and
		 * it outputs a two-digit day and month and a four-digit year, separated by dots.
		 */
		public static SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		public static String labelComment = "Komentarz: ";
		public static String labelPoints = "Punkty: ";
		
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_activity_grade_details,
					container, false);
			
			Bundle bundle = this.getArguments();
			// getInt returns 0 for a missing key, and 0 skips the query, so missing arguments lead
			// to the blank layout below.
			int gradeID = bundle.getInt(ARG_GRADE_ID);
			int gradeType = bundle.getInt(ARG_GRADE_TYPE);
			Grade grade = null;
			if (gradeID != 0) {
				try {
					grade = Grade.getGrade(DbHelper.getReadableDatabase(getActivity().getBaseContext()),
							ActivityMain.getSafeCurrentAccountId(),
							gradeID, gradeType);
				} catch (SQLException e) {
					// A query failure is only printed; grade stays null and the blank layout is
					// shown.
					e.printStackTrace();
				}				
			}
			if (grade != null) {
				renderGradeView(getResources(), rootView, grade);
			} else {
				// 1 is passed in the position that the grade paths fill with IsVisited.
				AppHelper.setRoundedButton(rootView, R.id.btnGradeInfo, "", 1);
				AppHelper.setTextView(rootView, R.id.lblSubjectName, "");
				AppHelper.setTextView(rootView, R.id.lblCategory, "");
				AppHelper.setTextView(rootView, R.id.lblDescription, "");
				AppHelper.setTextView(rootView, R.id.lblTeacherName, "");
				AppHelper.setTextView(rootView, R.id.lblDate, "");
				AppHelper.setTextView(rootView, R.id.lblAddedBy, "");
			}

			return rootView;
		}

		/**
		 * Being static and taking only Resources and a root view, this method can fill any
		 * inflated view that carries the same IDs.
		 */
		public static void renderGradeView(Resources res, View rootView, Grade grade) {
			AppHelper.setTextView(rootView, R.id.lblSubjectName, grade.Subject_Name);
			
			SmallRoundedTextButton btn = (SmallRoundedTextButton) rootView.findViewById(R.id.btnGradeInfo);
	        // The default colour is set first and replaced only for colour-style grades. compareTo
	        // must return 0, so only exact "1", "2" or "3" match; for example, "2" picks
	        // grades_desc_2, while "2+" falls back to the default.
	        btn.setBackgroundColor(res.getColor(R.color.grades));
	        if (grade.UI_showGradeAsColor()) {
		        if (grade.Grade != null && 0 == grade.Grade.compareTo("1")) {
		        	btn.setBackgroundColor(res.getColor(R.color.grades_desc_1));
		        }
		        else if (grade.Grade != null && 0 == grade.Grade.compareTo("2")) {
		        	btn.setBackgroundColor(res.getColor(R.color.grades_desc_2));
		        }
		        else if (grade.Grade != null && 0 == grade.Grade.compareTo("3")) {
		        	btn.setBackgroundColor(res.getColor(R.color.grades_desc_3));
		        }
		        else {
		        	btn.setBackgroundColor(res.getColor(R.color.grades));
		        }
	        }

	        // Each branch appends to this string; its final length decides whether the description
	        // and its divider are hidden.
	        String description = "";
	        
        	View descDivider = rootView.findViewById(R.id.vUnderlineDesc);
        	TextView txtDescription;
        	TextView txtCountToAvg;
	        
			// There are three description layouts. A behaviour grade uses the list header and subheader and
			// is dated by AddDate. Descriptive grades show the grade text itself. All others build
			// the text from category, name, corrected grade, comment and points.
			if (grade.GradeType == ColumnNames.Grade.GradeType.BEHAVIOUR) {
				AppHelper.setRoundedButton(rootView, R.id.btnGradeInfo, grade.UI_getButtonLabel(), grade.IsVisited);
				AppHelper.setTextView(rootView, R.id.lblCategory, grade.UI_getListHeader(false));
				// The appended "\n" makes description non-empty here, so this branch never hides
				// the description. The trim only removes the trailing newline.
				description = grade.UI_getListSubheader(false) + "\n";
				if (grade.Comment_Text != null && grade.Comment_Text.length()>0) { 	
					description += labelComment + grade.Comment_Text + "\n";
				}
				txtDescription = AppHelper.setTextView(rootView, R.id.lblDescription, description.trim());
				// A date of 0 or less still shows the label, with an empty value.
				AppHelper.setTextView(rootView, R.id.lblDate, "Data: " + (grade.AddDate > 0 ? simpleFormatter.format(new Date(grade.AddDate)) : ""));
				txtCountToAvg = AppHelper.setTextView(rootView, R.id.lblCountToAvarage, grade.UI_getCountToAverage());
			} else if (grade.UI_isDescriptiveGrade()) {
				AppHelper.setRoundedButton(rootView, R.id.btnGradeInfo, grade.UI_getButtonLabel(), grade.IsVisited);
				AppHelper.setTextView(rootView, R.id.lblCategory, "Kategoria: " + grade.Category_Name);				
				// String concatenation turns a null Grade into the text "null" rather than
				// failing, so this branch also never leaves description empty.
				description = grade.Grade + "\n";
				if (grade.Comment_Text != null && grade.Comment_Text.length()>0) { 	
					description += labelComment + grade.Comment_Text + "\n";
				}
				txtDescription = AppHelper.setTextView(rootView, R.id.lblDescription, description.trim());				
				AppHelper.setTextView(rootView, R.id.lblDate, "Data: " + (grade.Date > 0 ? simpleFormatter.format(new Date(grade.Date)) : ""));
				txtCountToAvg = AppHelper.setTextView(rootView, R.id.lblCountToAvarage, grade.UI_getCountToAverage());				
			} else {
				AppHelper.setRoundedButton(rootView, R.id.btnGradeInfo, grade.UI_getButtonLabel(), grade.IsVisited);
				AppHelper.setTextView(rootView, R.id.lblCategory, grade.UI_getListHeader(false));
				// The category is added only when it differs from the header already shown, so it
				// does not appear twice.
				if (grade.Category_Name != null && 0 != grade.Category_Name.compareTo(grade.UI_getListHeader(false))) {
					description += grade.Category_Name + "\n";
				}
				if (grade.GradeName != null && grade.GradeName.length()>0) {
					// For behaviour points with a null Grade, a name of 3 characters or fewer is left out.
					if (grade.GradeType != ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS || grade.Grade != null || grade.GradeName.length()>3) {
						description += grade.GradeName + "\n";
					}
				}				
				// The correction block writes the old grade, then the old category in parentheses
				// if present, then a date line if OldGrade_Date is positive. A trailing blank line
				// separates it from the comment; trim removes that line only when nothing follows.
				if (grade.OldGrade_Grade != null && !grade.OldGrade_Grade.isEmpty()){
					description += "Poprawiona z oceny  " + grade.OldGrade_Grade;
					if ((grade.OldGrade_Category != null && !grade.OldGrade_Category.isEmpty())){
						description += "  (" + grade.OldGrade_Category + ")";
					}
					description += "\n";
					if (grade.OldGrade_Date > 0) {
						description += "wystawionej " + simpleFormatter.format(new Date(grade.OldGrade_Date)) + "\n";
					}
					description += "\n";
				}
				if (grade.Comment_Text != null && grade.Comment_Text.length()>0) { 	
					description += labelComment + grade.Comment_Text + "\n";
				}
				// TEXT grades show their grade text after the comment.
				if (grade.GradeType == ColumnNames.Grade.GradeType.TEXT 
				 		&& grade.Grade != null && grade.Grade.length()>0)
				{
					description += grade.Grade + "\n"; 
				}
				if (grade.GradeType == ColumnNames.Grade.GradeType.POINTS || grade.GradeType == ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS)
				{
					// Points are shown through UI_getPointGrade, and only when the raw Grade is
					// non-empty.
					if (grade.Grade != null && grade.Grade.length()>0) {
						description += labelPoints + grade.UI_getPointGrade() + "\n";
					}
				}
				txtDescription = AppHelper.setTextView(rootView, R.id.lblDescription, description.trim());
				AppHelper.setTextView(rootView, R.id.lblDate, "Data: " + (grade.Date > 0 ? simpleFormatter.format(new Date(grade.Date)) : ""));
				txtCountToAvg = AppHelper.setTextView(rootView, R.id.lblCountToAvarage, grade.UI_getCountToAverage());
			}
			
			// Only the third branch can reach this, for example a points grade with no extra
			// category, no name, no correction, no comment and an empty Grade.
			if (txtDescription != null && description.length() == 0) {
				txtDescription.setVisibility(View.GONE);
				descDivider.setVisibility(View.GONE);
			}

			// When there is nothing to show about counting toward the average, the label is hidden
			// rather than left blank.
			if (grade.UI_getCountToAverage().length() == 0) {
				txtCountToAvg.setVisibility(View.GONE);
			}

		    // A Semester of 0 or less clears the label but leaves it visible.
		    if (grade.Semester > 0) {
		    	AppHelper.setTextView(rootView, R.id.lblSemester, "Semestr: " + Integer.toString(grade.Semester));
		    }
		    else {
		    	AppHelper.setTextView(rootView, R.id.lblSemester, "");		    
		    }
	   		// The text is always set, then hidden when the weight is 0 or the grade asks to hide
	   		// weight and average.
	   		TextView txtView = AppHelper.setTextView(rootView, R.id.lblWeight, "waga: " + Integer.toString(grade.Category_Weight));
	   		if (grade.Category_Weight != 0 && !grade.UI_hideWeightAndAvarage())
	   			txtView.setVisibility(View.VISIBLE);
	   		else 
	   			txtView.setVisibility(View.GONE);
	   		
	   		// The label is cleared first so that txtView holds the view to hide; when a teacher
	   		// name exists, the same view is filled again.
	   		txtView = AppHelper.setTextView(rootView, R.id.lblTeacherName, "");
		    if (grade.UI_getTeacherName().length()>0) {
		    	AppHelper.setTextView(rootView, R.id.lblTeacherName, "Nauczyciel: " + grade.UI_getTeacherName());
		    }
		    else {
		    	txtView.setVisibility(View.GONE);
		    }
		    // Unlike the teacher label, an empty added-by label is blanked but stays visible.
		    if (grade.UI_getAddedBy().length() > 0) {
		    	AppHelper.setTextView(rootView, R.id.lblAddedBy, "Dodał: " + grade.UI_getAddedBy());
		    }
		    else {
		    	AppHelper.setTextView(rootView, R.id.lblAddedBy, "");
		    }
		}
	}
}
