/*
 * Wraps one SQLite table in a fluent query builder. The condition methods (where, and, or and
 * their bracket variants) build up a parameterized WHERE text and its string arguments, join and
 * leftJoin build up JOIN clauses, and groupBy, having, orderBy and limit store the remaining query
 * parts. select runs the query through SQLiteQueryBuilder, keeps the resulting Cursor and builds a
 * map from column name to index that the name-based getters read. delete and update apply the same
 * WHERE state to the base table, while insert and replace ignore it. select, delete and every
 * write first close the previous cursor and any open brackets, so conditions must be added before
 * those calls.
 */
package pl.lanranor.edziennik.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataTable
{
    private SQLiteDatabase mDataBase;
	private String mTableName;
	/**
	 * Maps each result column name to its first index; each select rebuilds it, and it is null
	 * when the query returned no cursor.
	 */
	private HashMap<String, Integer> mFieldMap;
	/**
	 * WHERE text with ? placeholders; null until the first condition is added, and each where call
	 * discards it.
	 */
	private StringBuilder mWhereClause;
	/**
	 * Values bound to the placeholders in order, kept as strings because the SQLiteDatabase query
	 * and delete calls take String[] arguments.
	 */
	private List<String> mWhereArgs;
	/**
	 * Number of '(' opened by the bracket variants and not yet closed.
	 */
	private int mBracketsDepth;
	private String mGroupBy;
	private String mHaving;
	private String mLimit;
	private String mOrderBy;
	/**
	 * JOIN clauses separated by spaces, which getTables appends after the table name.
	 */
	private StringBuilder mJoins;
	/**
	 * Cursor of the last select, owned by this object; close() or the next query or write closes
	 * it.
	 */
	private Cursor mResult;

	/**
	 * Passed to select, it goes through unaliased, because the alias rule skips any column
	 * containing '*'.
	 */
	public static final String ALL_COLUMNS = "*";
	

	public enum FieldType
	{
		STRING, INTEGER, LONG, DOUBLE, BOOLEAN, DATE, BLOB
	}

	/**
	 * Comparisons that addCondition understands; IS_NULL and IS_NOT_NULL take no arguments,
	 * BETWEEN takes two, IN takes any number and the rest take one.
	 */
	public enum Operator
	{
		BETWEEN, EQUAL, GLOB, GRATER, GREATER_OR_EQUAL, IN, IS_NOT_NULL, IS_NULL, LESS, LESS_OR_EQUAL, LIKE, MATCH,
		NOT_BETWEEN, NOT_EQUAL, NOT_GLOB, NOT_IN, NOT_LIKE, NOT_MATCH, NOT_REGEXP, REGEXP
	}
	
	/**
	 * Selects which SQLiteDatabase write call the private update method makes.
	 */
	private static enum UpdateOperation {INSERT, REPLACE, UPDATE};

	public static DataTable from(SQLiteDatabase dataBase, String table)
	{
		return new DataTable(dataBase, table);
	}

	protected DataTable()
	{
		this(null, null);
	}
	
	protected DataTable(SQLiteDatabase dataBase, String table)
	{
        mDataBase = dataBase;
        mTableName = table;
	}

	/**
	 * With no clause yet, the condition becomes the first one and gets no AND connector.
	 */
	public DataTable and(String field, Operator operator, Object... args)
	{
		return addCondition(false, false, field, operator, args);
	}

	/**
	 * Example: where("a",EQUAL,1).andOpenBracket("b",EQUAL,2).or("c",EQUAL,3).closeBracket()
	 * builds "a=? AND (b=? OR c=?)" with args 1, 2, 3.
	 */
	public DataTable andOpenBracket(String field, Operator operator, Object... args)
	{
		return addCondition(false, true, field, operator, args);
	}

	public Cursor asCursor()
	{
        return mResult;
	}

	/**
	 * Prints the column names joined by " | " and then one line per row. It moves the cursor to
	 * the first row and leaves it past the last, so a caller iterating afterwards must reposition
	 * it.
	 */
	public String asText()
	{
        if (mResult == null || mResult.isClosed() || !mResult.moveToFirst())
			return "<empty>\n";
		StringBuilder sb = new StringBuilder();
		int c = mResult.getColumnCount();
		for (int i = 0; i < c; i++)
		{
			sb.append(mResult.getColumnName(i));
			if (i < c - 1)
				sb.append(" | ");
		}
		do
		{
			sb.append("\n");
			for (int i = 0; i < c; i++)
			{
				sb.append(mResult.getString(i));
				if (i < c - 1)
					sb.append(" | ");
			}
		} while (mResult.moveToNext());
		return sb.toString();
	}

	/**
	 * Closes only the cursor; the conditions, joins and ordering remain, so the same object can
	 * run another query with them.
	 */
	public DataTable close()
	{
        if (mResult != null && !mResult.isClosed())
            mResult.close();
		return this;
	}

	/**
	 * Does nothing when no bracket is open, so extra calls cannot unbalance the text.
	 */
	public DataTable closeBracket()
	{
        if (mWhereClause != null && mBracketsDepth > 0)
        {
            mWhereClause.append(')');
            mBracketsDepth--;
		}
		return this;
	}

	/**
	 * Returns the number of rows removed; with no conditions getWhereClause gives null, and
	 * SQLiteDatabase.delete then removes every row.
	 */
	public long delete()
	{
        close();
        while (mBracketsDepth > 0)
			closeBracket();
        return mDataBase.delete(mTableName, getWhereClause(), getWhereArgs());
	}

	public DataTable first()
	{
        if (mResult != null)
            mResult.moveToFirst();
		return this;
	}

	public byte[] getFieldAsBlob(int index)
	{
        return mResult.isNull(index) ? null : mResult.getBlob(index);
	}

	public byte[] getFieldAsBlob(String name)
	{
        return getFieldAsBlob(mFieldMap.get(name).intValue());
	}

	/**
	 * NULL reads as false and any nonzero integer as true, which matches the 0/1 encoding used by
	 * addCondition and update.
	 */
	public boolean getFieldAsBoolean(int index)
	{
        return !mResult.isNull(index) && mResult.getInt(index) != 0;
	}

	public boolean getFieldAsBoolean(String name)
	{
        return getFieldAsBoolean(mFieldMap.get(name).intValue());
	}

	/**
	 * Dates are stored as epoch milliseconds, the same encoding the write paths and conditions
	 * use.
	 */
	public Date getFieldAsDate(int index)
	{
        return mResult.isNull(index) ? null : new Date(mResult.getLong(index));
	}

	public Date getFieldAsDate(String name)
	{
        return getFieldAsDate(mFieldMap.get(name).intValue());
	}

	/**
	 * NULL reads as 0, so a stored 0 and a NULL can only be told apart with isFieldNull.
	 */
	public double getFieldAsFloat(int index)
	{
        return mResult.isNull(index) ? 0 : mResult.getDouble(index);
	}

	public double getFieldAsFloat(String name)
	{
		return getFieldAsFloat(getFieldIndex(name));
	}

	public int getFieldAsInt(int index)
	{
        return mResult.isNull(index) ? 0 : mResult.getInt(index);
	}

	public int getFieldAsInt(String name)
	{
		return getFieldAsInt(getFieldIndex(name));
	}

	public long getFieldAsLong(int index)
	{
        return mResult.isNull(index) ? 0 : mResult.getLong(index);
	}

	public long getFieldAsLong(String name)
	{
		return getFieldAsLong(getFieldIndex(name));
	}

	public String getFieldAsString(int index)
	{
        return mResult.isNull(index) ? null : mResult.getString(index);
	}

	public String getFieldAsString(String name)
	{
		return getFieldAsString(getFieldIndex(name));
	}

	public int getFieldCount()
	{
        return mResult != null ? mResult.getColumnCount() : 0;
	}

	/**
	 * An unknown name gives -1; a qualified column is found as "table.column" because select
	 * aliases it under that name.
	 */
	public int getFieldIndex(String name)
	{
		Integer index = mFieldMap.get(name);
		return index != null ? index.intValue() : -1;
	}

	public String getFieldName(int index)
	{
        return mResult.getColumnName(index);
	}

	public int getFieldType(int index)
	{
        return mResult.getType(index);
	}

	public int getPosition()
	{
        return mResult!=null?mResult.getPosition():-1;
	}

	public int getRecordCount()
	{
        return mResult != null?mResult.getCount():0;
	}

	public DataTable groupBy(String fields)
	{
		mGroupBy = fields;
		return this;
	}

	/**
	 * Appends to the existing list instead of replacing it: groupBy("a") then groupBy("b","c")
	 * gives "a,b,c".
	 */
	public DataTable groupBy(String... fields)
	{
		for (String f : fields)
		{
            if (mGroupBy != null && !mGroupBy.isEmpty())
                mGroupBy += ',' + f;
			else
                mGroupBy = f;
		}
		return this;
	}

	public DataTable having(String condition)
	{
		mHaving = condition;
		return this;
	}

	/**
	 * Returns the row id reported by SQLiteDatabase.insert; the WHERE state is not used.
	 */
	public long insert(String[] fields, Object[] values)
	{
        return (update(UpdateOperation.INSERT, fields, values));
	}

	/**
	 * Also true before any query runs, so a loop guarded by isBOF or isEOF runs zero times.
	 */
	public boolean isBOF()
	{
        return mResult == null || mResult.isBeforeFirst();
	}

	public boolean isClosed()
	{
        return mResult == null || mResult.isClosed();
	}

	public boolean isEOF()
	{
        return mResult == null || mResult.isAfterLast();
	}

	public boolean isFieldNull(int index)
	{
        return mResult.isNull(index);
	}

	public boolean isFieldNull(String name)
	{
        return mResult.isNull(getFieldIndex(name));
	}

	public boolean isFirst()
	{
        return mResult != null && mResult.isFirst();
	}

	public boolean isLast()
	{
        return mResult != null && mResult.isLast();
	}

	/**
	 * Unqualified keys get their table as prefix: on table "a", join("b","bid","id") adds "INNER
	 * JOIN b ON b.bid=a.id".
	 */
	public DataTable join(String details, String detailsKey, String key)
	{
		return join(false, details, new String[] { detailsKey }, new String[] { key });
	}

	public DataTable join(String details, String[] detailsKeys, String[] keys)
	{
		return join(false, details, detailsKeys, keys);
	}

	public DataTable last()
	{
        if (mResult != null)
            mResult.moveToLast();
		return this;
	}

	public DataTable leftJoin(String details, String detailsKey, String key)
	{
		return join(true, details, new String[] { detailsKey }, new String[] { key });
	}

	public DataTable leftJoin(String details, String[] detailsKeys, String[] keys)
	{
		return join(true, details, detailsKeys, keys);
	}
	
    public DataTable limit(int numRows)
    {
        return limit(numRows, 0);
    }

	/**
	 * An offset of 0 or below emits only the count: limit(10) gives "10", and limit(10,20) gives
	 * "20,10".
	 */
	public DataTable limit(int numRows, int offset)
	{
		// SQLite's "a,b" limit form means offset a, row count b
		mLimit = offset > 0 ? String.format("%d,%d", offset, numRows) : Integer.toString(numRows);
		return this;
	}

	public boolean moveBy(int step)
	{
        return mResult != null && mResult.move(step);
	}

	public boolean moveToFirst()
	{
        return mResult != null && mResult.moveToFirst();
	}

	public boolean moveToLast()
	{
        return mResult != null && mResult.moveToLast();
	}

	public boolean moveToNext()
	{
        return mResult != null && mResult.moveToNext();
	}

	public boolean moveToPrevious()
	{
        return mResult != null && mResult.moveToPrevious();
	}

	/**
	 * Unlike moveToNext, it drops the success flag so calls can chain; check isEOF to see whether
	 * it went past the end.
	 */
	public DataTable next()
	{
        if (mResult != null)
            mResult.moveToNext();
		return this;
	}

	public DataTable or(String field, Operator operator, Object... args)
	{
		return addCondition(true, false, field, operator, args);
	}

	/**
	 * Appends to the existing ordering, and desc applies to each field of this call:
	 * orderBy(true,"a","b") gives "a  DESC,b  DESC".
	 */
	public DataTable orderBy(boolean desc, String... fields)
	{
		for (String f : fields)
		{
            if (mOrderBy != null && !mOrderBy.isEmpty())
                mOrderBy += ',' + f;
			else
                mOrderBy = f;
			if (desc)
                mOrderBy += "  DESC";
		}
		return this;
	}

	/**
	 * Replaces any ordering set earlier.
	 */
	public DataTable orderBy(String clause)
	{
		mOrderBy = clause;
		return this;
	}

	public DataTable orderBy(String... fields)
	{
		return orderBy(false, fields);
	}

	public DataTable orOpenBracket(String field, Operator operator, Object... args)
	{
		return addCondition(true, true, field, operator, args);
	}

	public DataTable previous()
	{
        if (mResult != null)
            mResult.moveToPrevious();
		return this;
	}

	public long replace(String[] fields, Object[] values)
	{
        return (update(UpdateOperation.REPLACE, fields, values));
	}

	public DataTable select(boolean distinct, String... columns)
	{
		// Closing the leftover brackets first keeps the generated WHERE text balanced.
		close();
        while (mBracketsDepth > 0)
			closeBracket();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTables());
		qb.setDistinct(distinct);

        // Qualified columns are aliased with their full name so they can be looked up as "table.column"
        for (int i = 0; columns != null && i < columns.length; i++)
        {
            // "t.name" becomes "t.name AS 't.name'"; "t.*" cannot be aliased and is skipped. The
            // caller's array is changed in place when it is passed directly.
            if (columns[i].indexOf('.') >= 0 && columns[i].indexOf('*') < 0)
                columns[i] = String.format("%s AS '%s'", columns[i], columns[i]);
        }
		
        // A null or empty column list becomes null, which selects all columns.
        mResult = qb.query(mDataBase, columns != null && columns.length > 0 ? columns : null, getWhereClause(),
                getWhereArgs(), mGroupBy, mHaving, mOrderBy, mLimit);
        if (mResult != null)
        {
            String[] names = mResult.getColumnNames();
            mFieldMap = new HashMap<String, Integer>(names.length);
            for (int i = 0; i < names.length; i++)
            {
                // For duplicate names the first column wins.
                if (!mFieldMap.containsKey(names[i]))
                    mFieldMap.put(names[i], i);
            }
        }
        else
            mFieldMap = null;

		return this;
	}

	public DataTable select(String... fields)
	{
		return select(false, fields);
	}
	
	/**
	 * Returns the number of rows changed, limited by the conditions built so far.
	 */
	public long update(String field, Object value)
    {
        return update(UpdateOperation.UPDATE, new String[]{field}, new Object[]{value});
	}

	public long update(String field1, Object value1, String field2, Object value2)
	{
		return update(UpdateOperation.UPDATE, new String[] { field1, field2 }, new Object[] { value1, value2 });
	}

	public long update(String[] fields, Object[] values)
	{
		return update(UpdateOperation.UPDATE, fields, values);
	}

	/**
	 * Replaces all conditions with raw text; each argument is stringified in order, and later
	 * and/or calls append to this text.
	 */
	public DataTable where(String whereClause, Object... whereArgs)
	{
        mWhereClause = new StringBuilder(whereClause);
        mWhereArgs = new ArrayList<String>(whereArgs.length);
        for (Object a : whereArgs)
            mWhereArgs.add(a.toString());
		return this;
	}
	
	/**
	 * Discards earlier conditions so this one becomes the first.
	 */
	public DataTable where(String field, Operator operator, Object... args)
	{
        mWhereClause = null;
        mWhereArgs = null;
		return addCondition(false, false, field, operator, args);
	}

	public DataTable whereOpenBracket(String field, Operator operator, Object... args)
	{
        mWhereClause = null;
        mWhereArgs = null;
		return addCondition(false, true, field, operator, args);
	}

	/**
	 * For example "a INNER JOIN b ON b.bid=a.id" after one join call.
	 */
	protected String getTables()
	{
		return mJoins != null && mJoins.length() > 0 ? (mTableName + " " + mJoins.toString()) : mTableName;
	}

	protected String[] getWhereArgs()
	{
        return mWhereArgs != null && mWhereArgs.size() > 0 ? mWhereArgs.toArray(new String[0]) : null;
	}

	/**
	 * Returns null for an empty clause, which the SQLiteDatabase and SQLiteQueryBuilder calls take
	 * as "no WHERE".
	 */
	protected String getWhereClause()
	{
        return mWhereClause != null && mWhereClause.length() > 0 ? mWhereClause.toString() : null;
	}

	private DataTable addCondition(boolean or, boolean openBracket, String field, Operator operator, Object... args)
	{
        if (mWhereClause == null)
		{
            mWhereClause = new StringBuilder();
            mWhereArgs = new ArrayList<String>();
		}
		else
            mWhereClause.append(or ? " OR " : " AND ");
		if (openBracket)
		{
            mWhereClause.append('(');
            mBracketsDepth++;
		}
        mWhereClause.append(field);
		
		// Converts Date to milliseconds and Boolean to 1/0 before stringifying, matching the
		// stored encoding; this changes the caller's args array.
		for (int i = 0; args != null && i < args.length; i++)
		{
			if (args[i] instanceof Date)
				args[i] = ((Date)args[i]).getTime();
			else if (args[i] instanceof Boolean)
				args[i] = ((Boolean)args[i]).booleanValue()?1:0;
		}

		// Each NOT_ case adds " NOT" and falls through to its positive case, so NOT_LIKE on "n"
		// gives "n NOT LIKE ?".
		switch (operator)
		{
			case NOT_BETWEEN:
                mWhereClause.append(" NOT");
			case BETWEEN:
                mWhereClause.append(" BETWEEN ? AND ?");
                mWhereArgs.add(args[0].toString());
                mWhereArgs.add(args[1].toString());
				break;
			case EQUAL:
                mWhereClause.append("=?");
                mWhereArgs.add(args[0].toString());
				break;
			case NOT_GLOB:
                mWhereClause.append(" NOT");
			case GLOB:
                mWhereClause.append(" GLOB ?");
                mWhereArgs.add(args[0].toString());
				break;
			case GRATER:
                mWhereClause.append(">?");
                mWhereArgs.add(args[0].toString());
				break;
			case GREATER_OR_EQUAL:
                mWhereClause.append(">=?");
                mWhereArgs.add(args[0].toString());
				break;
			case NOT_IN:
                mWhereClause.append(" NOT");
			// Binds every argument: IN with 1, 2, 3 gives " IN (?,?,?)" and three args.
			case IN:
                mWhereClause.append(" IN (");
                for (int i = 0; i < args.length; i++)
                {
                    if (i>0)
                        mWhereClause.append(',');
                    mWhereClause.append('?');
                    mWhereArgs.add(args[i].toString());
                }
                mWhereClause.append(')');
				break;
			case IS_NOT_NULL:
                mWhereClause.append(" IS NOT NULL");
				break;
			case IS_NULL:
                mWhereClause.append(" IS NULL");
				break;
			case LESS:
                mWhereClause.append("<?");
                mWhereArgs.add(args[0].toString());
				break;
			case LESS_OR_EQUAL:
                mWhereClause.append("<=?");
                mWhereArgs.add(args[0].toString());
				break;
			case NOT_LIKE:
                mWhereClause.append(" NOT");
			case LIKE:
                mWhereClause.append(" LIKE ?");
                mWhereArgs.add(args[0].toString());
				break;
			case NOT_MATCH:
                mWhereClause.append(" NOT");
			case MATCH:
                mWhereClause.append(" MATCH ?");
                mWhereArgs.add(args[0].toString());
				break;
			case NOT_EQUAL:
                mWhereClause.append("<>?");
                mWhereArgs.add(args[0].toString());
				break;
			case NOT_REGEXP:
                mWhereClause.append(" NOT");
			case REGEXP:
                mWhereClause.append(" REGEXP ?");
                mWhereArgs.add(args[0].toString());
				break;
		}
		return this;
	}
	
	private DataTable join(boolean leftJoin, String detailsTable, String[] detailsKeys, String[] keys)
	{
        // A space goes before each join after the first.
        if (mJoins == null)
		{
            mJoins = new StringBuilder();
		}
		else
            mJoins.append(' ');

        mJoins.append(leftJoin ? "LEFT OUTER JOIN " : "INNER JOIN ");
        mJoins.append(detailsTable);
        mJoins.append(" ON ");
		// Key pairs beyond the shorter array are ignored.
		int l = Math.min(detailsKeys.length, keys.length);
		for (int i = 0; i < l; i++)
		{
            if (i > 0)
                mJoins.append(" AND ");
            if (detailsKeys[i].indexOf('.') < 0)
			{
                mJoins.append(detailsTable);
                mJoins.append('.');
			}
            mJoins.append(detailsKeys[i]);
            mJoins.append('=');
            if (keys[i].indexOf('.') < 0)
			{
                mJoins.append(mTableName);
                mJoins.append('.');
			}
            mJoins.append(keys[i]);
		}
		return this;
	}

    private long update(UpdateOperation update, String[] fields, Object[] values)
	{
		// Fields or values beyond the shorter array are ignored.
		int l = Math.min(fields.length, values.length);
		ContentValues v = new ContentValues(l);
		for (int i = 0; i < l; i++)
		{
			// Dates become milliseconds, Booleans become 1/0, byte arrays are stored as blobs,
			// null becomes SQL NULL and any other value is stored as its toString text.
			if (values[i] instanceof Date)
				v.put(fields[i], ((Date)values[i]).getTime());
			else if (values[i] instanceof Boolean)
				v.put(fields[i], ((Boolean)values[i]).booleanValue()?1:0);
            else if (values[i] instanceof byte[])
                v.put(fields[i], (byte[])values[i]);
			else if (values[i]!=null)
				v.put(fields[i], values[i].toString());
			else
				v.putNull(fields[i]);
		}
        // Closing the cursor and any open brackets before the write keeps the WHERE text used by
        // UPDATE balanced.
        close();
        while (mBracketsDepth > 0)
			closeBracket();
        switch (update)
		{
			case INSERT:
                return mDataBase.insert(mTableName, null, v);
			case REPLACE:
                return mDataBase.replace(mTableName, null, v);
			case UPDATE:
                return mDataBase.update(mTableName, v, getWhereClause(), getWhereArgs());
		}
		// All three constants are handled above, so this return is not reached.
		return 0;
	}
	
	/**
	 * Builds aggregate expressions for select columns: count("t.id") gives "COUNT(t.id)", which
	 * contains '.', so select aliases it as 'COUNT(t.id)', while countRows contains '*' and is
	 * left unaliased.
	 */
	public static abstract class Function
	{
		public static String avg(String field)
		{
			return String.format("AVG(%s)", field);
		}
		
		public static String count(String field)
		{
			return String.format("COUNT(%s)", field);
		}
		
		public static String countDistinct(String field)
		{
			return String.format("COUNT(DISTINCT %s)", field);
		}
		
		public static String countRows()
		{
			return "COUNT(*)";
		}
		
		public static String max(String field)
		{
			return String.format("MAX(%s)", field);
		}
		
		public static String min(String field)
		{
			return String.format("MIN(%s)", field);
		}
		
		public static String sum(String field)
		{
			return String.format("SUM(%s)", field);
		}
	}
}
