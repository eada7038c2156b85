/*
 * Event represents one school event of an account, such as a parents' meeting, homework, a free
 * day, an absence or a lesson substitution, along with the subject, teacher and category names
 * shown beside it. Static methods query the Event table and EventView through DataTable and
 * SQLiteDatabase. They count unvisited events, list the dates and months that have events, load a
 * day's events and decide whether a day is free. getEvents fills every field of an instance. The
 * get_UI_* methods and getMessageBoxText read those fields to build Polish display text.
 * setAsVisited and markAllAsRead write the IsVisited flag. isAssignedTo matches a loaded event
 * against a TimetableEntry.
 */
package pl.lanranor.edziennik.businessobjects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.datamodel.ColumnNames;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DataTable.Function;
import pl.lanranor.edziennik.datamodel.DataTable.Operator;
import pl.lanranor.edziennik.datamodel.DbHelper;

/**
 * Fields are public and named after the columns that getEvents reads. The instances returned by
 * getDistinctDates set only AccountId and DateFrom.
 */
public class Event extends DataObject
{
	/**
	 * Filled from the accountID argument of the query, not from a column.
	 */
	public long AccountId;
	public long Id;
	/**
	 * Compared against the ColumnNames.Event.EventType constants, which choose the header,
	 * subheader, message-box and free-day branches.
	 */
	public int EventType;
	public String Name;
	public String Content;
	public long CategoryId;
	public Date DateFrom;
	public Date DateTo;
	/**
	 * A LessonTo of 0 marks a single lesson. get_UI_Lesson, get_UI_Subheader and isAssignedTo all
	 * branch on it.
	 */
	public int LessonFrom;
	public int LessonTo;
	/**
	 * These are time-of-day values held in Date objects. isAssignedTo treats a null value or a
	 * getTime() of 0 or less as having no time.
	 */
	public Date TimeFrom;
	public Date TimeTo;
	public Date AddDate;
	public long ClassId;
	public long VirtualClassId;
	public String Room;
	public Date OrgDate;
	public int OrgLessonNo;
	/**
	 * A substitution checks IsCancelled before IsShifted, so the cancelled wording wins when both
	 * flags are set.
	 */
	public boolean IsCancelled;
	public boolean IsShifted;
	/**
	 * Local copy of the read flag. setAsVisited flips it first so that later calls on the same
	 * instance do nothing.
	 */
	public boolean IsVisited;
	
	public boolean IsAssignedToTimetabel = false;
	
    /**
     * Category_Name and the fields below come from joined columns that exist only in EventView, so
     * objects built from the bare Event table leave them null or 0.
     */
    public String Category_Name;

    public int Subject_Id;
    public String Subject_Name;
    public String Subject_Short;
    public int Subject_No;
    public boolean Subject_IsExtracurricular;
    public boolean Subject_IsBlockLesson;
    public String Teacher_FirstName;
    public String Teacher_LastName;
    
    public String OrgSubject_Name;
    public String OrgSubject_Short;
    public int OrgSubject_No;
    public boolean OrgSubject_IsExtracurricular;
    public boolean OrgSubject_IsBlockLesson;
    public String OrgTeacher_FirstName;
    public String OrgTeacher_LastName;

    /**
     * A per-instance formatter, so instances never share one SimpleDateFormat, which keeps
     * internal state while formatting.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat
					displayFormatter	= new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		
    /**
     * Homework is titled by its category; unknown types fall back to Name and can return null.
     */
    public String get_UI_Header() {
    	String header;
        switch (EventType)
        {
            case ColumnNames.Event.EventType.PARENT_TEACHER_CONFERENCE: // parents' meeting
                header = "Wywiadówka";
                break;
            case ColumnNames.Event.EventType.HOMEWORK: // homework or test, named by its category
                header = Category_Name;
                break;
            case ColumnNames.Event.EventType.SCHOOL_FREE_DAYS: // school free day
                header = "Dzień wolny szkoły";
                break;
            case ColumnNames.Event.EventType.TEACHER_FREE_DAYS: // teacher absence
                header = "Nieobecność nauczyciela";
                break;
            case ColumnNames.Event.EventType.CLASS_FREE_DAYS: // class absence
                header = "Nieobecność klasy";
                break;
            case ColumnNames.Event.EventType.SUBSTITUTION: // lesson change: cancelled, shifted or substituted
                header = IsCancelled ? "Zajęcia odwołane" : IsShifted ? "Przesunięcie" : "Zastępstwo";
                break;
            default:
                header = Name;
                break;
        }
        return header;
    }
    
    /**
     * The second display line depends on the type. Missing teacher or subject parts become empty
     * strings, so the text never contains "null".
     */
    public String get_UI_Subheader() {
    	String subheader;
        switch (EventType)
        {
            case ColumnNames.Event.EventType.PARENT_TEACHER_CONFERENCE:
            	subheader = String.format("Nazwa: %s\nTematyka: %s", Name, Content);
            	break;
            case ColumnNames.Event.EventType.HOMEWORK:
            	subheader = Content;
                break;
            case ColumnNames.Event.EventType.SCHOOL_FREE_DAYS:
            	subheader = Name;
            	break;
            case ColumnNames.Event.EventType.TEACHER_FREE_DAYS:
            	// If both names are null, the result is a single space.
            	subheader = String.format("%s %s", Teacher_FirstName!=null ? Teacher_FirstName : "", Teacher_LastName!=null ? Teacher_LastName : "");
            	break;
            case ColumnNames.Event.EventType.CLASS_FREE_DAYS:
            	// An empty or null Name falls back to the category name.
            	subheader = Name!=null && !Name.isEmpty() ? Name : Category_Name;
            	break;
            case ColumnNames.Event.EventType.SUBSTITUTION:
            	// The range form is used only when the lessons differ and LessonTo is set. For
            	// example, LessonFrom 3 and LessonTo 5 give "Lekcje 3-5 …", while 3 and 0, or 3
            	// and 3, give "Lekcja 3 …". The spacing comes from the trailing spaces appended to
            	// each non-null part.
            	if (LessonFrom != LessonTo && LessonTo!=0)
            		subheader = String.format("Lekcje %d-%d  %s %s  %s", 
            				LessonFrom,
            				LessonTo,
            				Teacher_FirstName!=null ? Teacher_FirstName+" " : "",
            				Teacher_LastName!=null ? Teacher_LastName+"  " : "",
                    		Subject_Name!=null && !Subject_Name.isEmpty() ? Subject_Name : "");
            	else
            		subheader = String.format("Lekcja %d  %s%s%s", 
            				LessonFrom,
            				Teacher_FirstName!=null ? Teacher_FirstName+" " : "",
            				Teacher_LastName!=null ? Teacher_LastName+"  " : "",
                    		Subject_Name!=null && !Subject_Name.isEmpty() ? Subject_Name : "");
                break;
            default:
                subheader = Name;
                break;
        }
        return subheader;
    }
    
    /**
     * Unlike the subheader, this checks only LessonTo>0, so lessons 2 and 2 give "Lekcje 2-2".
     * When both values are 0 the result is an empty string, which getMessageBoxText skips.
     */
    public String get_UI_Lesson()
    {
    	if (LessonTo>0) return String.format("Lekcje %d-%d", LessonFrom, LessonTo);
    	else if (LessonFrom > 0) return String.format("Lekcja %d", LessonFrom);
    	else return "";
    }
    
    public String get_UI_Hours()
    {
    	// A new formatter is made on each call, so the shared displayFormatter keeps its date
    	// pattern.
    	SimpleDateFormat hoursFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());        	
    	if (TimeTo != null) return String.format("Godzina: %s - %s", hoursFormatter.format(TimeFrom), hoursFormatter.format(TimeTo));
    	else if (TimeFrom != null) return String.format("Godzina %s", hoursFormatter.format(TimeFrom));
    	else return "";
    }
    
    public String get_UI_DatePeriod()
    {
    	// Dates are compared by millisecond value, so equal dates print once as "dd.MM.yyyy".
    	// Differing dates print as two dates joined by "-", and a null DateTo prints DateFrom
    	// alone.
    	if (DateFrom != null && DateTo != null && DateFrom.getTime() != DateTo.getTime())
    		return new StringBuilder(displayFormatter.format(DateFrom)).append("-").append(displayFormatter.format(DateTo)).toString();
    	else if (DateFrom != null)
    		return displayFormatter.format(DateFrom);
    	else
    		return "";
    }
    
    /**
     * Builds the detail dialog text in this order: a category line, a blank line, the optional
     * lesson, hours and room lines, one more blank line if any of those appeared, the subheader,
     * and for homework an author line.
     */
    public String getMessageBoxText()
    {
    	String result = "Kategoria: "+get_UI_Header()+"\n\n"; 
        boolean needsLF = false;
        // A substitution skips the lesson line because its subheader already begins with the
        // lesson numbers.
        if (EventType != ColumnNames.Event.EventType.SUBSTITUTION)
        {   
            String tmp = get_UI_Lesson();
            if (tmp!=null && tmp.length()>0) { result += tmp + "\n"; needsLF=true; }
        }
        String tmp = get_UI_Hours();
        if (tmp!=null && tmp.length()>0) { result += tmp + "\n"; needsLF=true; }

        if (Room != null && Room.length()>0) { result+="Sala "+Room+"\n"; needsLF=true; }
        // needsLF makes sure the blank line separating details from the subheader appears only
        // when a detail line was written.
        if (needsLF) result+= "\n";
        result += get_UI_Subheader();
        
        // The author line is added only when at least one teacher name is non-empty.
        if (EventType == ColumnNames.Event.EventType.HOMEWORK && ((Teacher_FirstName!=null && !Teacher_FirstName.isEmpty()) || (Teacher_LastName!=null && !Teacher_LastName.isEmpty())))
        	result += String.format("\n\nDodał: %s %s", Teacher_FirstName!=null ? Teacher_FirstName : "", Teacher_LastName!=null ? Teacher_LastName : "");
        
        return result;
    }
    
	/**
	 * Returns true only on the call that changes the event from unvisited to visited. The field is
	 * set before the write is handed to DbHelper, so the result reflects only the in-memory
	 * change.
	 */
	public boolean setAsVisited(Context ctx)
	{
		boolean result = true;
		
		if (!IsVisited)
		{
			IsVisited = true;
			SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
			
			// The row is passed as table name, account, id as text and event type, together with
			// the new value true.
			DbHelper.setIsVisitedInBackground(db, "Event", AccountId, Long.toString(Id), "EventType", EventType, true);
		}
		else
			result = false;
		return result;
	}

	
	/**
	 * Counts the unvisited events of an account. With dt, it counts events whose range covers dt,
	 * or one-day events starting on dt. Without dt, it counts events starting today or later.
	 */
	public static long getNewItemsCount(Context ctx, int accountID, Date dt)
	{
		SQLiteDatabase db = DbHelper.getReadableDatabase(ctx);
		long result = 0;

		DataTable table = DataTable.from(db, "Event");
		table.where("AccountId", Operator.EQUAL, accountID)
			.and("IsVisited", Operator.EQUAL, false);
		if (dt != null)
			table.andOpenBracket("DateFrom", Operator.LESS_OR_EQUAL, dt).and("DateTo", Operator.GREATER_OR_EQUAL, dt).or("DateFrom", Operator.EQUAL, dt).and("DateTo", Operator.IS_NULL, dt).closeBracket();
		else
			table.and("DateFrom", Operator.GREATER_OR_EQUAL, AppHelper.getToday());
		
		// Only the row count is selected. If no row comes back, the result stays 0.
		if (table.select(new String[]{Function.countRows()}).moveToFirst())
			result = table.getFieldAsLong(0);
		table.close();

		return result;
	}
		
	/**
	 * Returns one placeholder Event per DateFrom value from today onward, ordered by DateFrom.
	 * Only AccountId and DateFrom are set. The true passed to select is what makes the values
	 * distinct.
	 */
	public static List<Event> getDistinctDates(Context ctx, int accountID) throws SQLException
	{
		SQLiteDatabase db = DbHelper.getReadableDatabase(ctx);
		List<Event> events = new ArrayList<Event>();
		
		DataTable table = DataTable.from(db, "Event");
		table.where("AccountId", Operator.EQUAL, accountID)
			 .and("DateFrom", Operator.GREATER_OR_EQUAL, AppHelper.getToday())
			 .orderBy(false, "DateFrom")
			 .select(true, "DateFrom");
		
		while (table.moveToNext())
		{
			Event newEvent = new Event();
			newEvent.AccountId = accountID;
			newEvent.DateFrom = table.getFieldAsDate("DateFrom");
			events.add(newEvent);
		}
		table.close();
		
		return events;
	}
	
	/**
	 * Loads the full events of one day from EventView, using the same date-range filter as
	 * getNewItemsCount. Each row is copied column by column into the field of the same name, so
	 * renaming a view column requires renaming the matching read here.
	 */
	public static List<Event> getEvents(Context ctx, int accountID, Date dt) throws SQLException
	{
		SQLiteDatabase db = DbHelper.getReadableDatabase(ctx);
		List<Event> events = new ArrayList<Event>();
		
		DataTable table = DataTable.from(db, "EventView");
		table.where("AccountId", Operator.EQUAL, accountID)
			 .andOpenBracket("DateFrom", Operator.LESS_OR_EQUAL, dt).and("DateTo", Operator.GREATER_OR_EQUAL, dt).or("DateFrom", Operator.EQUAL, dt).and("DateTo", Operator.IS_NULL, dt).closeBracket()
			 .orderBy(false, "DateFrom")
			 .select();
		
		while (table.moveToNext())
		{
			Event newEvent = new Event();

			newEvent.AccountId = accountID;
		    newEvent.Id = table.getFieldAsLong("Id");
		    newEvent.EventType = table.getFieldAsInt("EventType");
		    newEvent.Name = table.getFieldAsString("Name");
		    newEvent.Content = table.getFieldAsString("Content");
		    newEvent.CategoryId = table.getFieldAsLong("CategoryId");
		    newEvent.DateFrom = table.getFieldAsDate("DateFrom");
		    newEvent.DateTo = table.getFieldAsDate("DateTo");
		    newEvent.LessonFrom = table.getFieldAsInt("LessonFrom");
		    newEvent.LessonTo = table.getFieldAsInt("LessonTo");
		    newEvent.TimeFrom = table.getFieldAsDate("TimeFrom");
		    newEvent.TimeTo = table.getFieldAsDate("TimeTo");
		    newEvent.AddDate = table.getFieldAsDate("AddDate");
		    newEvent.ClassId = table.getFieldAsLong("ClassId");
		    newEvent.VirtualClassId = table.getFieldAsLong("VirtualClassId");
		    newEvent.Room = table.getFieldAsString("Room");
		    newEvent.OrgDate = table.getFieldAsDate("OrgDate");
		    newEvent.OrgLessonNo = table.getFieldAsInt("OrgLessonNo");
		    newEvent.IsCancelled = table.getFieldAsBoolean("IsCancelled");
		    newEvent.IsShifted = table.getFieldAsBoolean("IsShifted");
		    newEvent.IsVisited = table.getFieldAsBoolean("IsVisited");
	        newEvent.Category_Name = table.getFieldAsString("Category_Name");
	        newEvent.Subject_Id = table.getFieldAsInt("Subject_Id");
	        newEvent.Subject_Name = table.getFieldAsString("Subject_Name");
	        newEvent.Subject_Short = table.getFieldAsString("Subject_Short");
	        newEvent.Subject_No = table.getFieldAsInt("Subject_No");
	        newEvent.Subject_IsExtracurricular = table.getFieldAsBoolean("Subject_IsExtracurricular");
	        newEvent.Subject_IsBlockLesson = table.getFieldAsBoolean("Subject_IsBlockLesson");
	        newEvent.Teacher_FirstName = table.getFieldAsString("Teacher_FirstName");
	        newEvent.Teacher_LastName = table.getFieldAsString("Teacher_LastName");	        
	        newEvent.OrgSubject_Name = table.getFieldAsString("OrgSubject_Name");
	        newEvent.OrgSubject_Short = table.getFieldAsString("OrgSubject_Short");
	        newEvent.OrgSubject_No = table.getFieldAsInt("OrgSubject_No");
	        newEvent.OrgSubject_IsExtracurricular = table.getFieldAsBoolean("OrgSubject_IsExtracurricular");
	        newEvent.OrgSubject_IsBlockLesson = table.getFieldAsBoolean("OrgSubject_IsBlockLesson");
	        newEvent.OrgTeacher_FirstName = table.getFieldAsString("OrgTeacher_FirstName");
	        newEvent.OrgTeacher_LastName = table.getFieldAsString("OrgTeacher_LastName");
			
			events.add(newEvent);
		}
		table.close();
		
		return events;
	}

	
	/**
	 * A day is free when it has a school free day or a class absence not tied to a virtual class,
	 * meaning VirtualClassId is 0 or less. A query failure returns false, so the day is then
	 * treated as a normal school day.
	 */
	public static Boolean isFreeDay(Context ctx, int accountID, Date dt)
	{
		List<Event> events;
		try
		{
			events = getEvents(ctx, accountID, dt);
		} catch (SQLException e)
		{
			return false;
		}
		// a school free day, or an absence of the whole (non-virtual) class
		for (Event event : events)
			if (event.EventType == ColumnNames.Event.EventType.SCHOOL_FREE_DAYS || (event.EventType == ColumnNames.Event.EventType.CLASS_FREE_DAYS && event.VirtualClassId <= 0))
				return true;
	
		return false;
	}
	
    /**
     * Chooses the Polish plural form. Tracing the code: 0 gives "brak wydarzeń", 1 gives "1
     * wydarzenie", and 5 through 20 give "wydarzeń". For other counts, a last digit of 2 to 4
     * gives "wydarzenia", so 3 and 22 both take it, while anything else takes "wydarzeń", such as
     * 21 or 25.
     */
    public static String getQuantityText(int count)
    {
    	return
			count == 0 ?
				"brak wydarzeń" :
			count == 1 ?
				"1 wydarzenie" :
			count>=5 && count<21 ?
					new StringBuilder(Integer.toString(count)).append(" wydarzeń").toString():
			count % 10 >= 2 && count % 10 < 5 ?
					new StringBuilder(Integer.toString(count)).append(" wydarzenia").toString():
					new StringBuilder(Integer.toString(count)).append(" wydarzeń").toString();
    }

	/**
	 * Marks events as read and then runs onCompletedCallback. A running download only triggers a
	 * warning toast and does not stop the update.
	 */
	public static void markAllAsRead(Context ctx, int accountID, Date dt, Runnable onCompletedCallback)
	{
		if (EDziennikDataDownloader.getInstance().isDownloadInProgress())
			Toast.makeText(ctx, "Trwa pobieranie, dlatego zmiana danych może nastąpić z opóźnieniem.", Toast.LENGTH_LONG).show();
		
		SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
		// With dt only the events starting that day are marked.
		if (dt != null) {
			// Matches DateFrom by exact equality to dt.getTime(), so dt must equal the stored
			// milliseconds exactly. The callback then runs at once on the caller's thread.
			db.execSQL("UPDATE Event SET IsVisited=1 WHERE AccountId=? AND DateFrom=?", new Object[] {accountID, dt.getTime()});
			onCompletedCallback.run();
		} else
			DbHelper.setIsVisitedForAllInBackground(db, "Event", accountID, true, onCompletedCallback);
	}

	/**
	 * Returns months encoded as year*100+month, for example year*100+10 for October, so the values
	 * sort numerically. The current month is always the first entry, even when it has no events.
	 */
	public static ArrayList<Integer> getMonths(Context ctx, int accountID)
	{
		ArrayList<Integer> result = new ArrayList<Integer>();

		List<Event> dinstinctDates;
		try
		{
			dinstinctDates = Event.getDistinctDates(ctx, accountID);
		} catch (SQLException e)
		{
			// On failure the list holds only the current month.
			dinstinctDates = new ArrayList<Event>();
			e.printStackTrace();
		}
		
		Calendar cal = Calendar.getInstance();
        cal.setTime(AppHelper.getToday());
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        result.add(year*100 + month);
        
        // Months are added in the order the dates are returned. The contains check stops
        // duplicates when several dates fall in the same month.
        for (Event event : dinstinctDates)
			if (event.DateFrom.getTime() >= AppHelper.getToday().getTime())
			{
				cal.setTime(event.DateFrom);
	            month = cal.get(Calendar.MONTH)+1;
	            year = cal.get(Calendar.YEAR);
	            if (!result.contains(year*100 + month))
	            	result.add(year*100 + month);
			}
		return result;
	}
	
	/**
	 * An event belongs to a timetable slot when the subjects match, or when the event has no
	 * subject (Subject_Id 0 or less), and when its time or lessons fall in the slot. If the slot
	 * has no hours, lesson numbers alone decide.
	 */
	public boolean isAssignedTo(TimetableEntry tt)
	{
		boolean result = false;
		
		if (tt != null && (Subject_Id <=0 || Subject_Id == tt.SubjectId)) 
		{
			if (tt.HourFrom>0 && tt.HourTo>0)
			{
				if (TimeFrom != null && TimeTo != null && TimeFrom.getTime()>0 && TimeTo.getTime()>0)
				{
					// There are three overlap cases: the event starts inside the slot, ends inside
					// it, or spans it. For example, with slot hours 100 and 200, an event from 150
					// to 250 matches on its start and one from 50 to 250 matches by spanning. The
					// comparison mixes Date milliseconds with HourFrom and HourTo, so both must be
					// on the same scale.
					if (TimeFrom.getTime()>=tt.HourFrom && TimeFrom.getTime()<tt.HourTo
							|| TimeTo.getTime()>tt.HourFrom && TimeTo.getTime()<=tt.HourTo
							|| TimeFrom.getTime()<tt.HourFrom && TimeTo.getTime()>tt.HourTo)
						result = true;
				}
				else if (TimeFrom != null && TimeFrom.getTime()>0)
				{
					if (TimeFrom.getTime()>=tt.HourFrom && TimeFrom.getTime()<tt.HourTo)
						result = true;
				}
				else
				{
					// With no usable time, lessons decide. A range such as 3-5 includes lesson 4,
					// and a single lesson must equal LessonNo.
					if (LessonTo>0)
					{
						if (LessonFrom<=tt.LessonNo && LessonTo>=tt.LessonNo)
							result = true;
					}
					else 
					{
						if (LessonFrom == tt.LessonNo)
							result = true;
					}
				}
			}
			else
			{
				if (LessonTo>0)
				{
					if (LessonFrom<=tt.LessonNo && LessonTo>=tt.LessonNo)
						result = true;
				}
				else 
				{
					if (LessonFrom == tt.LessonNo)
						result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds three fixed sample events of type 1 without touching the database.
	 */
	public static List<Event> getTestRecordList() throws ParseException
	{
		List<Event> items = new ArrayList<Event>();
	
		items.add(getTestRecord(1001, 1, 1, 1, "event cat.1", "event name 1", "Wielki event 1"));
		items.add(getTestRecord(1003, 3, 3, 4, "event cat.2", "event name 2", "Wielki event 2"));
		items.add(getTestRecord(1005, 5, 7, 7, "event cat.3", "event name 3", "Wielki event 3"));

		return items;
	}

	public static Event getTestRecord(int id, int subjectId, int lessonFrom, int lessonTo, String category, String name, String content) throws ParseException
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

		Event t = new Event();
		t.AccountId = 1;
		t.Id = id;
		t.EventType = 1;
		t.Name = name;
		t.Content = content;
		t.CategoryId = 1;
		t.DateFrom = null;
		t.DateTo = null;
		// The hours come from lessonFrom. For example, lessonFrom 3 gives 11:00 to 13:00, parsed
		// in the US locale, so the resulting Date carries only a time of day.
		t.TimeFrom = dateFormat.parse(String.format("%02d:00", lessonFrom+8));
		t.TimeTo = dateFormat.parse(String.format("%02d:00", lessonFrom+10));
		t.AddDate = null;
		t.ClassId = 1;
		t.VirtualClassId = 1;
		t.Room = "";
		t.OrgDate = null;
		t.OrgLessonNo = 1;
		t.IsCancelled = false;
		t.IsShifted = false;
		t.IsVisited = false;
		t.Category_Name = category;
		t.Subject_Name = "";
		t.Subject_Short = "";
		t.Subject_No = 1;
		t.Subject_IsExtracurricular = false;
		t.Subject_IsBlockLesson = false;
		t.Teacher_FirstName = "";
		t.Teacher_LastName = "";
		t.OrgSubject_Name = "";
		t.OrgSubject_Short = "";
		t.OrgSubject_No = 1;
		t.OrgSubject_IsExtracurricular = false;
		t.OrgSubject_IsBlockLesson = false;
		t.OrgTeacher_FirstName = "";
		t.OrgTeacher_LastName = "";
		
		return t;
	}
}
