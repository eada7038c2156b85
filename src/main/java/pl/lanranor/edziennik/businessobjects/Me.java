/*
 * Loads the signed-in user's own record for an account from the Me table and builds a display name
 * from whichever name parts are present.
 */
package pl.lanranor.edziennik.businessobjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class Me extends DataObject {
	
	public String Id;
	public int GroupId;
	public String FirstName;
	public String LastName;
	public String Email;

	
	/**
	 * Only the first row for the account is read, and null is returned when there is none.
	 */
	public static Me getMeRecord(SQLiteDatabase db, int accountID) throws SQLException {
		Me result = null;
	
		String sql = String.format("SELECT * FROM Me WHERE AccountId=%d", accountID);
		final Cursor c = db.rawQuery(sql, null);
	
		if (c != null) {
			if (c.moveToFirst()) {
				result = new Me();
				result.Id = c.getString(c.getColumnIndex("Id"));
				result.GroupId = c.getInt(c.getColumnIndex("GroupId"));
				result.FirstName = c.getString(c.getColumnIndex("FirstName"));
				result.LastName = c.getString(c.getColumnIndex("LastName"));
				// The column is spelled "EMail" in the table, unlike the field name.
				result.Email = c.getString(c.getColumnIndex("EMail"));
			}
			c.close();
		}
		return result;
	}

	
	/**
	 * Joins both names with one space when both are set, otherwise gives whichever one exists, and
	 * "" when neither does.
	 */
	@Override public String toString() {
		return (this.FirstName != null && this.LastName != null)
				              ? this.FirstName + " " + this.LastName
				              : (this.FirstName != null)
				              	  ? this.FirstName
				              	  : (this.LastName != null)
				              	  	  ? this.LastName
				              	  	  : "";
	}
}
