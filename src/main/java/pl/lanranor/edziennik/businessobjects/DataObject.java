/*
 * Holds the column-name constants and static SQL helpers shared by the record classes: marking one
 * or all rows of a table as read, and counting rows under a WHERE clause passed in as text.
 * getFullName joins a first and last name, coping with either one being null.
 */
package pl.lanranor.edziennik.businessobjects;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import pl.lanranor.edziennik.datamodel.DbHelper;

public abstract class DataObject {
	public static String FIELD_IS_VISITED = "IsVisited";
	public static String FIELD_ID = "Id";
	public static String FIELD_ACCOUNT_ID = "AccountId";
	public static String FIELD_SUBJECT_ID = "SubjectId";
	public static String FIELD_DATE = "Date";
		
	public static void markAsRead(Context ctx, String tableName, int id, int accountID) {
		// Marks a single row, matched by both account and id, as read.
		String sql = "UPDATE " + tableName + " SET " + FIELD_IS_VISITED + "=1 WHERE " + FIELD_ACCOUNT_ID + "=" + accountID + " \tAND " + FIELD_ID + "=" + id;
		DbHelper.getWritableDatabase(ctx).execSQL(sql);
	}
	public static void markAllAsRead(Context ctx, String tableName, int accountID, Date dt) {
		String s = "UPDATE " + tableName + " SET " + FIELD_IS_VISITED + "=1 WHERE " + FIELD_ACCOUNT_ID + "=" + accountID + (dt != null ? " AND " + FIELD_DATE + "=" + dt.getTime() : "");
		DbHelper.getWritableDatabase(ctx).execSQL(s);		
	}
	
	public static long getRecordsCount(Context ctx, String tableName, String whereStmt) {
		int result = 0;
		// A null whereStmt counts every row of the table.
		String query = String.format("SELECT COUNT(*) FROM %s %s", tableName, whereStmt != null ? "WHERE " + whereStmt : "");
		Cursor cursor = DbHelper.getReadableDatabase(ctx).rawQuery(query, null);
		if (cursor != null) {
		  if (cursor.moveToFirst()) {
			  // Stays 0 when the query returns no row.
			  result = cursor.getInt(0);
		  }
		  cursor.close();
		}
		return result;
	}
	
	/**
	 * Joins both names with a space; when one is null the other is returned alone, and when both
	 * are null the result is an empty string.
	 */
	public String getFullName(String firstName, String lastName) {
		if (firstName != null && lastName != null) {
			firstName += " " + lastName;
		} else if (firstName == null) {
			if (lastName != null) firstName = lastName;
			else firstName = "";
		}
		return firstName;
	}
}
