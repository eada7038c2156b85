/*
 * Maps rows of the "Subject" table to Subject objects using raw SQL and the shared readFromCursor.
 * getSubject returns a single row or null. getSubjects returns two groups joined in a fixed order.
 * NotVisitedCounter and GradesDate are never filled by these queries, so they keep their defaults
 * unless other code sets them.
 */
package pl.lanranor.edziennik.businessobjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.lanranor.edziennik.datamodel.ColumnNames;

/**
 * Klasa reprezentująca przedmiot
 */
public class Subject extends DataObject {
	public int Id;
	public int AccountId;
	public String Name;
	public String Short;
	public int No;
	public int DescGradeCategoryId;
	public int IsExtracurricular;
	public int IsBlockLesson;
	public int NotVisitedCounter;
	public long GradesDate;
	
	/**
	 * Copies the table columns by name. The cursor must be positioned on a row and must contain
	 * every named column.
	 */
	private void readFromCursor(Cursor c) {
		Id	            	= c.getInt(c.getColumnIndex("Id"));
		AccountId			= c.getInt(c.getColumnIndex("AccountId"));
		Name	           	= c.getString(c.getColumnIndex("Name"));  	
		Short	           	= c.getString(c.getColumnIndex("Short"));
		No          		= c.getInt(c.getColumnIndex("No"));
		DescGradeCategoryId = c.getInt(c.getColumnIndex("DescGradeCategoryId"));
		IsExtracurricular   = c.getInt(c.getColumnIndex("IsExtracurricular"));
		IsBlockLesson   	= c.getInt(c.getColumnIndex("IsBlockLesson"));
	}
	
	/**
	 * Returns null when no row matches the account and Id pair.
	 */
	public static Subject getSubject(SQLiteDatabase db, int accountID, int subjectID) {
		Subject result = null;
		String sql = String.format("SELECT * FROM %s WHERE AccountId=%d AND Id=%d",
				"Subject", accountID, subjectID);
		Cursor c = db.rawQuery(sql, null);
		if (c!=null)
		{	if (c.moveToFirst())
			{
				result = new Subject();
				result.readFromCursor(c);
			}
		}
		c.close();
		return result;
	}
	
	/**
	 * First adds subjects with positive Ids, sorted by Name, then appends those with negative Ids,
	 * sorted by Id descending. Block lessons (IsBlockLesson=1) are left out of both groups, and Id
	 * 0 never appears. Example: rows 5 "Biologia", 3 "Angielski", -1 and -2 come back as 3, 5, -1,
	 * -2.
	 */
	public static List<Subject> getSubjects(SQLiteDatabase db, int accountID) throws SQLException {
		List<Subject> result = new ArrayList<Subject>();
		String sql = String.format("SELECT * FROM %s WHERE AccountId=%d AND Id > 0 AND IsBlockLesson<>1 ORDER BY Name",
				"Subject", accountID); 
		Cursor c = db.rawQuery(sql, null);
		if (c!=null)
		{	if (c.moveToFirst())
			{
				do {
					Subject item = new Subject();
					item.readFromCursor(c);
					result.add(item);
				} 
				while (c.moveToNext());
			}
		}
		c.close();

		// The row whose Id equals DESC_GRADES_SUBJECT_ID is included only if some row of the
		// account has a non-null DescGradeCategoryId. Every other negative Id is included without
		// that check.
		sql = String.format("SELECT * FROM %1$s WHERE AccountId=%2$d AND Id < 0 AND IsBlockLesson<>1 AND (Id <> %3$d "
				+ " OR EXISTS(SELECT DescGradeCategoryId FROM %1$s WHERE AccountId=%2$d AND DescGradeCategoryId IS NOT NULL)) ORDER BY Id DESC",
				"Subject", accountID, ColumnNames.Subject.DESC_GRADES_SUBJECT_ID); 
		c = db.rawQuery(sql, null);
		if (c!=null)
		{	if (c.moveToFirst())
			{
				do {
					Subject item = new Subject();
					item.readFromCursor(c);
					result.add(item);
				} 
				while (c.moveToNext());
			}
		}
		c.close();
		
		return result;
	}

}
