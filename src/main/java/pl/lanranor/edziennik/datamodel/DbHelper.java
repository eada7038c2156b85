/*
 * Owns the app's single SQLite database and builds its schema from the resource definitions in
 * ResourceDefinitions.getRoot(). Callers get one shared, cached connection through
 * getReadableDatabase or getWritableDatabase, which go through the lazily created singleton and
 * getDatabase. onCreate merges every definition's storage fields into CREATE TABLE statements and
 * then adds indexes and joined views. On a version change, onUpgrade copies the per-record visited
 * flags into the IsVisited table, drops the resource tables and views, and rebuilds them. Further
 * static helpers clear tables, build insert statements, flip visited flags on a worker thread, and
 * read or write per-account values in the Params table.
 */
package pl.lanranor.edziennik.datamodel;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All public entry points are static except the schema-building methods and close, which run on
 * the singleton instance, so every caller shares one helper and one connection.
 */
public final class DbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "EDziennik.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and rebuilds the resource tables, so cached server data is discarded.
     */
    private static final int DATABASE_VERSION = 148;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile DbHelper mInstance = null;
    /**
     * Cached connection shared by all callers; it is reset to null by close and reopened on demand
     * by getDatabase.
     */
    private volatile SQLiteDatabase mDatabase = null;

    private DbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps the common path lock-free, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * helpers.
     */
    private static DbHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized(DbHelper.class)
            {
                // The application context is stored instead of the caller's, so the singleton
                // lives as long as the process and not as long as the context that happened to
                // create it.
                if (mInstance == null)
                    mInstance = new DbHelper(context.getApplicationContext());
            }
        }

        return mInstance;
    }

    /**
     * Deletes rows from every table listed by getAllTableNames, or only from tables whose
     * definition has a URL when onlyResourceData is true. With an accountId of 5, each statement
     * reads "DELETE FROM Grade WHERE AccountId=5". Every listed table must therefore have an
     * AccountId column, or execSQL throws.
     */
    public static void emptyDatabase(SQLiteDatabase db, boolean onlyResourceData, Long accountId)
    {
        for (String name : getAllTableNames(onlyResourceData))
        {
            String sqlCommand;
            // A null accountId clears the rows of all accounts, not none.
            if (accountId == null)
                sqlCommand = "DELETE FROM " + name;
            else
                sqlCommand = String.format("DELETE FROM %s WHERE %s=%d", name, "AccountId", accountId);
            db.execSQL(sqlCommand);
        }
    }

    /**
     * Builds a parameterized upsert for one definition. For a table T with fields A, B and C it
     * returns "INSERT OR REPLACE INTO T(A,B,C) VALUES (?,?,?)". Callers must bind values in the
     * same order that getStorageFieldNames(false) returns them.
     */
    public static String getInsertStatement(ResourceDefinitionsBase.ResourceDef resourceDefinition)
    {
        String tableName = resourceDefinition.getStorageObjectName();
        // Definitions without a storage name have no table, so callers get null and must check for
        // it before compiling a statement.
        if (tableName == null || tableName.isEmpty())
            return null;

        List<String> fieldNameList = resourceDefinition.getStorageFieldNames(false);

        final StringBuilder query = new StringBuilder();
        query.append("INSERT OR REPLACE INTO ");
        query.append(resourceDefinition.getStorageObjectName());
        query.append('(');
        boolean firstCol = true;
        for (String fieldName : fieldNameList)
        {
            if (firstCol)
                firstCol = false;
            else
                query.append(',');
            query.append(fieldName);
        }
        query.append(") VALUES (");

        // Emits one placeholder per column, so the placeholder count always equals the column
        // count listed above.
        for (int i=0; i<fieldNameList.size(); i++)
        {
            if (i > 0)
                query.append(',');
            query.append('?');
        }

        query.append(')');

        return query.toString();
    }

    /**
     * Returns the same writable connection as getWritableDatabase; no separate read-only handle is
     * opened.
     */
    public static SQLiteDatabase getReadableDatabase(Context context)
    {
        return getInstance(context).getDatabase();
    }

    public static SQLiteDatabase getWritableDatabase(Context context)
    {
        return getInstance(context).getDatabase();
    }

    /**
     * Reverses saveIsVisited after the tables have been rebuilt. For each resource table that has
     * an IsVisited column, it sets IsVisited=1 on rows that have a saved nonzero flag with the
     * same account, table name and Id. It then deletes all saved flags for the account, so
     * restoring twice does nothing the second time.
     */
    public static void restoreIsVisited(SQLiteDatabase db, long accountId)
    {
        for (String tableName : getAllTableNames(true, "IsVisited"))
        {
            // Grade and Event rows are matched on their type column as well as Id; other tables
            // keep null here and are matched on Id alone.
            String typeColumn = null;
            switch(tableName)
            {
                case "Grade":
                    typeColumn = "GradeType";
                    break;
                case "Event":
                    typeColumn = "EventType";
                    break;
            }

            // Correlated EXISTS on IsVisited. For a Grade row of account 3 with Id 10 and
            // GradeType 1, the row is updated only if IsVisited holds AccountId=3,
            // TableName='Grade', Id=10, Type=1 and a nonzero IsVisited.
            String sql = "UPDATE " + tableName + " SET " + "IsVisited" + "=1" + " WHERE " + "AccountId" + '=' + Long.toString(accountId) +
                    " AND EXISTS (SELECT " + "Id" + " FROM " + "IsVisited" + " WHERE " + "AccountId" + '=' + tableName + '.' + "AccountId" +
                    " AND " + "TableName" + "='" + tableName + "'" + " AND " + "Id" + '=' + tableName + '.' + "Id" +
                    (typeColumn != null ? (" AND Type=" + tableName + "." + typeColumn) : "") + " AND " + "IsVisited" + "<>0)";
            db.execSQL(sql);
        }

        // Runs once after all tables are updated, clearing only this account's saved flags.
        String sql = "DELETE FROM " + "IsVisited" + " WHERE " + "AccountId" + '=' + Long.toString(accountId);
        db.execSQL(sql);
    }

    /**
     * Copies each visited row's key into the IsVisited table, so the flags survive the drop and
     * rebuild in onUpgrade. A null accountId copies rows for every account.
     */
    public static void saveIsVisited(SQLiteDatabase db, Long accountId)
    {
        for (String tableName : getAllTableNames(true, "IsVisited"))
        {
            // The literal "0" becomes the Type value for tables other than Grade and Event, which
            // is why restoreIsVisited ignores Type for those tables.
            String typeColumn = "0";
            switch(tableName)
            {
                case "Grade":
                    typeColumn = "GradeType";
                    break;
                case "Event":
                    typeColumn = "EventType";
                    break;
            }

            // OR IGNORE skips any row whose insert would break a constraint on IsVisited, instead
            // of aborting the whole copy.
            String sql = "INSERT OR IGNORE INTO IsVisited(AccountId,TableName,Id,Type,IsVisited) SELECT AccountId,'" + tableName + "',Id," + typeColumn + ",IsVisited FROM " + tableName + " WHERE IsVisited<>0";
            if (accountId != null)
                sql = sql + " AND AccountId=" + Long.toString(accountId);
            db.execSQL(sql);
        }
    }

    /**
     * Sets IsVisited on every row of one account in tableName on an AsyncTask worker thread. On
     * success, onCompletedCallback runs on the main thread through onPostExecute. Any exception is
     * swallowed, the task returns -1, and the callback is not run, so a caller waiting on it gets
     * no signal of failure.
     */
    public static void setIsVisitedForAllInBackground(final SQLiteDatabase db, final String tableName, final long accountId, final boolean isVisited, final Runnable onCompletedCallback)
    {
        new AsyncTask<Integer, Integer, Integer>()
        {
            protected Integer doInBackground(Integer... values)
            {
                try
                {
                    DataTable.from(db, tableName).where("AccountId", DataTable.Operator.EQUAL, accountId).
                            update("IsVisited", isVisited);
                }
                catch(Exception ex)
                {
                    return -1;
                }

                return 0;
            }

            // Runs on the main thread after doInBackground; onCompletedCallback must be non-null
            // whenever the update succeeds.
            protected void onPostExecute(Integer status)
            {
                if (status == 0)
                    onCompletedCallback.run();
            }
        }.execute(0);
    }

    /**
     * Marks rows of one account on a single date as visited or not visited across Attendance,
     * Grade, Event and SchoolNotice. Each table is matched on its own date column: Date, DateFrom
     * or StartDate. The value must equal dateValue exactly, so it has to be stored in the same
     * form.
     */
    public static void setIsVisitedForDateInBackground(final SQLiteDatabase db, final long dateValue, final long accountId, final boolean isVisited, final Runnable onCompletedCallback)
    {
        new AsyncTask<Integer, Integer, Integer>()
        {
            protected Integer doInBackground(Integer... values)
            {
                try
                {
                    // The four updates are issued one after another, and no transaction is opened
                    // here. If an exception occurs part way, the tables already updated keep their
                    // changes, and the callback is not run.
                    DataTable.from(db, "Attendance").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("Date", DataTable.Operator.EQUAL, dateValue).update("IsVisited", isVisited);
                    DataTable.from(db, "Grade").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("Date", DataTable.Operator.EQUAL, dateValue).update("IsVisited", isVisited);
                    DataTable.from(db, "Event").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("DateFrom", DataTable.Operator.EQUAL, dateValue).update("IsVisited", isVisited);
                    DataTable.from(db, "SchoolNotice").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("StartDate", DataTable.Operator.EQUAL, dateValue).update("IsVisited", isVisited);
                }
                catch(Exception ex)
                {
                    return -1;
                }

                return 0;
            }

            protected void onPostExecute(Integer status)
            {
                if (status == 0)
                    onCompletedCallback.run();
            }
        }.execute(0);
    }

    /**
     * Same as the single-date variant but over a half-open range. A row matches when dateFrom <=
     * date < dateTo, so passing one day's start and the next day's start covers exactly that day.
     */
    public static void setIsVisitedForDateRangeInBackground(final SQLiteDatabase db, final long dateFrom, final long dateTo, final long accountId, final boolean isVisited, final Runnable onCompletedCallback)
    {
        new AsyncTask<Integer, Integer, Integer>()
        {
            protected Integer doInBackground(Integer... values)
            {
                try
                {
                    DataTable.from(db, "Attendance").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("Date", DataTable.Operator.GREATER_OR_EQUAL, dateFrom).and("Date", DataTable.Operator.LESS, dateTo).
                            update("IsVisited", isVisited);
                    DataTable.from(db, "Grade").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("Date", DataTable.Operator.GREATER_OR_EQUAL, dateFrom).and("Date", DataTable.Operator.LESS, dateTo).
                            update("IsVisited", isVisited);
                    DataTable.from(db, "Event").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("DateFrom", DataTable.Operator.GREATER_OR_EQUAL, dateFrom).and("DateFrom", DataTable.Operator.LESS, dateTo).
                            update("IsVisited", isVisited);
                    DataTable.from(db, "SchoolNotice").where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("StartDate", DataTable.Operator.GREATER_OR_EQUAL, dateFrom).and("StartDate", DataTable.Operator.LESS, dateTo).
                            update("IsVisited", isVisited);
                }
                catch(Exception ex)
                {
                    return -1;
                }

                return 0;
            }

            protected void onPostExecute(Integer status)
            {
                if (status == 0)
                    onCompletedCallback.run();
            }
        }.execute(0);
    }

    /**
     * Flags one record, identified by account and Id, on a worker thread. No callback is taken,
     * and the -1 returned on failure is never read, so errors go unreported.
     */
    public static void setIsVisitedInBackground(final SQLiteDatabase db, final String tableName, final long accountId, final String recordId, final String typeColumnName, final int type, final boolean isVisited)
    {
        new AsyncTask<Integer, Integer, Integer>()
        {
            protected Integer doInBackground(Integer... values)
            {
                try
                {
                    DataTable table = DataTable.from(db, tableName).where("AccountId", DataTable.Operator.EQUAL, accountId).
                            and("Id", DataTable.Operator.EQUAL, recordId);
                    // The type filter is added only when a type column name is given, which lets
                    // Grade and Event rows that share an Id but differ in type be told apart.
                    if (typeColumnName != null && !typeColumnName.isEmpty())
                        table.and(typeColumnName, DataTable.Operator.EQUAL, type);
                    table.update("IsVisited", isVisited);
                }
                catch(Exception ex)
                {
                    return -1;
                }

                return 0;
            }
        }.execute(0);
    }

    private static List<String> getAllTableNames(boolean onlyResourceData)
    {
        return getAllTableNames(onlyResourceData, null);
    }

    /**
     * Lists distinct table names in the order they appear in ResourceDefinitions.getRoot().
     * Several definitions may map to one table, and the name is listed once.
     */
    private static List<String> getAllTableNames(boolean onlyResourceData, String requiredColumnName)
    {
        List<String> result = new ArrayList<String>();
        for (ResourceDefinitionsBase.ResourceDef definition : ResourceDefinitions.getRoot())
        {
            // With onlyResourceData true, definitions that have a null or empty URL are skipped,
            // so their tables are left out.
            if (onlyResourceData && (definition.getUrl() == null || definition.getUrl().isEmpty()))
                continue;
            String tableName = definition.getStorageObjectName();
            if (tableName != null && !tableName.isEmpty() && !result.contains(tableName))
            {
                // With a required column, a table is listed only if this definition stores that
                // column. If an earlier definition of the same table lacked the column, a later
                // one that has it can still add the table, because the contains check only looks
                // at names already in the result.
                if (requiredColumnName != null && !requiredColumnName.isEmpty())
                {
                    for (ResourceDefinitionsBase.FieldDef field : definition.getAllStorageFieldDefs())
                        if (field.getStorageFieldName() != null && field.getStorageFieldName().equals(requiredColumnName))
                        {
                            result.add(tableName);
                            break;
                        }
                }
                else
                    result.add(tableName);
            }
        }

        return result;
    }

    /**
     * Returns the cached connection, reopening it if it is null or reports closed. The check is
     * repeated under the instance lock so that two threads never both reopen it.
     */
    private SQLiteDatabase getDatabase()
    {
        if (mDatabase == null || !isDbOpen(mDatabase))
        {
            synchronized(this)
            {
                if (mDatabase == null || !isDbOpen(mDatabase))
                {
                    mDatabase = getWritableDatabase();
                    // Write-ahead logging lets readers run while a write is in progress, which
                    // suits this single connection that is used from both the main thread and
                    // AsyncTask workers.
                    mDatabase.enableWriteAheadLogging();
                }
            }
        }

        return mDatabase;
    }

    /**
     * Any exception from isOpen counts as closed, so getDatabase opens a fresh connection instead
     * of failing.
     */
    private boolean isDbOpen(SQLiteDatabase database)
    {
        boolean isOpen = false;
        try
        {
            isOpen = database.isOpen();
        }
        catch(Exception ignore) {}

        return isOpen;
    }

    /**
     * Closes the cached connection and clears it, so a later getDatabase call reopens it. The
     * superclass close then releases the helper's own handle.
     */
    @Override
    public void close()
    {
        if (mDatabase != null)
        {
            synchronized(this)
            {
                if (mDatabase != null)
                {
                    mDatabase.close();
                    mDatabase = null;
                }
            }
        }

        super.close();
    }

    /**
     * Creates the four joined views. Each join also matches on AccountId, so rows from different
     * accounts never combine, and LEFT OUTER joins keep a row with null columns when the
     * referenced record is missing. The statements have no IF NOT EXISTS, so calling this when the
     * views already exist throws; dropAllTables drops them first.
     */
    public void createViews(SQLiteDatabase db)
    {
        // The NewGrade self-join with "NewGrade.Id IS NULL" keeps only grades that no other grade
        // of the same account points at through OldGradeId, so a superseded grade is hidden. The
        // teacher name prefers the lesson's teacher and falls back to the grade's own TeacherId.
        String sql = "CREATE VIEW GradeView AS SELECT Grade.AccountId,Grade.Id,Grade.GradeType,Grade.Grade,Grade.GradeValue,Grade.GradeMapValue,Grade.GradeName,Grade.CategoryId,Grade.StudentId,Grade.TeacherId,Grade.LessonId,Grade.SubjectId," +
                "Grade.SubjectCompetenceId,Grade.GradeCardId,Grade.AddedById,Grade.Date,Grade.AddDate,Grade.Semester,Grade.IsProposal,Grade.IsConstituent,Grade.IsSemester,Grade.IsSemesterProposition,Grade.IsFinal,Grade.IsFinalProposition,Grade.IsPublish,Grade.ShowInGradesView,Grade.IsVisited," +
                "Category.Name AS Category_Name,Category.Short AS Category_Short,Category.Weight AS Category_Weight,Category.ValueFrom AS Category_ValueFrom,Category.ValueTo AS Category_ValueTo,Category.CountToTheAverage AS Category_CountToTheAverage,Category.YearGrade AS Category_YearGrade,Category.TypeOfCount AS Category_TypeOfCount,Category.DontCountToPot AS Category_DontCountToPot," +
                "Subject.Name AS Subject_Name,Subject.Short AS Subject_Short,Subject.No AS Subject_No,Subject.IsExtracurricular AS Subject_IsExtracurricular,Subject.IsBlockLesson AS Subject_IsBlockLesson,SubjectCompetence.Name AS SubjectCompetence_Name," +
                "COALESCE(LessonTeacher.FirstName,GradeTeacher.FirstName) AS Teacher_FirstName,COALESCE(LessonTeacher.LastName,GradeTeacher.LastName) AS Teacher_LastName," +
                "AddedBy.FirstName AS AddedBy_FirstName,AddedBy.LastName AS AddedBy_LastName," +
                "Comment.Text AS Comment_Text," +
                "OldGrade.Grade AS OldGrade_Grade,OldGrade.Date AS OldGrade_Date,OldCategory.Name AS OldGrade_Category " +
                "FROM Grade Grade LEFT OUTER JOIN GradeCategory Category ON Grade.AccountId = Category.AccountId AND Grade.CategoryId = Category.Id AND Grade.GradeType = Category.GradeType " +
                "LEFT OUTER JOIN Subject Subject ON Grade.AccountId = Subject.AccountId AND Grade.SubjectId = Subject.Id " +
                "LEFT OUTER JOIN Lesson Lesson ON Grade.AccountId = Lesson.AccountId AND Grade.LessonId = Lesson.Id " +
                "LEFT OUTER JOIN User LessonTeacher ON Lesson.AccountId = LessonTeacher.AccountId AND Lesson.TeacherId = LessonTeacher.Id " +
                "LEFT OUTER JOIN User GradeTeacher ON Grade.AccountId = GradeTeacher.AccountId AND Grade.TeacherId = GradeTeacher.Id " +
                "LEFT OUTER JOIN User AddedBy ON Grade.AccountId = AddedBy.AccountId AND Grade.AddedById = AddedBy.Id " +
                "LEFT OUTER JOIN GradeComment Comment ON Grade.AccountId = Comment.AccountId AND Grade.Id = Comment.GradeId AND Grade.GradeType = Comment.GradeType " +
                "LEFT OUTER JOIN SubjectCompetence SubjectCompetence ON Subject.AccountId = SubjectCompetence.AccountId AND Subject.DescGradeCategoryId = SubjectCompetence.Id " +
                "LEFT OUTER JOIN Grade OldGrade ON Grade.AccountId = OldGrade.AccountId AND Grade.OldGradeId = OldGrade.Id " +
                "LEFT OUTER JOIN GradeCategory OldCategory ON OldGrade.AccountId = OldCategory.AccountId AND OldGrade.CategoryId = OldCategory.Id AND OldGrade.GradeType = OldCategory.GradeType " +
                "LEFT OUTER JOIN Grade NewGrade ON Grade.AccountId = NewGrade.AccountId AND Grade.Id = NewGrade.OldGradeId WHERE NewGrade.Id IS NULL";

        db.execSQL(sql);

        // Attendance has no subject or teacher of its own, so both are reached through the row's
        // Lesson.
        sql = "CREATE VIEW AttendanceView AS SELECT Attendance.AccountId,Attendance.Id,Attendance.LessonId,Attendance.StudentId,Attendance.TypeId,Attendance.Date,Attendance.LessonNo,Attendance.AddDate,Attendance.AddedById,Attendance.TripId,Attendance.Semester,Attendance.Comment,Attendance.IsVisited," +
                "Type.Name AS Type_Name,Type.Short AS Type_Short,Type.IsStandard AS Type_IsStandard,Type.StandardTypeId AS Type_StandardTypeId," +
                "Subject.Id AS Subject_Id,Subject.Name AS Subject_Name,Subject.Short AS Subject_Short,Subject.No AS Subject_No,Subject.IsExtracurricular AS Subject_IsExtracurricular,Subject.IsBlockLesson AS Subject_IsBlockLesson," +
                "Teacher.FirstName AS Teacher_FirstName,Teacher.LastName AS Teacher_LastName," +
                "AddedBy.FirstName AS AddedBy_FirstName,AddedBy.LastName AS AddedBy_LastName FROM Attendance Attendance " +
                "LEFT OUTER JOIN AttendanceType Type ON Attendance.AccountId = Type.AccountId AND Attendance.TypeId = Type.Id " +
                "LEFT OUTER JOIN Lesson Lesson ON Attendance.AccountId = Lesson.AccountId AND Attendance.LessonId = Lesson.Id " +
                "LEFT OUTER JOIN Subject Subject ON Lesson.AccountId = Subject.AccountId AND Lesson.SubjectId = Subject.Id " +
                "LEFT OUTER JOIN User Teacher ON Lesson.AccountId = Teacher.AccountId AND Lesson.TeacherId = Teacher.Id " +
                "LEFT OUTER JOIN User AddedBy ON Attendance.AccountId = AddedBy.AccountId AND Attendance.AddedById = AddedBy.Id";

        db.execSQL(sql);

        // The Org-prefixed joins resolve the subject and teacher ids stored in OrgSubjectId and
        // OrgTeacherId alongside the current ones, so both sets of names come from one query.
        sql = "CREATE VIEW EventView AS SELECT Event.AccountId,Event.Id,Event.EventType,Event.Name,Event.Content,Event.CategoryId,Event.DateFrom,Event.DateTo,Event.LessonFrom,Event.LessonTo,Event.TimeFrom,Event.TimeTo,Event.AddDate,Event.ClassId,Event.VirtualClassId,Event.TeacherId,Event.SubjectId,Event.Room,Event.OrgDate,Event.OrgLessonNo,Event.OrgTeacherId,Event.OrgSubjectId,Event.IsCancelled,Event.IsShifted,Event.IsVisited," +
                "Category.Name AS Category_Name,Subject.Name AS Subject_Name,Subject.Id AS Subject_Id,Subject.Short AS Subject_Short,Subject.No AS Subject_No,Subject.IsExtracurricular AS Subject_IsExtracurricular,Subject.IsBlockLesson AS Subject_IsBlockLesson," +
                "Teacher.FirstName AS Teacher_FirstName,Teacher.LastName AS Teacher_LastName," +
                "OrgSubject.Name AS OrgSubject_Name,OrgSubject.Short AS OrgSubject_Short,OrgSubject.No AS OrgSubject_No,OrgSubject.IsExtracurricular AS OrgSubject_IsExtracurricular,OrgSubject.IsBlockLesson AS OrgSubject_IsBlockLesson," +
                "OrgTeacher.FirstName AS OrgTeacher_FirstName,OrgTeacher.LastName AS OrgTeacher_LastName FROM Event Event " +
                "LEFT OUTER JOIN EventCategory Category ON Event.AccountId = Category.AccountId AND Event.CategoryId = Category.Id " +
                "LEFT OUTER JOIN Subject Subject ON Event.AccountId = Subject.AccountId AND Event.SubjectId = Subject.Id " +
                "LEFT OUTER JOIN User Teacher ON Event.AccountId = Teacher.AccountId AND Event.TeacherId = Teacher.Id " +
                "LEFT OUTER JOIN Subject OrgSubject ON Event.AccountId = OrgSubject.AccountId AND Event.OrgSubjectId = OrgSubject.Id " +
                "LEFT OUTER JOIN User OrgTeacher ON Event.AccountId = OrgTeacher.AccountId AND Event.OrgTeacherId = OrgTeacher.Id";

        db.execSQL(sql);

        // Timetable already stores its own subject and teacher names; only the New and Org ids are
        // joined to get their names.
        sql = "CREATE VIEW TimetableView AS SELECT Timetable.AccountId,Timetable.Id,Timetable.Date,Timetable.DateFrom,Timetable.DateTo,Timetable.HourFrom,Timetable.HourTo,Timetable.DayNo,Timetable.LessonNo,Timetable.SubNo,Timetable.LessonId,Timetable.SubjectId,Timetable.SubjectName,Timetable.SubjectShort,Timetable.TeacherId,Timetable.TeacherFirstName,Timetable.TeacherLastName,Timetable.IsSubstitutionClass,Timetable.IsCancelled,Timetable.VirtualClassId,Timetable.VirtualClassName," +
                "Timetable.NewDate,Timetable.NewHourFrom,Timetable.NewHourTo,Timetable.NewLessonNo,Timetable.NewLessonId,Timetable.NewSubjectId,NewSubject.Name AS NewSubjectName,NewSubject.Short AS NewSubjectShort,Timetable.NewTeacherId,NewTeacher.FirstName AS NewTeacherFirstName,NewTeacher.LastName AS NewTeacherLastName,Timetable.OrgDate,Timetable.OrgHourFrom,Timetable.OrgHourTo,Timetable.OrgLessonNo,Timetable.OrgLessonId,Timetable.OrgSubjectId,OrgSubject.Name AS OrgSubjectName,OrgSubject.Short AS OrgSubjectShort,Timetable.OrgTeacherId,OrgTeacher.FirstName AS OrgTeacherFirstName,OrgTeacher.LastName AS OrgTeacherLastName FROM Timetable Timetable " +
                "LEFT OUTER JOIN Subject OrgSubject ON Timetable.AccountId = OrgSubject.AccountId AND Timetable.OrgSubjectId = OrgSubject.Id " +
                "LEFT OUTER JOIN User OrgTeacher ON Timetable.AccountId = OrgTeacher.AccountId AND Timetable.OrgTeacherId = OrgTeacher.Id " +
                "LEFT OUTER JOIN Subject NewSubject ON Timetable.AccountId = NewSubject.AccountId AND Timetable.NewSubjectId = NewSubject.Id " +
                "LEFT OUTER JOIN User NewTeacher ON Timetable.AccountId = NewTeacher.AccountId AND Timetable.NewTeacherId = NewTeacher.Id";

        db.execSQL(sql);
    }

    /**
     * Creates indexes whose leading columns are AccountId plus date or IsVisited, matching the
     * account-and-date filters used by the setIsVisited helpers. Without IF NOT EXISTS, these
     * statements throw if the index already exists, so this method only runs after tables are
     * freshly created.
     */
    public void createIndexes(SQLiteDatabase db)
    {
        String sql = "CREATE INDEX idx_attendance_accountid_date_isvisited ON Attendance(AccountId,Date,IsVisited)";
        db.execSQL(sql);
        sql = "CREATE INDEX idx_attendance_accountid_isvisited ON Attendance(AccountId,IsVisited)";
        db.execSQL(sql);
        sql = "CREATE INDEX idx_event_accountid_date ON Event(AccountId,DateFrom,DateTo)";
        db.execSQL(sql);
        sql = "CREATE INDEX idx_grade_accountid_date_isvisited ON Grade(AccountId,Date,IsVisited)";
        db.execSQL(sql);
        sql = "CREATE INDEX idx_grade_accountid_subject ON Grade(AccountId,SubjectId)";
        db.execSQL(sql);
        sql = "CREATE INDEX idx_schoolnotices_accountid_date ON SchoolNotice(AccountId,StartDate,EndDate)";
        db.execSQL(sql);

        //remember to update indexes when table definitions are changed
    }

    public void dropAllTables(SQLiteDatabase db, boolean isDbUpdate)
    {
        // Views are dropped before the tables they select from.
        db.execSQL("DROP VIEW IF EXISTS GradeView");
        db.execSQL("DROP VIEW IF EXISTS AttendanceView");
        db.execSQL("DROP VIEW IF EXISTS EventView");
        db.execSQL("DROP VIEW IF EXISTS TimetableView");

        // When isDbUpdate is true, only tables of definitions with a URL are dropped. Other tables
        // keep their rows, because onCreate then uses CREATE TABLE IF NOT EXISTS.
        for (String name : getAllTableNames(isDbUpdate))
            db.execSQL("DROP TABLE IF EXISTS " + name);
    }

    /**
     * Reads one Value from Params for an account and name, as the requested type. With no matching
     * row, a nullable request returns null, and otherwise a type default: an empty string, 0,
     * false, Date(0) or an empty byte array.
     */
    public static Object getParam(Context context, long accountId, String name, DataTable.FieldType fieldType, boolean isNullable)
    {
        DataTable params = DataTable.from(getReadableDatabase(context), "Params").where("AccountId", DataTable.Operator.EQUAL, accountId).
                and("Name", DataTable.Operator.EQUAL, name);

        try
        {
            // Only the Value column is selected, so every field read below uses index 0.
            boolean isRecord = params.select(new String[]{"Value"}).moveToFirst();
            // A stored SQL NULL also yields null for nullable requests. Non-nullable requests with
            // a NULL value fall through to the typed getters.
            if (isNullable && (!isRecord || isRecord && params.isFieldNull(0)))
                return null;

            // An unknown field type returns null, and the cursor is still closed by the finally
            // block.
            switch (fieldType)
            {
                case STRING:
                    return isRecord ? params.getFieldAsString(0) : new String();
                case INTEGER:
                    return isRecord ? params.getFieldAsInt(0) : Integer.valueOf(0);
                case LONG:
                    return isRecord ? params.getFieldAsLong(0) : Long.valueOf(0);
                case DOUBLE:
                    return isRecord ? params.getFieldAsFloat(0) : Double.valueOf(0);
                case BOOLEAN:
                    return isRecord ? params.getFieldAsBoolean(0) : Boolean.valueOf(false);
                case DATE:
                    return isRecord ? params.getFieldAsDate(0) : new Date(0);
                case BLOB:
                    return isRecord ? params.getFieldAsBlob(0) : new byte[0];
                default:
                    return null;
            }
        }
        finally
        {
            params.close();
        }
    }

    /**
     * Writes the value through DataTable.replace keyed by account and name, using the same
     * connection as every other helper.
     */
    public static void setParam(Context context, long accountId, String name, Object value)
    {
        DataTable.from(getWritableDatabase(context), "Params").replace(new String[]{"AccountId", "Name", "Value"},
                new Object[] {Long.valueOf(accountId), name, value});
    }

    //creating a database
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Maps each table name to its columns. LinkedHashMap keeps the columns in the order they
        // are first seen, which becomes the column order of CREATE TABLE. The outer HashMap gives
        // no fixed table order.
        HashMap<String, LinkedHashMap<String, ResourceDefinitionsBase.FieldDef>> tableDefs = new HashMap<String, LinkedHashMap<String, ResourceDefinitionsBase.FieldDef>>();
        for (ResourceDefinitionsBase.ResourceDef definition : ResourceDefinitions.getRoot())
        {
            String tableName = definition.getStorageObjectName();
            if (tableName == null || tableName.isEmpty())
                continue;

            // Several definitions may share one table, and their fields are merged into one column
            // set here.
            LinkedHashMap<String, ResourceDefinitionsBase.FieldDef> table = tableDefs.get(tableName);
            if (table == null)
            {
                table = new LinkedHashMap<String, ResourceDefinitionsBase.FieldDef>();
                tableDefs.put(tableName, table);
            }

            for (ResourceDefinitionsBase.FieldDef fieldDef : definition.getAllStorageFieldDefs())
            {
                String fieldName = fieldDef.getStorageFieldName();
                if (fieldName == null || fieldName.isEmpty())
                    continue;
                // A field seen again in another definition is kept only once. It must agree on
                // data type, primary-key flag and autoincrement flag, or schema creation fails
                // with an SQLException.
                ResourceDefinitionsBase.FieldDef alreadyAddedFieldDef = table.get(fieldName);
                if (alreadyAddedFieldDef == null)
                {
                    table.put(fieldName, fieldDef);
                    continue;
                }

                if (fieldDef.getDataType() != alreadyAddedFieldDef.getDataType() ||
                    fieldDef.isPrimaryKey() != alreadyAddedFieldDef.isPrimaryKey() ||
                    fieldDef.isAutoIncrement() != alreadyAddedFieldDef.isAutoIncrement())
                    throw new SQLException(String.format("Found multiply different definitions of field %s.%s", tableName, fieldName));
            }
        }

        // One builder is reused for every table and cleared with setLength(0) at the start of each
        // loop.
        final StringBuilder query = new StringBuilder();
        for (Map.Entry<String, LinkedHashMap<String, ResourceDefinitionsBase.FieldDef>> table : tableDefs.entrySet())
        {
            String primaryKey = null;

            query.setLength(0);
            query.append("CREATE TABLE IF NOT EXISTS ");
            query.append(table.getKey());
            query.append('(');
            boolean firstCol = true;
            for (Map.Entry<String, ResourceDefinitionsBase.FieldDef> column : table.getValue().entrySet())
            {
                if (firstCol)
                    firstCol = false;
                else
                    query.append(',');

                ResourceDefinitionsBase.FieldDef fieldDef = column.getValue();
                String fieldName = fieldDef.getStorageFieldName();
                query.append(fieldName);

                // A MAP field is stored using its key's data type. For example, a map keyed by
                // INTEGER becomes an INTEGER column.
                ResourceDefinitionsBase.DataType dataType = fieldDef.getDataType();
                if (dataType == ResourceDefinitionsBase.DataType.MAP)
                    dataType = fieldDef.getMapKeyDataType();
                // Booleans, dates, date-times and both array kinds are stored as INTEGER. Unlisted
                // types fall back to TEXT.
                switch(dataType)
                {
                    case STRING:
                        query.append(" TEXT");
                        break;
                    case INTEGER:
                    case BOOLEAN:
                    case DATE_TIME:
                    case DATE:
                    case ARRAY:
                    case ARRAY_OF_RECORD:
                        query.append(" INTEGER");
                        break;
                    case DOUBLE:
                        query.append(" REAL");
                        break;
                    case BLOB:
                        query.append(" BLOB");
                        break;
                    default:
                        query.append(" TEXT");
                        break;
                }

                // An autoincrement key is declared inline on its column. Other key fields are
                // collected into one comma list, so fields AccountId and Id produce ",PRIMARY
                // KEY(AccountId,Id)" at the end of the column list.
                if (fieldDef.isPrimaryKey())
                {
                    if (fieldDef.isAutoIncrement())
                        query.append(" PRIMARY KEY AUTOINCREMENT");
                    else
                        if (primaryKey == null)
                            primaryKey = fieldName;
                        else
                            primaryKey += (',' + fieldName);
                }
            }

            if (primaryKey != null && !primaryKey.isEmpty())
            {
                query.append(",PRIMARY KEY(");
                query.append(primaryKey);
                query.append(')');
            }

            query.append(')');
            db.execSQL(query.toString());
        }

        // Indexes and views must come after every table exists, since they name tables and columns
        // directly and execSQL throws if any is missing.
        createIndexes(db);
        createViews(db);
    }

    //recreating a database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Databases at version 141 or later already have an IsVisited table, so their flags are
        // copied into it, and a failed copy is ignored so the upgrade still proceeds. Older
        // databases have that table dropped instead.
        if (oldVersion >= 141)
        {
            try
            {
                saveIsVisited(db, null);
            }
            catch(Exception ignore)
            {
            }
        }
        else
            db.execSQL("DROP TABLE IF EXISTS IsVisited");

        // Passing true drops only tables of definitions with a URL. onCreate then recreates the
        // dropped tables, while tables left in place keep their rows.
        dropAllTables(db, true);
        onCreate(db);
    }
}
