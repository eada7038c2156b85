/*
 * Maps rows of the Account table, joined with the Me table for the person's names, to Account
 * objects and writes them back. getAccounts is the single read path: it runs the joined query,
 * fills each object through readFromCursor, which decrypts the stored password, and writes back a
 * corrected display name. getAccountName derives that display name from the joined names and falls
 * back to the stored Name. insertOrUpdateAccount saves the display name with the password
 * encrypted again.
 */
package pl.lanranor.edziennik.businessobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.Encryption;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class Account {
	private int AccountId;
	private String Name;
	private String Login;
	private String Password;
	private String Me_FirstName;
	private String Me_LastName;
	/**
	 * Raw image bytes, read from and written to the ImageData blob column as they are.
	 */
	public byte[] ImageData;

    public String getLogin() {
        return this.Login;
    }
    public void setLogin(String userID) {
        this.Login = userID;
    }


	public String getPassword() { return this.Password; }
	public void setPassword(String password) {this.Password = password; }
	
	
	/**
	 * Joins the non-empty name parts with one space only when both exist, so a first name alone
	 * comes back without a trailing space; with neither part the stored Name is returned.
	 */
	public String getAccountName() {
		boolean fnValid = Me_FirstName != null && !Me_FirstName.isEmpty();
		boolean lnValid = Me_LastName != null && !Me_LastName.isEmpty();
		return !fnValid && !lnValid ? 
				Name 
				: String.format("%s%s%s", 
				fnValid ? Me_FirstName : "", 
				fnValid && lnValid ? " " : "",
				lnValid ? Me_LastName : "");
	}
	public void setAccountName(String accName) {
		this.Name = accName;
	}
	
	public int getAccountId() {
		return this.AccountId;
	}
	/**
	 * Runs only while both names are empty; a missing row gives a null account, and the exception
	 * from using it is swallowed by the catch, leaving the names unchanged.
	 */
	public void refreshAccountName(SQLiteDatabase db) {
		if ((Me_FirstName == null || Me_FirstName.isEmpty()) &&
		    (Me_LastName == null || Me_LastName.isEmpty())) {
			try {
				Account updatedAccount = getAccountById(db, this.getAccountId());
				this.Me_FirstName = updatedAccount.Me_FirstName;
				this.Me_LastName = updatedAccount.Me_LastName;
			} catch (Exception ex) {
				// account might be no longer in the database
			}
		}
	}
	public void setAccountId(int accID) { this.AccountId = accID; }
	
	
	/**
	 * FirstName and LastName are aliases produced by the getAccounts query, so this only works on
	 * a cursor from that query.
	 */
	private void readFromCursor(Cursor c) {
		Encryption encryptor=new Encryption();  
		AccountId = c.getInt(c.getColumnIndex("AccountId"));
		Login = c.getString(c.getColumnIndex("Login"));
		Password = encryptor.decrypt(Encryption.privateKey, c.getString(c.getColumnIndex("Password")));
		Name = c.getString(c.getColumnIndex("Name"));
		ImageData = c.getBlob(c.getColumnIndex("ImageData"));
		Me_FirstName = c.getString(c.getColumnIndex("FirstName"));
		Me_LastName = c.getString(c.getColumnIndex("LastName"));
	}
	
	public static List<Account> getAccounts(SQLiteDatabase db, int accountID) throws SQLException {
		List<Account> result = new ArrayList<Account>();
		// Student names take priority over the plain Me names; the outer join keeps accounts with
		// no Me row, and their names then read as null.
		String sql = "SELECT acc.*, COALESCE(me.StudentFirstName, me.FirstName) AS FirstName, COALESCE(me.StudentLastName, me.LastName) AS LastName " 
				   + "FROM Account acc " 
				   + "LEFT OUTER JOIN Me me ON me.AccountId=acc.AccountId";
		// An id of 0 adds no filter and returns every account.
		if (accountID != 0)
			sql += String.format(" WHERE acc.AccountId=%d", accountID);
		sql += " ORDER BY acc.AccountId";
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Account item = new Account();
					item.readFromCursor(c);
					result.add(item);
					// Keeps the stored Name in step with the derived display name; update failures
					// are ignored so that reading still succeeds.
					if (item.Name == null || item.Name.isEmpty() || !item.Name.equals(item.getAccountName())) {
						try {
							db.execSQL("UPDATE Account SET Name = ? WHERE AccountId = ?", new Object[] { item.getAccountName(), item.AccountId });
						} catch (Exception ex) {
						}
					}
				} while (c.moveToNext());
			}
			c.close();
		}		
		return result;
	}
	public static Account getAccountById(SQLiteDatabase db, int accountID) throws SQLException {
		List<Account> result = getAccounts(db, accountID);
		return result.size() > 0 ? result.get(0) : null;
    }
	
	public static void insertOrUpdateAccount(SQLiteDatabase db, Account acc) throws SQLException {
		Encryption encryptor = new Encryption();
		ContentValues cv = new ContentValues();
		// An id of 0 is written as NULL so the database chooses the key; with an existing id,
		// CONFLICT_REPLACE replaces the row that has that id.
		if (acc.getAccountId() == 0) cv.putNull("AccountId");
		else cv.put("AccountId", acc.getAccountId());
		cv.put("Name", acc.getAccountName());
    	cv.put("Login", acc.getLogin());
    	cv.put("Password", encryptor.encrypt(Encryption.privateKey, acc.getPassword()));	
    	cv.put("ImageData", acc.ImageData);
        db.insertWithOnConflict("Account", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	public static void deleteAccount(Context ctx, SQLiteDatabase db, Account acc) throws SQLException {
		// The device registration is dropped before the account's data is removed from the
		// database.
		EDziennikDataDownloader.getInstance().unregisterUserDevice(ctx, acc.getAccountId());
		DbHelper.emptyDatabase(db, false, (long) acc.getAccountId());		
	}
}
