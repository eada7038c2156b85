/*
 * Holds one grade row, or one computed average row, for an account and moves it between the SQLite
 * views and the list screens. getGrades queries GradeView, and when a subject is given also the
 * Average table, then builds one ordered list in which average rows sit before the grades they
 * summarize. readFromCursor and createAVGGradeFromCursor fill instances from cursors. The UI_
 * methods pick labels from the type codes, flags and dates. setAsVisited and markAllAsRead write
 * the IsVisited flag back through DbHelper and so change what getNewItemsCount counts.
 */
package pl.lanranor.edziennik.businessobjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.datamodel.ColumnNames;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class Grade extends DataObject {
	public int AccountId;
	public int Id;
	public int GradeType;
	public String Grade;
	public String GradeValue;
	public String GradeMapValue;
	public String GradeName;
	public int StudentId;
	public int SubjectId;
	public int TeacherId;
	public String Subject_Name;
	public String SubjectCompetence_Name;
	public String Category_Name;
	public int Category_Weight;
	public int Category_CountToTheAverage;
	public String AddedBy_FirstName;
	public String AddedBy_LastName;
	public String Teacher_FirstName;
	public String Teacher_LastName;
	public long Date;
	public long AddDate;
	public int Semester;
	public int IsProposal;
	public int IsConstituent;
	public int IsSemester;
	public int IsSemesterProposition;
	public int IsFinal;
	public int IsFinalProposition;
	public int IsPublish;
	public int ShowInGradesView;
	public int SubjectCompetenceId;
	public String Comment_Text;
	public String OldGrade_Grade;
	public long OldGrade_Date;
	public String OldGrade_Category;
	/**
	 * Non-null only on rows built by createAVGGradeFromCursor, because readFromCursor never sets
	 * it; isAverageGrade and every UI_ method rely on this to tell an average row from a real
	 * grade.
	 */
	public String AverageValue;
	/**
	 * Stored as 0 or 1; setAsVisited and getNewItemsCount both compare it with 0.
	 */
	public int IsVisited;
	public boolean IsAssignedToTimetabel = false;
	
	public Boolean isAverageGrade()
	{
		return (this.AverageValue != null) ? true : false;
	}
	
	/**
	 * Acts only when the grade is still unvisited, so a second call returns false and writes
	 * nothing. It sets the in-memory flag first, queues the database update, then looks up this
	 * row's OldGradeId so that the grade it replaced is marked visited along with it.
	 */
	public boolean setAsVisited(Context ctx) {
		// returns True if IsVisited value was changed
		boolean changed = false;
		if (IsVisited == 0) {
			IsVisited = 1;
			changed = true;
			SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
			DbHelper.setIsVisitedInBackground(db, "Grade", AccountId, Long.toString(this.Id), "GradeType", this.GradeType, true);

			// The lookup uses the full key (account, id, grade type), so at most the one stored
			// row is read; when no row matches, only this grade is marked.
			DataTable t = DataTable.from(db,  "Grade")
					               .where("AccountId", DataTable.Operator.EQUAL, this.AccountId)
					               .and("Id", DataTable.Operator.EQUAL, this.Id)
					               .and("GradeType", DataTable.Operator.EQUAL, this.GradeType)
					               .select("OldGradeId");
			if (t.moveToFirst()) {
				Long oldGradeId = t.getFieldAsLong(0);
				// Mark the old grade as visited too
				DbHelper.setIsVisitedInBackground(db, "Grade", AccountId, Long.toString(oldGradeId), "GradeType", this.GradeType, true);
			}
		}
		return changed;
	}
	
	/**
	 * Columns are found by name, so column order does not matter, but the cursor must already sit
	 * on a row that has every listed column; getColumnIndex gives -1 for a missing column and the
	 * getter then fails.
	 */
	private void readFromCursor(Cursor c)
	{
		this.Id = c.getInt(c.getColumnIndex("Id"));
		this.AccountId = c.getInt(c.getColumnIndex("AccountId"));
		this.GradeType = c.getInt(c.getColumnIndex("GradeType"));
		this.Grade = c.getString(c.getColumnIndex("Grade"));
		this.GradeValue = c.getString(c.getColumnIndex("GradeValue"));
		this.GradeMapValue = c.getString(c.getColumnIndex("GradeMapValue"));
		this.GradeName = c.getString(c.getColumnIndex("GradeName"));
		this.StudentId = c.getInt(c.getColumnIndex("StudentId"));
		this.SubjectId = c.getInt(c.getColumnIndex("SubjectId"));
		this.TeacherId = c.getInt(c.getColumnIndex("TeacherId"));
		this.Subject_Name = c.getString(c.getColumnIndex("Subject_Name"));
		this.SubjectCompetence_Name = c.getString(c.getColumnIndex("SubjectCompetence_Name"));
		this.Category_Name = c.getString(c.getColumnIndex("Category_Name"));
		this.Category_Weight = c.getInt(c.getColumnIndex("Category_Weight"));
		this.Category_CountToTheAverage = c.getInt(c.getColumnIndex("Category_CountToTheAverage"));
		this.AddedBy_FirstName = c.getString(c.getColumnIndex("AddedBy_FirstName"));
		this.AddedBy_LastName = c.getString(c.getColumnIndex("AddedBy_LastName"));
		this.Teacher_FirstName = c.getString(c.getColumnIndex("Teacher_FirstName"));
		this.Teacher_LastName = c.getString(c.getColumnIndex("Teacher_LastName"));
		this.Date = c.getLong(c.getColumnIndex("Date"));
		this.AddDate = c.getLong(c.getColumnIndex("AddDate"));
		this.Semester = c.getInt(c.getColumnIndex("Semester"));
		this.IsProposal = c.getInt(c.getColumnIndex("IsProposal"));
		this.IsConstituent = c.getInt(c.getColumnIndex("IsConstituent"));
		this.IsSemester = c.getInt(c.getColumnIndex("IsSemester"));
		this.IsSemesterProposition = c.getInt(c.getColumnIndex("IsSemesterProposition"));
		this.IsFinal = c.getInt(c.getColumnIndex("IsFinal"));
		this.IsFinalProposition = c.getInt(c.getColumnIndex("IsFinalProposition"));
		this.IsPublish = c.getInt(c.getColumnIndex("IsPublish"));
		this.ShowInGradesView = c.getInt(c.getColumnIndex("ShowInGradesView"));
		this.SubjectCompetenceId = c.getInt(c.getColumnIndex("SubjectCompetenceId"));
		this.Comment_Text = c.getString(c.getColumnIndex("Comment_Text"));
		this.OldGrade_Grade = c.getString(c.getColumnIndex("OldGrade_Grade"));
		this.OldGrade_Date = c.getLong(c.getColumnIndex("OldGrade_Date"));
		this.OldGrade_Category = c.getString(c.getColumnIndex("OldGrade_Category"));
		this.IsVisited = c.getInt(c.getColumnIndex("IsVisited"));
	}

	
	/**
	 * Reads from the cursor's current row and never moves it, so the caller must position it
	 * first. Semester 1 reads Semester1, 2 reads Semester2 and any other value, including 0, reads
	 * FullYear. A null, empty or "0" value gives null, so no average row is shown; otherwise the
	 * decimal point becomes a comma, e.g. "4.25" becomes "4,25".
	 */
	public static Grade createAVGGradeFromCursor(Cursor c, int semester)
	{
		Grade res = null;
		if (c != null && c.getCount() > 0) {
			res = new Grade();
			res.AccountId = c.getInt(c.getColumnIndex("AccountId"));
			res.SubjectId = c.getInt(c.getColumnIndex("SubjectId"));
			res.Semester = semester;
			res.IsVisited = 1;
			if (semester == 1) {
				res.AverageValue = c.getString(c.getColumnIndex("Semester1"));
			} else if (semester == 2) {
				res.AverageValue = c.getString(c.getColumnIndex("Semester2"));
			} else {
				res.AverageValue = c.getString(c.getColumnIndex("FullYear"));				
			}
			if (res.AverageValue != null && res.AverageValue.length() > 0 && res.AverageValue.compareTo("0") != 0)
			{
				res.AverageValue = res.AverageValue.replace('.', ',');
			} else {
				res = null;
			}
		}
		return res;
	}

	/**
	 * With accountID 7 and dt null the filter is "IsVisited=0 AND AccountId=7 ". A non-null dt
	 * must match Date to the millisecond and also leaves out the two system behaviour proposals.
	 */
	public static long getNewItemsCount(Context ctx, int accountID, java.util.Date dt) {
		// if dt not null only items with that date will be counted
		String filterStmt = String.format("IsVisited=0 AND AccountId=%d %s",
				                			accountID,
				                			(dt != null) 
				                				? String.format("AND Date=%d AND NOT Id IN (%d, %d)", dt.getTime(), ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_1_PROPOSAL, ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_2_PROPOSAL)
				                				: "");
		return DataObject.getRecordsCount(ctx, "Grade", filterStmt);
	}

	/**
	 * Chooses the Polish noun form from the count: 0 and 1 have fixed texts, 10 to 20 take "ocen",
	 * other counts ending in 2, 3 or 4 take "oceny", and the rest take "ocen". For example 12
	 * gives "12 ocen", 22 gives "22 oceny" and 25 gives "25 ocen".
	 */
	public static String getQuantityText(int count) {
		return (count == 0) ? "brak ocen"
				: ((count == 1) ? "1 ocena"
				               : (((count >= 10 && count < 21)
				               	  		  ? count + " ocen"
				               	  		  : ((count % 10 == 2) ||
				               	  			 (count % 10 == 3) ||
				               	  			 (count % 10 == 4)
				               	  			 ? count + " oceny"
				               	  			 : count + " ocen") )));
	}

	
	/**
	 * A gradeId of 0 means no id filter, a subjectID of 0 means all subjects and no averages, and
	 * a null date means no date window.
	 */
	public static List<Grade> getGrades(SQLiteDatabase db, int accountID, int gradeId, int gradeType,
			                                   int subjectID, java.util.Date showGradesFromDate) throws SQLException {
		List<Grade> result = new ArrayList<Grade>();
		
		String sql = String.format("SELECT * FROM %s WHERE AccountId=%d ", "GradeView", accountID);
		String sqlAvg = String.format("SELECT * FROM %s WHERE AccountId=%d ", "Average", accountID);
		
		if (gradeId != 0) {
			sql = sql + String.format(" AND Id=%d AND GradeType=%d", gradeId, gradeType);
		}

		if (subjectID != 0) { 
			sql = sql + String.format(" AND SubjectId=%d", subjectID);			
			sqlAvg = sqlAvg + String.format(" AND SubjectId=%d", subjectID);
		} else {
			// Averages are kept per subject, so with no subject the Average query is dropped and
			// crAvg stays null, which makes every createAVGGradeFromCursor call below return null.
			sqlAvg = null;
		}

		if (showGradesFromDate != null)
		{
			// The window starts at the given instant cut to whole seconds and ends, exclusively,
			// one calendar day later.
			Calendar dtEnd = Calendar.getInstance();
			dtEnd.setTime(showGradesFromDate);
			dtEnd.add(Calendar.DATE, 1);

			sql = sql + String.format(" AND Date >= %d AND Date < %d", 
					                  (((showGradesFromDate.getTime() / 1000) * 1000)), 
					                  dtEnd.getTimeInMillis());
			// Nie wybieramy ocen przewidzianych przez system
			sql = sql + String.format(" AND Id NOT IN (%d,%d)", ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_1_PROPOSAL, ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_2_PROPOSAL);
		}
		
		// Sorting by Semester DESC first keeps each semester's grades together, which the change
		// check in the loop needs in order to insert one average per group.
		if (subjectID == ColumnNames.Subject.BEHAVIOUR_SUBJECT_ID)
			sql = sql + " ORDER BY Semester DESC, AddDate DESC, Id DESC";
		else
			sql = sql + " ORDER BY Semester DESC, Date DESC, Id DESC";
		
		final Cursor crGrades = db.rawQuery(sql, null);
		Cursor crAvg = null;
		if (sqlAvg != null) {
			crAvg = db.rawQuery(sqlAvg,  null);
			if (crAvg != null) {
				crAvg.moveToFirst();
				// Semester 0 selects the FullYear column, so the yearly average, if any, always
				// comes first in the list.
				Grade avgGrade = createAVGGradeFromCursor(crAvg, 0);
				if (avgGrade != null)
					result.add(avgGrade);
			}
		}
		if (crGrades != null) {
			if (crGrades.moveToFirst()) {
				// Starts at -1 so the first row always counts as a semester change. With rows in
				// semesters 2, 2, 1 the list becomes yearly average, semester 2 average, grade,
				// grade, semester 1 average, grade.
				int semester = -1;
				do {
					Grade item = new Grade();
					item.readFromCursor(crGrades);

					if (item.Semester != semester)
					{
						Grade avgGrade = createAVGGradeFromCursor(crAvg, item.Semester);
						if (avgGrade != null)
							result.add(avgGrade);
					}
					result.add(item);
					semester = item.Semester;
				} while (crGrades.moveToNext());
			}
			crGrades.close();
			if (crAvg != null)
				crAvg.close();
		}
		return result;
	}
	
	/**
	 * Returns Subject objects with only GradesDate set, one per distinct date, newest first; rows
	 * whose Date is null or not positive are skipped.
	 */
	public static List<Subject> getDistinctDates(SQLiteDatabase db, int accountID) throws SQLException {
		List<Subject> result = new ArrayList<Subject>();
		
		String sql = String.format("SELECT distinct Date FROM %s WHERE AccountId=%d AND Date IS NOT NULL AND Date > 0 ORDER BY Date DESC",
				                    "GradeView",
				                    accountID);

		final Cursor c = db.rawQuery(sql, null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Subject item = new Subject();
					item.GradesDate = c.getLong(0);
					result.add(item);
				} while (c.moveToNext());
			}
			c.close();
		}
		return result;
	}
	
	/**
	 * Matches on subject only, so every grade of a subject counts as assigned to each timetable
	 * entry for that subject.
	 */
	public boolean isAssignedTo(TimetableEntry tt) {
		return (this.SubjectId == tt.SubjectId);
	}
	
	/**
	 * Passes no subject and no date, so the list has no average rows and holds only the matching
	 * grade rows; when several match, the first by semester, date and id descending is returned,
	 * and null when none match.
	 */
	public static Grade getGrade(SQLiteDatabase db, int accountID, int gradeId, int gradeType) throws SQLException {
		List<Grade> result = getGrades(db, accountID, gradeId, gradeType, 0, null);
		return (result.size() > 0) ? result.get(0) : null;
	}

	
	/**
	 * Shows a notice when a download is running but carries on with the update anyway.
	 */
	public static void markAllAsRead(Context ctx, int accountID, java.util.Date dt, Runnable onCompleted) {
		if (EDziennikDataDownloader.getInstance().isDownloadInProgress()) {
			Toast.makeText(ctx, "Trwa pobieranie, dlatego zmiana danych może nastąpić z opóźnieniem.", Toast.LENGTH_LONG).show();
		}
		SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
		// With dt only that day's grades are marked.
		if (dt != null) {
			// onCompleted runs right after this call returns; in the other branch it is handed to
			// the background helper to call.
			markAllAsRead(ctx, "Grade", accountID, dt);
			onCompleted.run();
		} else
			DbHelper.setIsVisitedForAllInBackground(db, "Grade", accountID, true, onCompleted);
	}
	
	
	// UI properties
	public Boolean UI_isDescriptiveGrade() {
		return (this.SubjectId == ColumnNames.Subject.DESC_GRADES_SUBJECT_ID) ? true : false;
	}
	
	/**
	 * Priority goes average label, then the grade text for the descriptive-grades subject, then
	 * the subject name or the category name depending on showSubjectName.
	 */
	public String UI_getListHeader(Boolean showSubjectName)
	{
		return this.isAverageGrade() ? "Średnia ocen cząstkowych"
               						 : this.UI_isDescriptiveGrade() ? this.Grade
	     								   					    : (showSubjectName) ? this.Subject_Name
	                                                                            : this.Category_Name;		
	}

	/**
	 * Order matters: the two system proposal ids are checked before the behaviour type test, which
	 * they would otherwise also meet. An average with Semester 0 gets the yearly label, and the
	 * date fallback uses Date before AddDate, printed as day.month.year in the default locale.
	 */
	public String UI_getListSubheader(Boolean showSubjectName)
	{
		String s;
		  
		if (this.isAverageGrade()) {
			s = (this.Semester > 0) ? String.format("semestr %s", this.Semester)
									: "roczna";
			
		} else if (this.Id == ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_1_PROPOSAL) {
			s = "przewidywana przez system śródroczna";
		} else if (this.Id == ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_2_PROPOSAL) {
			s = "przewidywana przez system roczna";
		} else if (GradeType == ColumnNames.Grade.GradeType.BEHAVIOUR) {
			s = String.format("%s %s",  (this.IsProposal == 1) ? "przewidywana" : "", 
					                    (this.Semester == 1) ? "śródroczna" : "roczna" );
		} else if (showSubjectName) {
			s = this.Category_Name;
		} else if (this.IsSemester == 1) {
			s = "śródroczna";
		} else if (this.IsFinal == 1) {
			s = "roczna";
		} else if (this.IsSemesterProposition == 1) {
			s = "przewidywana śródroczna";
		} else if (this.IsFinalProposition == 1) {
			s = "przewidywana roczna";
		} else if (this.Date > 0) {
			SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
			s = simpleFormatter.format(new java.util.Date(this.Date));
		} else if (this.AddDate > 0) {
			SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
			s = simpleFormatter.format(new java.util.Date(this.AddDate));
		} else {
			s = "";
		}
		return s;
	}
	
	/**
	 * True for behaviour, point-behaviour and descriptive types, for any semester or final grade
	 * or proposal, and for average rows; UI_getCountToAverage shows nothing in these cases.
	 */
	public Boolean UI_hideWeightAndAvarage()
	{
		return (
				   this.GradeType == ColumnNames.Grade.GradeType.DESCRIPTIVE_TEXT 
				|| this.GradeType == ColumnNames.Grade.GradeType.BEHAVIOUR
				|| this.GradeType == ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS
				|| this.GradeType == ColumnNames.Grade.GradeType.DESCRIPTIVE
				|| this.GradeType == ColumnNames.Grade.GradeType.DESCRIPTIVE_TEXT
				|| this.IsSemester == 1
				|| this.IsSemesterProposition == 1
				|| this.IsFinal == 1
				|| this.IsFinalProposition == 1
				|| this.isAverageGrade()
			    ) ? true 
			      : false;		 
	}

	/**
	 * A descriptive grade with no mapped value is drawn as a colour; UI_getButtonLabel gives it an
	 * empty label for the same case.
	 */
	public Boolean UI_showGradeAsColor()
	{
		return (this.GradeType == ColumnNames.Grade.GradeType.DESCRIPTIVE
				&& this.GradeMapValue == null) 
					? true
					: false;		
	}
	
	/**
	 * Checked in order: average value, mapped value for descriptive grades, "oo" for the
	 * descriptive-grades subject, GradeName, the trimmed point grade, then the raw Grade text, and
	 * "" as the last resort.
	 */
	public String UI_getButtonLabel()
	{
		return this.isAverageGrade() ? this.AverageValue
				                     : (this.GradeType == ColumnNames.Grade.GradeType.DESCRIPTIVE
									 	? ((this.GradeMapValue == null) ? "" : this.GradeMapValue) 
									    : (this.UI_isDescriptiveGrade() 
									    	   ? "oo" 
									    	   : ((this.GradeName != null) 
									    		  ? this.GradeName 
									    		  : ((this.UI_getPointGrade() != null && this.UI_getPointGrade().length() > 0)
									    			 ? this.UI_getPointGrade() 
									    			 : ((this.Grade != null)
									    				? this.Grade
									    				: "")))));
	}

	/**
	 * Only point and behaviour-point types with non-empty text qualify; a trailing ".00" is cut
	 * when something precedes it, so "12.00" gives "12" while "12.50" and ".00" stay unchanged.
	 * Other types give null.
	 */
	public String UI_getPointGrade()
	{
		return ((this.GradeType == ColumnNames.Grade.GradeType.POINTS || this.GradeType == ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS)
				&& (this.Grade != null && this.Grade.length() > 0))
					? (this.Grade.endsWith(".00") && (this.Grade.length() > 3))
						? this.Grade.substring(0, this.Grade.length() - 3)
						: this.Grade
					: null;
	}

	/**
	 * Gives an empty string when the category has no positive weight or when
	 * UI_hideWeightAndAvarage is true.
	 */
	public String UI_getCountToAverage()
	{
		return (this.Category_Weight > 0 && !this.UI_hideWeightAndAvarage())
					? ((this.Category_CountToTheAverage == 1)
						? "licz do średniej: TAK"
						: "licz do średniej: NIE")
					: "";
	}
	
	public String UI_getTeacherName()
	{
		return getFullName(this.Teacher_FirstName, this.Teacher_LastName);
	}

	public String UI_getAddedBy()
	{
		return getFullName(this.AddedBy_FirstName, this.AddedBy_LastName);
	}

		
	public static List<Grade> getTestRecordList() {
		List<Grade> items = new ArrayList<Grade>();
		items.add(getTestRecord(1, 1, "5", "Język polski"));
		items.add(getTestRecord(3, 3, "4", "Historia"));
		items.add(getTestRecord(5, 3, "3", "Biologia"));
		return items;
	}
	
	/**
	 * Fills a fixed record in which every flag is 1 and both dates are 1; because GradeName equals
	 * the grade text, UI_getButtonLabel shows that text.
	 */
	public static Grade getTestRecord(int id, int subjectId, String grd, String subjectName) {
		Grade t = new Grade();

	    t.Id = id;
	    t.AccountId = 1;
	    t.GradeType = 1;
	    t.Grade = grd;
	    t.GradeName = grd;
	    t.StudentId = 1;
	    t.SubjectId = subjectId;
	    t.TeacherId = 1;
	    t.Subject_Name = subjectName;
	    t.Category_Weight = 1;
	    t.Category_CountToTheAverage = 1;
	    t.Date = 1;
	    t.AddDate = 1;
	    t.Semester = 1;
	    t.IsProposal = 1;
	    t.IsConstituent = 1;
	    t.IsSemester = 1;
	    t.IsSemesterProposition = 1;
	    t.IsFinal = 1;
	    t.IsFinalProposition = 1;
	    t.IsPublish = 1;
	    t.ShowInGradesView = 1;
	    t.SubjectCompetenceId = 1;
	    t.IsVisited = 1;
	    
		return t;
	}	
}
