/*
 * Holds the tablet dialog that shows a grade's details. It reads the grade id and type from its
 * arguments and loads that grade for the current account from the database. It then renders the
 * grade with the layout and renderer of the object details screen.
 */
package pl.lanranor.edziennik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import java.sql.SQLException;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.datamodel.DbHelper;

/**
 * Klasa dialogów dla trybu Tablet
 */
public class TabletDialogs extends Activity{

    public TabletDialogs() {
    }

    /**
     * Dialog szczegółów oceny
     */
    public static class FragmentTabletGradeDialog extends DialogFragment {

        public FragmentTabletGradeDialog() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Szczegóły oceny");
            Activity activity = getActivity();
            Bundle args = getArguments();
            // Arguments must be set; a missing id reads as 0 and skips the database lookup.
            int gradeID = args.getInt(ActivityObjectDetails.ARG_GRADE_ID);
            int gradeType = args.getInt(ActivityObjectDetails.ARG_GRADE_TYPE);
            Grade grade = null;
            if (gradeID != 0) {
                try {
                    // On an SQLException, or when no grade is found, grade stays null and the
                    // dialog shows only its title and OK button.
                    grade = Grade.getGrade(DbHelper.getReadableDatabase(activity.getBaseContext()),
                            ActivityMain.getSafeCurrentAccountId(), gradeID, gradeType);
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (grade != null) {
                View contentView = activity.getLayoutInflater().inflate(R.layout.fragment_activity_grade_details, null);
                ActivityObjectDetails.PlaceholderFragment.renderGradeView(activity.getResources(), contentView, grade);
                dlg.setView(contentView);
            }
            // The listener does nothing, so pressing OK just closes the dialog.
            dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.setCancelable(false);
            return dlg.create();
        }
    }
}
