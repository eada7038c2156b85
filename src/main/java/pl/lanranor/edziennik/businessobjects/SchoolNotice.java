/*
 * Reads and updates school notices stored for an account in the local SQLite table "SchoolNotice",
 * using DataTable as the query builder and DbHelper for database handles and background writes.
 * getDistinctDates lists the StartDate values for an account. getSchoolNotices loads full notices
 * for one such date by exact equality, so it fits with the values getDistinctDates returns.
 * getNewItemsCount counts rows whose IsVisited is false. setAsVisited and markAllAsRead set that
 * flag, for one notice or for the whole account.
 */
package pl.lanranor.edziennik.businessobjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class SchoolNotice extends DataObject {
	public long Id;
	public long AccountId;
	public Date StartDate;
	public Date EndDate;
	public String Subject;
    public String Content;
	public String AddedById;
	public String AddedBy_FirstName;
	public String AddedBy_LastName;
	public boolean IsVisited;

	@Override
	public String toString() {
		return "SchoolNotice [id=" + Id + "]";
	}
	
	/**
	 * Produces the dialog text: the publish date as dd.MM.yyyy, then the author's names with null
	 * turned into empty strings, then a blank line and Content. StartDate must be non-null because
	 * it is formatted. A null Content prints as "null" through %s.
	 */
	public String getMessageBoxText() {
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return String.format("Data publikacji: %s\nDodał: %s %s\n\n%s",
                simpleFormatter.format(StartDate),
                AddedBy_FirstName!=null?AddedBy_FirstName:"", AddedBy_LastName!=null?AddedBy_LastName:"",
                Content
        );
	}
	
	/**
	 * The in-memory flag is flipped before the background write is requested, so a second call on
	 * the same object issues no second write. The return value is true in every case.
	 */
	public boolean setAsVisited(Context ctx) {
		if (!IsVisited) {
			IsVisited = true;
			SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
			DbHelper.setIsVisitedInBackground(db, "SchoolNotice", AccountId, Long.toString(Id), null, 0, true);
		}
		return IsVisited;
	}
	
	/**
	 * Counts the account's rows whose IsVisited is false. A non-null dt also restricts the count
	 * to rows whose StartDate equals dt exactly; a null dt counts across all dates. If the count
	 * query returns no row, the result stays 0.
	 */
	public static long getNewItemsCount(Context ctx, int accountID, Date dt) {
		SQLiteDatabase db = DbHelper.getReadableDatabase(ctx);
		DataTable table = DataTable.from(db, "SchoolNotice");
		table.where("AccountId", DataTable.Operator.EQUAL, accountID)
		.and("IsVisited", DataTable.Operator.EQUAL, false);
		if (dt!=null)
			table.and("StartDate", DataTable.Operator.EQUAL, dt);
        long count = 0;
		if (table.select(DataTable.Function.countRows()).moveToFirst())
			count = table.getFieldAsLong(0);
		table.close();
		return count;
	}
	
	/**
	 * Each returned object carries only AccountId and StartDate, one per value selected from
	 * StartDate. Id, Subject, Content and the other fields keep their defaults, such as Id 0 and
	 * IsVisited false.
	 */
	public static List<SchoolNotice> getDistinctDates(Context ctx, int accountID) throws SQLException {
		SQLiteDatabase db = DbHelper.getReadableDatabase(ctx);
		List<SchoolNotice> notices = new ArrayList<SchoolNotice>();
		DataTable table = DataTable.from(db, "SchoolNotice");
		table.where("AccountId", DataTable.Operator.EQUAL, accountID)
		.orderBy(true, "StartDate");
		table.select(true, "StartDate");
		
		while (table.moveToNext())
		{
			SchoolNotice newNotice = new SchoolNotice();
			newNotice.AccountId = accountID;
			newNotice.StartDate = table.getFieldAsDate("StartDate");
			notices.add(newNotice);
		}
		table.close();
		return notices;
	}
	
	/**
	 * The left join keeps notices whose AddedById has no matching User row; their names come back
	 * null and getMessageBoxText shows them as empty. The where columns are prefixed with the
	 * table name because both joined tables have an AccountId column.
	 */
	public static List<SchoolNotice> getSchoolNotices(Context ctx, int accountID, Date dt) throws SQLException {
		SQLiteDatabase db = DbHelper.getReadableDatabase(ctx);
		List<SchoolNotice> notices = new ArrayList<SchoolNotice>();
		DataTable table = DataTable.from(db, "SchoolNotice");
		table.leftJoin("User", new String[] { "Id", "AccountId" }, new String[] { "AddedById", "AccountId" });
		table.where("SchoolNotice.AccountId", DataTable.Operator.EQUAL, accountID)
		        .and("SchoolNotice.StartDate", DataTable.Operator.EQUAL, dt);
		table.select("SchoolNotice.*", "User.FirstName", "User.LastName");
		while (table.moveToNext()) {
			SchoolNotice newNotice = new SchoolNotice();
			newNotice.AccountId = accountID;
			newNotice.Id = table.getFieldAsLong("Id");
			newNotice.StartDate = table.getFieldAsDate("StartDate");
			newNotice.EndDate = table.getFieldAsDate("EndDate");
			newNotice.Subject = table.getFieldAsString("Subject");
			newNotice.Content = table.getFieldAsString("Content");
			newNotice.AddedById = table.getFieldAsString("AddedById");
			// The author names are read by the qualified labels given in the select list, not by
			// the plain column names.
			newNotice.AddedBy_FirstName = table.getFieldAsString("User.FirstName");
			newNotice.AddedBy_LastName = table.getFieldAsString("User.LastName");
			newNotice.IsVisited = table.getFieldAsBoolean("IsVisited");
			notices.add(newNotice);
		}
		table.close();
		return notices;
	}

	/**
	 * The toast only warns that a download is running; the update is still queued either way.
	 * Toast.makeText needs a thread with a Looper, so this must be called from the UI thread.
	 * onCompletedCallback is passed through to DbHelper.
	 */
	public static void markAllAsRead(Context ctx, int accountID, Runnable onCompletedCallback) {
		if (EDziennikDataDownloader.getInstance().isDownloadInProgress())
			Toast.makeText(ctx, "Trwa pobieranie, dlatego zmiana danych może nastąpić z opóźnieniem.", Toast.LENGTH_LONG).show();
		SQLiteDatabase db = DbHelper.getWritableDatabase(ctx);
		DbHelper.setIsVisitedForAllInBackground(db, "SchoolNotice", accountID, true, onCompletedCallback);
	}
}
