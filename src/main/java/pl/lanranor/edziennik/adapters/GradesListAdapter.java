/*
 * Feeds an expandable list of grades, grouped either by subject or by grade date, from database
 * reads made in prepareSubjectsGradesData. That method fills the header list and a map from each
 * header to its grades. It also counts unvisited grades per header and finds the highest semester
 * seen, which the row code uses to fade grades from earlier semesters. getGroupView and
 * getChildView turn these lists into rows, and a group with no grades still shows one placeholder
 * row. Clicking a non-average grade opens its details, marks it visited and redraws the list,
 * while changing the grouping mode reloads all data.
 */
package pl.lanranor.edziennik.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.activities.ActivityObjectDetails;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.Subject;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class GradesListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private Context _context;
    private List<Subject> listDataHeader;
    /**
     * Keyed by the same header objects held in listDataHeader; each header gets an entry when a
     * load completes without an SQLException.
     */
    private HashMap<Subject, List<Grade>> listDataChild;

    private SimpleDateFormat simpleFormatter = null;
    /**
     * True groups rows by subject and false groups them by date; child rows show the subject name
     * only in date mode.
     */
    private boolean groupBySubjects = true;
    /**
     * Highest semester found among the loaded grades, never below 1; a grade with a positive
     * semester lower than this is drawn faded.
     */
    private int currentSemester = 1;
    /**
     * Alpha on a 0 to 255 scale for buttons of earlier-semester grades; other buttons are set back
     * to 255, fully opaque.
     */
    public static int PREV_SEMESTER_ALPHA_VALUE = 90;

    // constructor
    public GradesListAdapter(Context context) {
        this._context = context;
        this.simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        // Data is loaded at construction, so the group and child counts are ready before a list
        // asks for them.
        prepareSubjectsGradesData();
    }

    @Override
    public Grade getChild(int groupPosition, int childPosititon) {

        Grade result = null;

        // Gives null for a group out of range or a child past the end, including child 0 of an
        // empty group; getChildView turns that null into the empty-notice row.
        if (groupPosition < this.listDataHeader.size()) {
            Subject group = this.listDataHeader.get(groupPosition);

            if (this.listDataChild.containsKey(group) && this.listDataChild.get(group).size() > childPosititon)
                result = this.listDataChild.get(group).get(childPosititon);
        }

        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Subject subject = this.getGroup(groupPosition);

        // In date mode the header's GradesDate is shown as dd.MM.yyyy. The count excludes average
        // entries, and for a null subject the passed view is returned unchanged.
        if (subject != null)
            convertView =
                    getGroupView(
                            convertView,
                            groupBySubjects ? subject.Name : simpleFormatter.format(subject.GradesDate),
                            Grade.getQuantityText(getGradesCountWithoutAVG(groupPosition)),
                            subject
                    );

        return convertView;
    }

    public View getGroupView(View convertView, String caption1, String caption2, Subject subject) {

        // A recycled view is reused only if it carries the header label, since the list may pass
        // back a view inflated from another layout.
        if (convertView == null || convertView.findViewById(R.id.lblGradeHeader1) == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_grades, null);
        }

        AppHelper.setTextView(convertView, R.id.lblGradeHeader1, caption1).setTypeface(null, Typeface.BOLD);
        AppHelper.setTextView(convertView, R.id.lblGradeHeader2, caption2);

        View vNewItems = convertView.findViewById(R.id.vNewItems);

        // The new-items marker follows NotVisitedCounter, which is set during loading and lowered
        // in onChildClick.
        if (vNewItems != null)
            vNewItems.setVisibility(
                    (subject != null && subject.NotVisitedCounter > 0)
                            ? View.VISIBLE
                            : View.GONE
            );

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Grade grade = getChild(groupPosition, childPosition);

        if (grade != null) // selected date
            convertView = getChildView(convertView, grade, !groupBySubjects);
        else // empty date, no grades for selected date
        {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The empty-notice layout is inflated fresh on every call, without reusing
            // convertView.
            convertView = infalInflater.inflate(R.layout.list_item_empty, null);
        }

        return convertView;
    }

    public View getChildView(View convertView, Grade grade, Boolean showSubjectName) {

        // Empty-notice views lack btnGradeInfo, so they fail this check and are replaced by a
        // grade row.
        if (convertView == null || convertView.findViewById(R.id.btnGradeInfo) == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_grade, null);
        }

        SmallRoundedTextButton btn =
                AppHelper.setRoundedButton(
                        convertView,
                        R.id.btnGradeInfo,
                        (grade.UI_getButtonLabel()),
                        grade.IsVisited);

        // Tagged only when both the current and the old grade text are non-empty; the flag is
        // reset otherwise because rows are recycled.
        if (
                grade.Grade != null && !grade.Grade.isEmpty() &&
                        grade.OldGrade_Grade != null && !grade.OldGrade_Grade.isEmpty()
                ) {
            btn.setIsTagged(true);
        } else {
            btn.setIsTagged(false);
        }

        // In colour mode the values "1", "2" and "3" each get their own colour and a blank title;
        // any other value keeps its label on the general grades colour.
        if (grade.UI_showGradeAsColor()) {
            if (grade.Grade != null && grade.Grade.compareTo("1") == 0) {
                btn.setBackgroundColor(_context.getResources().getColor(R.color.grades_desc_1));
                btn.setTitle("");
            } else if (grade.Grade != null && grade.Grade.compareTo("2") == 0) {
                btn.setBackgroundColor(_context.getResources().getColor(R.color.grades_desc_2));
                btn.setTitle("");
            } else if (grade.Grade != null && grade.Grade.compareTo("3") == 0) {
                btn.setBackgroundColor(_context.getResources().getColor(R.color.grades_desc_3));
                btn.setTitle("");
            } else {
                btn.setBackgroundColor(_context.getResources().getColor(R.color.grades));
            }
        } else if (grade.isAverageGrade()) {
            btn.setBackgroundColor(_context.getResources().getColor(R.color.grade_avg));
        } else {
            btn.setBackgroundColor(_context.getResources().getColor(R.color.grades));
        }

        // For example, with currentSemester 2, a grade from semester 1 gets alpha 90, while
        // semester 0 or 2 gets 255; colour-mode grades are never faded.
        if(
                !grade.UI_showGradeAsColor() &&
                grade.Semester > 0 &&
                grade.Semester < currentSemester
                )
        {
            btn.setAlphaValue(PREV_SEMESTER_ALPHA_VALUE);
        } else {
            btn.setAlphaValue(255);
        }

        TextView txtHeader = AppHelper.setTextView(convertView, R.id.lblListItem1, grade.UI_getListHeader(showSubjectName));
        TextView txtSubheader = AppHelper.setTextView(convertView, R.id.lblListItem2, grade.UI_getListSubheader(showSubjectName));
        // Empty text when the grade has no semester (0).
        TextView txtSemester =
                AppHelper.setTextView(
                        convertView,
                        R.id.lblSemester,
                        grade.Semester > 0 ?
                                ("Semestr: " + Integer.toString(grade.Semester)) :
                                ""
                );

        // Semester, final and proposition grades share the final colour and show the semester
        // label only when one is set; average rows always show it, and plain grades hide it.
        if (grade.IsSemester == 1 || grade.IsSemesterProposition == 1 || grade.IsFinal == 1 || grade.IsFinalProposition == 1) {
            txtHeader.setTextColor(_context.getResources().getColor(R.color.grade_final));
            txtSubheader.setTextColor(_context.getResources().getColor(R.color.grade_final));
            txtSemester.setVisibility(grade.Semester > 0 ? View.VISIBLE : View.GONE);
        } else if (grade.isAverageGrade()) {
            txtHeader.setTextColor(_context.getResources().getColor(R.color.grade_avg));
            txtSubheader.setTextColor(_context.getResources().getColor(R.color.grade_avg));
            txtSemester.setVisibility(View.VISIBLE);
        } else {
            txtHeader.setTextColor(_context.getResources().getColor(R.color.black));
            txtSubheader.setTextColor(_context.getResources().getColor(R.color.dark_gray));
            txtSemester.setVisibility(View.GONE);
        }

        // The text is dimmed to 0.4 only for an earlier-semester grade dated before
        // AppHelper.getToday(); both branches set alpha so recycled rows don't keep an old value.
        if(
                grade.Semester > 0 &&
                grade.Semester < currentSemester &&
                grade.Date < AppHelper.getToday().getTime()
                ){
            txtHeader.setAlpha(0.4f);
            txtSubheader.setAlpha(0.4f);
        } else {
            txtHeader.setAlpha(1f);
            txtSubheader.setAlpha(1f);
        }

        TextView txtWeight = AppHelper.setTextView(convertView, R.id.lblWeight, "waga: " + Integer.toString(grade.Category_Weight));

        // The weight label is shown only for a non-zero weight on grades that don't hide weight
        // and average.
        if (grade.Category_Weight != 0 && !grade.UI_hideWeightAndAvarage())
            txtWeight.setVisibility(View.VISIBLE);
        else
            txtWeight.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Reports at least 1 child so an empty group still expands to a row, which getChild answers
     * with null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        int groupSize = 0;

        if (groupPosition < this.listDataHeader.size()) {
            Subject group = this.listDataHeader.get(groupPosition);
            if (this.listDataChild.containsKey(group))
                groupSize = this.listDataChild.get(group).size();
        }

        return (Math.max(1, groupSize)); // return 1 for grades empty notice purpose
    }

    /**
     * Counts a group's grades without average entries for the header caption; unlike
     * getChildrenCount it gives 0 for a missing or empty group.
     */
    public int getGradesCountWithoutAVG(int groupPosition) {

        int groupSize = 0;

        if (groupPosition < this.listDataHeader.size()) {
            Subject group = this.listDataHeader.get(groupPosition);

            if (this.listDataChild.containsKey(group))
                for (Grade g : this.listDataChild.get(group)) {
                    if (!g.isAverageGrade()) groupSize++;
                }
            else
                return groupSize; // return 0 for grades empty notice purpose
        }

        return groupSize;
    }

    @Override
    public Subject getGroup(int groupPosition) {
        return (groupPosition < this.listDataHeader.size()) ? this.listDataHeader.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, which point to other items after a reload or a mode change.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void prepareSubjectsGradesData() {
        try {
            // Every query in this load is limited to this account id.
            int accountID = ActivityMain.getSafeCurrentAccountId();

            if (groupBySubjects)
                this.listDataHeader = Subject.getSubjects(DbHelper.getReadableDatabase(_context), accountID);
            else
                this.listDataHeader = Grade.getDistinctDates(DbHelper.getReadableDatabase(_context), accountID);

            this.listDataChild = new HashMap<>();

            List<Grade> grades;

            // Reset before the scan so a reload or a mode change doesn't keep a semester from the
            // earlier data.
            currentSemester = 1;

            for (Subject sub : this.listDataHeader) {
                sub.NotVisitedCounter = 0;

                // Subject mode filters by the header's subject id; date mode passes 0 there and
                // filters by the header's GradesDate instead.
                if (groupBySubjects)
                    grades = Grade.getGrades(DbHelper.getReadableDatabase(_context), accountID, 0, 0, sub.Id,  null);
                else
                    grades = Grade.getGrades(DbHelper.getReadableDatabase(_context), accountID, 0, 0, 0, new Date(sub.GradesDate));

                for (Grade grd : grades) {
                    if (grd.IsVisited == 0)
                        sub.NotVisitedCounter++;

                    if(grd.Semester > currentSemester)
                        currentSemester = grd.Semester;
                }

                // Children
                this.listDataChild.put(sub, grades); // Header, Child data
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Grade g = getChild(groupPosition, childPosition);
        Subject subject = getGroup(groupPosition);

        // Average rows don't open details, and the click is reported as handled in every case.
        if (g != null && !g.isAverageGrade()) {
            // open details
            ActivityObjectDetails.ShowGradeDetails(_context, g);

            // mark grade as visited
            if (g.setAsVisited(_context)) {
                // The counter drops only when setAsVisited reports true, so the header marker goes
                // away once the last unvisited grade is opened.
                if (subject != null)
                    subject.NotVisitedCounter--;

                notifyDataSetChanged();
            }
        }

        return true;
    }

    /**
     * Passing the current mode does nothing, which avoids a needless reload.
     */
    public void setGroupBySubjects(boolean _groupBySubjects) {
        if (groupBySubjects != _groupBySubjects) {
            groupBySubjects = _groupBySubjects;
            prepareSubjectsGradesData();
            notifyDataSetChanged();
        }
    }

    /**
     * Walks the list flattened as each header followed by its grades and returns the index of the
     * first header or grade whose time equals the date exactly. For example, with header A holding
     * two grades and then header B, B is at 3; with no match the result is -1.
     */
    public int getDatePosition(Date selectedDate) {
        int result = 0;

        for (Subject sbjGroup : listDataHeader) {
            if (sbjGroup.GradesDate == selectedDate.getTime())
                return result;

            result++;

            List<Grade> childs = listDataChild.get(sbjGroup);
            if (childs != null) {
                for (Grade g : childs) {
                    if (g.Date == selectedDate.getTime())
                        return result;

                    result++;
                }
            }
        }

        return -1;
    }
}
