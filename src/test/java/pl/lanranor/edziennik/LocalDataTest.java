/*
 * Writes rows straight into the local database and reads them back through the app's classes and
 * views, checking the rules the screens rely on. These cover which absences count as read, how
 * null updates are stored, how a grade's predecessor is looked up within one account, and how a
 * substitution's subheader reads. setUp empties the database, so each test sees only its own rows
 * under account ids chosen by hand.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

/** Rules of the local database and the records read from it that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    /**
     * One day in milliseconds, 86 400 000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = DbHelper.getWritableDatabase(app);
        DbHelper.emptyDatabase(db, false, null);
    }

    @Test
    public void markingOneDaysAbsencesAsReadLeavesTheOtherDaysUnread() {
        long today = AppHelper.getToday().getTime();
        for (int id = 1; id <= 2; id++)
            DataTable.from(db, "Attendance").insert(new String[] {"AccountId", "Id", "Date", "IsVisited"},
                    new Object[] {3, id, today - id * DAY, false});
        final boolean[] done = {false};
        // Marking yesterday leaves only the row from two days back unread, and the callback has
        // already run when markAllAsRead returns.
        Attendance.markAllAsRead(app, 3, new Date(today - DAY), () -> done[0] = true);
        assertEquals(true, done[0]);
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Attendance WHERE IsVisited=0", null));
        assertEquals(today - 2 * DAY, DatabaseUtils.longForQuery(db, "SELECT Date FROM Attendance WHERE IsVisited=0", null));
    }

    @Test
    public void updateToNullClearsTheColumn() {
        DbHelper.setParam(app, 3, "AccessToken", "abc");
        DataTable.from(db, "Params").where("AccountId", DataTable.Operator.EQUAL, 3)
                .and("Name", DataTable.Operator.EQUAL, "AccessToken").update("Value", null);
        assertNull(DbHelper.getParam(app, 3, "AccessToken", DataTable.FieldType.STRING, true));
    }

    @Test
    public void gradeReplacedInOneAccountStaysInTheOther() {
        DataTable.from(db, "Grade").insert(new String[] {"AccountId", "Id", "GradeType", "Grade"}, new Object[] {1, 10, 1, "4"});
        // Account 2's grade names 10 as its old grade, but grade 10 belongs to account 1. The view
        // must link old grades only within one account, so account 1 still sees its grade and
        // account 2's row has no old grade.
        DataTable.from(db, "Grade").insert(new String[] {"AccountId", "Id", "GradeType", "Grade", "OldGradeId"}, new Object[] {2, 11, 1, "5", 10});
        assertEquals("4", DatabaseUtils.stringForQuery(db, "SELECT Grade FROM GradeView WHERE AccountId=1", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM GradeView WHERE AccountId=2 AND OldGrade_Grade IS NULL", null));
    }

    @Test
    public void substitutionWithNoCurrentTeacherShowsItsSubheader() {
        // Only the original lesson and teacher are set; with no current teacher the subheader
        // still starts with the original teacher's name.
        TimetableEntry entry = new TimetableEntry();
        entry.IsSubstitutionClass = 1;
        entry.OrgLessonNo = 2;
        entry.OrgTeacherId = "7";
        entry.OrgTeacherFirstName = "Jan";
        entry.OrgTeacherLastName = "Nowak";
        assertTrue(entry.get_UI_Subheader2().startsWith("[zastępstwo Jan Nowak->"));
    }
}
