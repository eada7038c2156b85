/*
 * Reads the lucky number stored for an account, either for an exact date or as the earliest one on
 * or after a date, and formats it as a two-line message with the date and the number.
 */
package pl.lanranor.edziennik.businessobjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LuckyNumber extends DataObject {
	
	public long Date;
	public int LuckyNumber;
	public int AccountId;


    /**
     * With dateEqual false the query matches Date >= filterDate, and because rows are sorted by
     * ascending Date and only the first is read, the nearest upcoming entry is returned. Gives
     * null when no row matches.
     */
    public static LuckyNumber getLuckyNumber(SQLiteDatabase db, int accountID, long filterDate, Boolean dateEqual) throws SQLException {
	    LuckyNumber result = null;
	
	    String sql = String.format("SELECT * FROM %s WHERE AccountId=%d AND Date %s %d ORDER BY Date",
	                                "LuckyNumber",
	                                accountID,
	                                dateEqual ? "=" : ">=",
	                                filterDate);
	
	    final Cursor c = db.rawQuery(sql, null);
	    if (c != null) {
	        if (c.moveToFirst()) {
	            result = new LuckyNumber();
	            result.Date = c.getLong(c.getColumnIndex("Date"));
	            result.LuckyNumber = c.getInt(c.getColumnIndex("LuckyNumber"));
	            result.AccountId = c.getInt(c.getColumnIndex("AccountId"));
	        }
	        c.close();
	    }
	    return result;
	}

	public String getMessageBoxText()
	{
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		return String.format("Data: %s\nNumer: %d", dateFormatter.format(new java.util.Date(this.Date)), this.LuckyNumber);
	}
}
