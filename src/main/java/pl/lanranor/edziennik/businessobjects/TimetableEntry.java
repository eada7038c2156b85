/*
 * Represents one timetable lesson read from "TimetableView", together with New* and Org* fields
 * that describe where a moved or substituted lesson went to or came from. getTimetable selects the
 * lessons for one date. get_UI_Header, get_UI_Subheader, get_UI_Subheader2 and getMessageBoxText
 * turn an entry into display text. getTestRecordList and getTestRecord build in-memory sample
 * entries without touching the database.
 */
package pl.lanranor.edziennik.businessobjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.EDziennikDataDownloader;

/**
 * Klasa reprezentująca wpis z rozkładu zajęć
 */
public class TimetableEntry extends DataObject {
	public int Id;
	public int AccountId;
	public long Date;
	public long DateFrom;
	public long DateTo;
	public int LessonId;
	public int SubjectId;
	public String TeacherId;
	public String SubjectName;
	public String SubjectShort;
	public String TeacherFirstName;
	public String TeacherLastName;
	public int LessonNo;
	public String SubNo;
	public long HourFrom;
	public long HourTo;
	public int IsSubstitutionClass;
	public int IsCancelled;
	public String VirtualClassName;

	/**
	 * Target side of a move, read from the "New..." columns. get_UI_Subheader2 treats a non-zero
	 * NewDate or NewLessonNo as "moved to".
	 */
	public long NewDate;
	public int NewLessonNo;
	public long NewHourFrom;
	public long NewHourTo;
	public int NewLessonId;
	public int NewSubjectId;
	public String NewSubjectName;
	public String NewSubjectShort;
	public String NewTeacherId;
	public String NewTeacherFirstName;
	public String NewTeacherLastName;

	/**
	 * Source side of a move or substitution, read from the "Org..." columns. get_UI_Subheader2
	 * uses these to tell a teacher change from a date or lesson move.
	 */
	public long OrgDate;
	public int OrgLessonNo;
	public long OrgHourFrom;
	public long OrgHourTo;
	public int OrgLessonId;
	public int OrgSubjectId;
	public String OrgSubjectName;
	public String OrgSubjectShort;
	public String OrgTeacherId;
	public String OrgTeacherFirstName;
	public String OrgTeacherLastName;

	/**
	 * Day-level formatter, one per instance, used by get_UI_Subheader2 for NewDate and OrgDate.
	 */
	SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
	/**
	 * Uses HourFrom–HourTo when both are non-zero, otherwise NewHourFrom–NewHourTo, otherwise an
	 * empty time line. Hours are epoch milliseconds formatted in the default time zone; for
	 * example, 32400000 shows as 09:00 in a UTC zone. get_UI_Subheader2 is evaluated twice, once
	 * for the null check and once for its text.
	 */
	public String getMessageBoxText() {

		SimpleDateFormat hoursFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String hours = "";
		if (HourFrom!=0 && HourTo!=0)
			hours = hoursFormatter.format(new Date(HourFrom)) + "-" + hoursFormatter.format(new Date(HourTo));
		else if (NewHourFrom!=0 && NewHourTo!=0)
			hours = hoursFormatter.format(new Date(NewHourFrom)) + "-" + hoursFormatter.format(new Date(NewHourTo));
		
		return String.format("%s\n\n%s\n\n%s\n%s",
				hours, SubjectName, this.get_UI_Subheader(), 
				this.get_UI_Subheader2()!=null?"\n"+this.get_UI_Subheader2():""
				);
	}
	
	/**
	 * Every listed column must exist in the cursor, including all New* and Org* columns.
	 */
	private void readFromCursor(Cursor c) {
		Id	            	= c.getInt(c.getColumnIndex("Id"));
		AccountId			= c.getInt(c.getColumnIndex("AccountId"));
		Date           		= c.getLong(c.getColumnIndex("Date"));  	
		DateFrom          	= c.getLong(c.getColumnIndex("DateFrom"));
		DateTo          	= c.getLong(c.getColumnIndex("DateTo"));
		LessonId          	= c.getInt(c.getColumnIndex("LessonId"));
		SubjectId          	= c.getInt(c.getColumnIndex("SubjectId"));
		TeacherId          	= c.getString(c.getColumnIndex("TeacherId"));
		SubjectName         = c.getString(c.getColumnIndex("SubjectName"));
		SubjectShort        = c.getString(c.getColumnIndex("SubjectShort"));
		TeacherFirstName    = c.getString(c.getColumnIndex("TeacherFirstName"));
		TeacherLastName     = c.getString(c.getColumnIndex("TeacherLastName"));
		LessonNo          	= c.getInt(c.getColumnIndex("LessonNo"));
		SubNo          		= c.getString(c.getColumnIndex("SubNo"));
		HourFrom          	= c.getLong(c.getColumnIndex("HourFrom"));
		HourTo          	= c.getLong(c.getColumnIndex("HourTo"));
		IsSubstitutionClass = c.getInt(c.getColumnIndex("IsSubstitutionClass"));
		IsCancelled         = c.getInt(c.getColumnIndex("IsCancelled"));
		VirtualClassName    = c.getString(c.getColumnIndex("VirtualClassName"));

		NewDate             = c.getLong(c.getColumnIndex("NewDate"));
		NewLessonNo         = c.getInt(c.getColumnIndex("NewLessonNo"));
		NewHourFrom         = c.getLong(c.getColumnIndex("NewHourFrom"));
		NewHourTo           = c.getLong(c.getColumnIndex("NewHourTo"));
		NewLessonId         = c.getInt(c.getColumnIndex("NewLessonId"));
		NewSubjectId        = c.getInt(c.getColumnIndex("NewSubjectId"));
		NewSubjectName      = c.getString(c.getColumnIndex("NewSubjectName"));
		NewSubjectShort     = c.getString(c.getColumnIndex("NewSubjectShort"));
		NewTeacherId        = c.getString(c.getColumnIndex("NewTeacherId"));
		NewTeacherFirstName = c.getString(c.getColumnIndex("NewTeacherFirstName"));
		NewTeacherLastName  = c.getString(c.getColumnIndex("NewTeacherLastName"));

		OrgDate             = c.getLong(c.getColumnIndex("OrgDate"));
		OrgLessonNo         = c.getInt(c.getColumnIndex("OrgLessonNo"));
		OrgHourFrom         = c.getLong(c.getColumnIndex("OrgHourFrom"));
		OrgHourTo           = c.getLong(c.getColumnIndex("OrgHourTo"));
		OrgLessonId         = c.getInt(c.getColumnIndex("OrgLessonId"));
		OrgSubjectId        = c.getInt(c.getColumnIndex("OrgSubjectId"));
		OrgSubjectName      = c.getString(c.getColumnIndex("OrgSubjectName"));
		OrgSubjectShort     = c.getString(c.getColumnIndex("OrgSubjectShort"));
		OrgTeacherId        = c.getString(c.getColumnIndex("OrgTeacherId"));
		OrgTeacherFirstName = c.getString(c.getColumnIndex("OrgTeacherFirstName"));
		OrgTeacherLastName  = c.getString(c.getColumnIndex("OrgTeacherLastName"));
	}
	
	/**
	 * Returns an empty list if the timetable is marked unpublished or if dt falls on a free day.
	 * Otherwise it returns the lessons for dt's weekday in the order DayNo, LessonNo, SubNo, Id.
	 */
	public static List<TimetableEntry> getTimetable(Context ctx, SQLiteDatabase db, int accountID, Date dt) {
		List<TimetableEntry> result = new ArrayList<TimetableEntry>();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		// bez opublikowanego planu lekcji nie ma czego zwracac

		if (!EDziennikDataDownloader.getInstance().isTimetableNotPublished(ctx))
		{
			// jesli danego dnia wystepuje dzien wolny, to metoda nie powinna zwrocic zadnych wartosci lekcyjnych
            int dayNo = (calendar.get(Calendar.DAY_OF_WEEK)-1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives Monday
            // 1 through Saturday 6 and Sunday 0. Remapping 0 to 7 matches the timetable's Monday=1
            // to Sunday=7 numbering; for example, a Wednesday (4) gives 3.
            if (dayNo == 0)
                dayNo = 7; // niedziela ma numer 0, w planie lekcji numer 7
			if (!Event.isFreeDay(ctx, accountID, dt))
            {
            	// A row qualifies if its Date equals dt exactly. It also qualifies if its
            	// DateFrom–DateTo range covers dt, no row with the same Id is dated dt, and its
            	// Date is not later than the smallest Date among rows with that Id. dt is
            	// truncated to whole seconds, so 1234567 becomes 1234000.
            	String sql = String.format("SELECT *" +
                                "FROM %1$s t1 WHERE AccountId=%2$d AND DayNo=%4$d AND (" +
                                    "Date=%3$d OR DateFrom <= %3$d AND DateTo >= %3$d AND NOT EXISTS (" +
                                        "SELECT t2.Id " +
                                        "FROM %1$s t2 " +
                                        " WHERE t2.AccountId=t1.AccountId AND t2.Id=t1.Id AND t2.Date=%3$d" +
                                    ") AND Date <= (" +
                                    "SELECT MIN(t3.Date) " +
                                    "FROM %1$s t3 " +
                                    " WHERE t3.AccountId=t1.AccountId AND t3.Id=t1.Id" +
                                    ")" +
                                ")" +
                                "ORDER BY DayNo, LessonNo, SubNo, Id",
                        "TimetableView", accountID,dt.getTime() / 1000L * 1000L,dayNo);

            	Cursor c = db.rawQuery(sql, null);
            	// The cursor is closed only inside this null check, after all rows have been
            	// copied.
            	if (c!=null) {
            		if (c.moveToFirst()) {
            			do {
            				TimetableEntry item = new TimetableEntry();
            				item.readFromCursor(c);
            				result.add(item);
            			} 
            			while (c.moveToNext());
            		}
            		c.close();
            	}
            }
		}
    	return result;
    }

	/**
	 * For example, LessonNo 3 and SubjectName "Historia" give "3. Historia".
	 */
	public String get_UI_Header() {
		return String.format("%d. %s",
    			LessonNo,
    			SubjectName);
	}
	
    // podnaglowek: imie i nazwisko nauczyciela
	public String get_UI_Subheader() {
		return String.format("%s %s",
				TeacherFirstName != null ? TeacherFirstName : "",
				TeacherLastName != null ? TeacherLastName : "");
	}
		
    // naglowek kiedy przedmiot jest: zastepstwem, odwolaniem, przeniesieniem
	public String get_UI_Subheader2() {
		String s = null;

		if (this.IsSubstitutionClass == 1)
		{
			if (this.NewDate!=0 || this.NewLessonNo!=0)
			{
				if (this.NewDate!=0)
					return String.format("[przeniesiono na %s lek. %d]", simpleFormatter.format(new java.util.Date(this.NewDate)), this.NewLessonNo);
				else if (this.NewLessonNo!=0)
					return String.format("[przeniesiono na lek. %d]", this.NewLessonNo);
			}
			else if (this.OrgDate!=0 || this.OrgLessonNo!=0)
			{
				if (OrgTeacherId!=null && !OrgTeacherId.equals(TeacherId))
					return String.format("[zastępstwo %s %s->%s %s]",
		    				this.OrgTeacherFirstName, this.OrgTeacherLastName, this.TeacherFirstName, this.TeacherLastName);
				else if (this.OrgDate!=0 && this.OrgDate!=Date)
					return String.format("[przeniesiono z %s lek. %d]", simpleFormatter.format(new java.util.Date(this.OrgDate)), this.OrgLessonNo);
				else if (this.OrgLessonNo!=0)
					return String.format("[przeniesiono z lek. %d]", this.OrgLessonNo);
			}
			
			if (OrgTeacherId!=null && !OrgTeacherId.equals(TeacherId))
				s = String.format("[zastępstwo %s %s->%s %s]",
	    				this.OrgTeacherFirstName, this.OrgTeacherLastName, this.TeacherFirstName, this.TeacherLastName);
			else
				s = "[zastępstwo]";
		}
		else if (this.IsCancelled == 1 && this.IsSubstitutionClass != 1)
		{
			s = "[odwołane]";
		}
		else if (this.VirtualClassName != null)
		{
			s = this.VirtualClassName;
		}
		
		return s;
	}

	/**
	 * Five sample entries for lessons 1 to 5, each with the same lessonNo and subjectId.
	 */
	public static List<TimetableEntry> getTestRecordList() {
		List<TimetableEntry> timetableItems = new ArrayList<TimetableEntry>();
		timetableItems.add(TimetableEntry.getTestRecord(1, 1, 1, "Język polski"));
		timetableItems.add(TimetableEntry.getTestRecord(2, 2, 2, "Język angielski"));
		timetableItems.add(TimetableEntry.getTestRecord(3, 3, 3, "Historia"));
		timetableItems.add(TimetableEntry.getTestRecord(4, 4, 4, "Geografia"));
		timetableItems.add(TimetableEntry.getTestRecord(5, 5, 5, "Biologia"));
		return timetableItems;
	}

	/**
	 * Every sample is marked as both a substitution and cancelled, with NewDate 1.
	 * get_UI_Subheader2 therefore returns the "przeniesiono na" text with lesson 1, for example
	 * "01.01.1970 lek. 1" in a UTC zone.
	 */
	public static TimetableEntry getTestRecord(int id, int lessonNo, int subjectId, String subjectName) {
		TimetableEntry t = new TimetableEntry();
		
		t.Id = id;
		t.AccountId = 1;
		t.Date = 1;
		t.DateFrom = 1;
		t.DateTo = 1;
		t.LessonId = 1;
		t.SubjectId = subjectId;
		t.TeacherId = "";
		t.SubjectName = subjectName;
		t.SubjectShort = "";
		t.TeacherFirstName = "";
		t.TeacherLastName = "";
		t.LessonNo = lessonNo;
		t.SubNo = "";
		// Lesson n starts at (n+8) hours after midnight epoch and lasts 2800 s. For example, n=2
		// gives 36000000 ms, shown as 10:00–10:46 in a UTC zone.
		t.HourFrom = lessonNo*3600*1000 + 8*3600*1000;
		t.HourTo = lessonNo*3600*1000 + 8*3600*1000 + 2800*1000;
		t.IsSubstitutionClass = 1;
		t.IsCancelled = 1;
		t.VirtualClassName = "";

		t.NewDate = 1;
		t.NewLessonNo = 1;
		t.NewHourFrom = 1;
		t.NewHourTo = 1;
		t.NewLessonId = 1;
		t.NewSubjectId = 1;
		t.NewSubjectName = "";
		t.NewSubjectShort = "";
		t.NewTeacherId = "";
		t.NewTeacherFirstName = "";
		t.NewTeacherLastName = "";

		t.OrgDate = 1;
		t.OrgLessonNo = 1;
		t.OrgHourFrom = 1;
		t.OrgHourTo = 1;
		t.OrgLessonId = 1;
		t.OrgSubjectId = 1;
		t.OrgSubjectName = "";
		t.OrgSubjectShort = "";
		t.OrgTeacherId = "";
		t.OrgTeacherFirstName = "";
		t.OrgTeacherLastName = "";
		
		return t;
	}
}
