/*
 * Reads one account's attendance records from the AttendanceView view and tracks which ones have
 * been seen through the IsVisited flag. Queries select rows by account and by a date window of one
 * day or one month, built with Calendar, and readFromCursor maps each full row onto the public
 * fields. getDistinctDates feeds getDistinctMonths, which reduces the list of days to one entry
 * per month. The read-state methods update the Attendance table through DbHelper and the
 * DataObject helpers.
 */
package pl.lanranor.edziennik.businessobjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class Attendance extends DataObject {
	public int Id;
	public int AccountId;
	public long Date;
	public int LessonNo;
	public int Semester;
	public long AddDate;	
	public String AddedById;
	public String AddedBy_FirstName;
	public String AddedBy_LastName;
	public String Comment;
	public String Type_Name;
	public String Type_Short;
	public String Subject_Name;
	public String Subject_Short;
	public int Subject_No;
	public int Subject_Id;
	public int IsVisited;
	
	/**
	 * Returns true only on the first call for an unvisited record; the field is set at once, so
	 * later calls return false while the database update runs in the background.
	 */
	public boolean setAsVisited(Context ctx) {
		boolean result = false;
		if (IsVisited == 0) {
			result = true;
			IsVisited = 1;
			SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
			DbHelper.setIsVisitedInBackground(db, "Attendance", AccountId, Long.toString(Id), null, 0, true);			
		}
		return result;
	}
	private void readFromCursor(Cursor c) {
		Id = c.getInt(c.getColumnIndex("Id"));
		AccountId = c.getInt(c.getColumnIndex("AccountId"));
		Date = c.getLong(c.getColumnIndex("Date"));
		LessonNo = c.getInt(c.getColumnIndex("LessonNo"));
		Semester = c.getInt(c.getColumnIndex("Semester"));
		AddDate = c.getLong(c.getColumnIndex("AddDate"));
		AddedById = c.getString(c.getColumnIndex("AddedById"));
		Type_Name = c.getString(c.getColumnIndex("Type_Name"));
		Type_Short = c.getString(c.getColumnIndex("Type_Short"));
		Subject_Name = c.getString(c.getColumnIndex("Subject_Name"));
		Subject_Short = c.getString(c.getColumnIndex("Subject_Short"));
		Subject_No = c.getInt(c.getColumnIndex("Subject_No"));
		AddedBy_FirstName = c.getString(c.getColumnIndex("AddedBy_FirstName"));
		AddedBy_LastName = c.getString(c.getColumnIndex("AddedBy_LastName"));
		Comment = c.getString(c.getColumnIndex("Comment"));
		Subject_Id = c.getInt(c.getColumnIndex("Subject_Id"));
		IsVisited = c.getInt(c.getColumnIndex("IsVisited"));		
	}
	
	public static long getNewItemsCount(Context ctx, int accountID, Date dt) {
		// With dt, only rows whose Date equals dt exactly in milliseconds are counted.
		String filterStmt = String.format("IsVisited=0 AND AccountId=%d %s", accountID, dt != null ? "AND Date=" + dt.getTime() : "");
		return DataObject.getRecordsCount(ctx, "Attendance", filterStmt);
	}
	
	/**
	 * Null subject or author parts become empty strings; the comment line is appended only when a
	 * comment is present.
	 */
	public String getMessageBoxText() {
		String msgText = String.format("Lekcja %d\n\nPrzedmiot: %s\n\nDodał: %s %s", 
					LessonNo, 
					Subject_Name != null ? Subject_Name : "", 
					AddedBy_FirstName != null ? AddedBy_FirstName : "", 
					AddedBy_LastName != null ? AddedBy_LastName : "");
		if (Comment != null && !Comment.isEmpty()) {
			msgText = String.format("%s\n\nKomentarz: %s", msgText, Comment);
		}
		return msgText;		
	}
	/**
	 * Zero and one have their own phrases; every other value, including negatives, gets the number
	 * followed by the plural form.
	 */
	public static String getQuantityText(int count) {
		String s = "";
		switch (count)
		{
		    case 0: s = "brak nieobecności"; break;
		    case 1: s = "1 nieobecność"; break;
		    default: s = Integer.toString(count) + " nieobecności"; break;
		}
		return s;
	}
	public static List<Attendance> getDistinctDates(Context ctx, int accountID) throws SQLException {
		List<Attendance> result = new ArrayList<Attendance>();
		String sql = String.format("SELECT distinct (Date) FROM %s WHERE AccountId=%d AND Date IS NOT NULL AND Date > 0 ORDER BY Date DESC", "AttendanceView", accountID);
		Cursor c = DbHelper.getReadableDatabase(ctx).rawQuery(sql, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Attendance item = new Attendance();
					// Only Date is filled; the other fields keep their defaults.
					item.Date = c.getLong(0);
					result.add(item);
				} while (c.moveToNext());
			}
			c.close();
		}
		return result;
	}
	public static List<Attendance> getDistinctMonths(Context ctx, int accountID) throws SQLException {
		List<Attendance> dates = getDistinctDates(ctx, accountID);
		List<Attendance> result = new ArrayList<Attendance>();
		
		Calendar cal = Calendar.getInstance();
		Calendar prevDate = Calendar.getInstance();
		// Seeds the previous month with year 1900, so the first date differs from it unless it
		// falls in that same month.
		prevDate.set(1900, 1, 1);
		
		for (Attendance att : dates) {
			cal.setTimeInMillis(att.Date);
			// The key year*100+month is equal for any two days in the same month, so with the list
			// sorted newest first only the latest day of each month is kept; for example, two days
			// in month index 2 of one year give the same key and the second is skipped.
			if (cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) != prevDate.get(Calendar.YEAR) * 100 + prevDate.get(Calendar.MONTH)) {
				result.add(att);
			}
			prevDate.setTimeInMillis(att.Date);
		}
		
		return result;
	}
	public static List<Attendance> getAttendances(SQLiteDatabase db, int accountID, long date, Boolean filterByMonth) throws SQLException {
		List<Attendance> result = new ArrayList<Attendance>();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		long minDateValue;
		long maxDateValue;
		// The month window starts on day 1 of date's month at date's time of day and ends one
		// month later; otherwise the window spans one day starting at date.
		if (filterByMonth) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// The lower bound is kept in seconds and multiplied by 1000 in the query, so it is the
			// start time cut down to a whole second.
			minDateValue = cal.getTimeInMillis() / 1000;
			cal.add(Calendar.MONTH, 1);
			maxDateValue = cal.getTimeInMillis();
		} else 
		{
			minDateValue = cal.getTimeInMillis() / 1000;
			cal.add(Calendar.DAY_OF_MONTH, 1);
			maxDateValue = cal.getTimeInMillis();
		}
		String sql = String.format("SELECT * FROM %s WHERE AccountId=%d AND Date >= %d AND Date < %d ORDER BY Date DESC, LessonNo ASC", "AttendanceView", accountID, 1000*minDateValue, maxDateValue);
		Cursor c = db.rawQuery(sql, null);
		
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Attendance item = new Attendance();
					item.readFromCursor(c);
					result.add(item);
				} while (c.moveToNext());
			}
			c.close();
		}
		return result;		
	}
	
	/**
	 * dt must not be null; the window is one day from dt, with the lower bound cut down to a whole
	 * second as in getAttendances.
	 */
	public static long getAttendancesCount(Context ctx, int accountID, Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		long minDateValue = cal.getTimeInMillis() / 1000;
		cal.add(Calendar.DAY_OF_MONTH, 1);
		long maxDateValue = cal.getTimeInMillis();
		String filterStmt = String.format("AccountId=%d AND Date >= %d AND Date < %d", accountID, 1000*minDateValue, maxDateValue);
		return DataObject.getRecordsCount(ctx, "AttendanceView", filterStmt);		
	}
	public static String getAttendancesTypesAsString(Context ctx, int accountID, Date dt) {
		String result = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Unlike the count above, this lower bound keeps its milliseconds.
		long minDateValue = cal.getTimeInMillis();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		long maxDateValue = cal.getTimeInMillis();
		String sql = String.format("SELECT distinct Type_Short FROM %s WHERE AccountId=%d AND Date >= %d AND Date < %d", "AttendanceView", accountID, minDateValue, maxDateValue);
		Cursor c = DbHelper.getReadableDatabase(ctx).rawQuery(sql, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					String attTypeShort = c.getString(0);
					if (attTypeShort != null && !attTypeShort.isEmpty()) {
						// Distinct short type codes are joined with "|", skipping null or empty
						// ones; no rows give an empty string.
						result += (result.length() > 0 ? "|" : "") + attTypeShort;
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		return result;
	}
	
	public static void markAllAsRead(Context ctx, int accountID, Date dt, Runnable onCompletedCallback) {
		// The toast is only a warning; the update below runs anyway.
		if (EDziennikDataDownloader.getInstance().isDownloadInProgress()) {
			Toast.makeText(ctx, "Trwa pobieranie, dlatego zmiana danych może nastąpić z opóźnieniem.", Toast.LENGTH_LONG).show();
		}
		SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
		// With dt only that day's absences are marked.
		if (dt != null) {
			// The dated path updates synchronously on the caller's thread, matching Date exactly,
			// and then runs the callback, which must not be null here.
			markAllAsRead(ctx, "Attendance", accountID, dt);
			onCompletedCallback.run();
		} else
			DbHelper.setIsVisitedForAllInBackground(db, "Attendance", accountID, true, onCompletedCallback);
	}
	
	public boolean isAssignedTo(TimetableEntry tt) {
		// Matches on lesson number alone, without checking date or subject.
		return this.LessonNo == tt.LessonNo;
	}
}
