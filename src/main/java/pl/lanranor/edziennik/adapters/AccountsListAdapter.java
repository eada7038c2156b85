/*
 * Shows the stored accounts as list rows. Each row has the account name, a fixed label when the
 * account is `ActivityMain.CurrentAccount`, a photo and an edit button. `LoadAccouts` replaces the
 * whole backing list from the database and notifies the list. `getView` binds one `Account` into a
 * recycled or freshly inflated row. The edit button starts `ActivityAccountEdit` for a result,
 * passing the account id. The hosting activity must forward results to `onActivityResult` so the
 * list reloads, and the context must be an `Activity` because the click handler casts it to one.
 */
package pl.lanranor.edziennik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.sql.SQLException;
import java.util.ArrayList;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityAccountEdit;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class AccountsListAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by each `LoadAccouts`; list positions index straight into it.
     */
    private ArrayList<Account> items;
    /**
     * Used to inflate rows, open the database and launch the edit screen.
     */
    private final Context _context;

    public AccountsListAdapter(Context context) {
        _context = context;
        // Loads before the list first asks for a count or a row.
        LoadAccouts();
    }

    @SuppressWarnings("unchecked")
    public void LoadAccouts() {
        try {
            // The cast assumes `getAccounts` hands back an `ArrayList` of `Account`; the
            // annotation above only silences the unchecked warning.
            items = (ArrayList<Account>) Account.getAccounts(
                    DbHelper.getReadableDatabase(_context), 0);
            // Makes the attached list re-read the count and rebind rows; when an `SQLException` is
            // thrown, `items` keeps its previous value and no notification is sent.
            this.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Account getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move whenever a reload changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row carries the previous account's values, so every field below is set on
        // every call.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_account, null);
        }

        final Account acc = getItem(position);

        AppHelper.setTextView(convertView, R.id.lblAccountName, acc.getAccountName());

        // Accounts are matched by id rather than by reference, so a reloaded `Account` object
        // still matches the current one.
        if (ActivityMain.CurrentAccount != null
                && ActivityMain.CurrentAccount.getAccountId() == acc
                .getAccountId()) {
            AppHelper.setTextView(convertView, R.id.lblLoginInfo, "użytkownik zalogowany");
        } else {
            // Clears the label a recycled row may still show.
            AppHelper.setTextView(convertView, R.id.lblLoginInfo, "");
        }

        final ImageView img = (ImageView) convertView
                .findViewById(R.id.imageAccountPhoto);
        if (img != null) {
            // An array of zero or one byte falls back to the default user drawable.
            if (acc.ImageData != null && acc.ImageData.length > 1) {
                Bitmap imgBitmap = BitmapFactory.decodeByteArray(
                        acc.ImageData, 0, acc.ImageData.length);
                img.setImageBitmap(imgBitmap);
            } else {
                img.setImageResource(R.drawable.user);
            }
        }

        ImageButton btnEdit = (ImageButton) convertView
                .findViewById(R.id.btnEditUser);
        // A new listener is attached on each bind and captures the final `acc`, so a recycled row
        // edits the account it now shows.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(_context,
                        ActivityAccountEdit.class);

                Bundle b = new Bundle();
                // The edit screen receives the account id under the key "AccountID".
                b.putInt("AccountID", acc.getAccountId());
                intent.putExtras(b);

                ((Activity) _context).startActivityForResult(intent, ActivityAccountEdit.REQ_USER_EDIT);
            }
        });
        // Keeps the button from taking focus, so taps on the rest of the row still reach the
        // list's item click handling.
        btnEdit.setFocusable(false);

        return convertView;
    }

    /**
     * Not a `BaseAdapter` callback; the hosting activity has to call it. Request codes 1 and 2
     * trigger a reload, and any other code is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 || requestCode == 2) {
            LoadAccouts();
        }
    }
}
