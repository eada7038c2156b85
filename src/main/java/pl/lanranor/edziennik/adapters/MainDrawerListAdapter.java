/*
 * Builds the navigation drawer rows once in the constructor, each holding a label, colour, icon
 * and navigation id, and draws them as simple rows. Tablet devices get an extra calendar entry at
 * the top. getItemId returns the entry's navigation id so click code can tell which entry was
 * picked, while getItem returns only the position.
 */
package pl.lanranor.edziennik.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;

public class MainDrawerListAdapter extends BaseAdapter
{
    /**
     * The order of additions is the display order.
     */
    private ArrayList<DrawerItem> data = new ArrayList<>();
    private Context context = null;

    public MainDrawerListAdapter(Context _ctx, Boolean showChkBox)
    {
        super();

        context = _ctx;

        // On tablets this entry comes first and moves every later entry down one position, so
        // positions differ by device while ids stay fixed.
        if(ActivityMain.isTabletDevice(_ctx))
            data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.calendar_view),
                    _ctx.getResources().getColor(R.color.today),
                    _ctx.getResources().getDrawable(R.drawable.calendaritems),
                    R.id.nav_calendar
                )
            );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.today),
                    _ctx.getResources().getColor(R.color.today),
                    _ctx.getResources().getDrawable(R.drawable.today),
                    R.id.nav_today
                )
        );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.tommorow),
                    _ctx.getResources().getColor(R.color.tommmorow),
                    _ctx.getResources().getDrawable(R.drawable.tommorow),
                    R.id.nav_tomorrow
                )
        );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.grades),
                    _ctx.getResources().getColor(R.color.grades),
                    _ctx.getResources().getDrawable(R.drawable.grades),
                    R.id.nav_grades
                )
        );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.attendances),
                    _ctx.getResources().getColor(R.color.attendances),
                    _ctx.getResources().getDrawable(R.drawable.attendances),
                    R.id.nav_attendance
                )
        );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.timetable),
                    _ctx.getResources().getColor(R.color.timetable),
                    _ctx.getResources().getDrawable(R.drawable.timetable),
                    R.id.nav_timetable
                )
        );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.calendaritems),
                    _ctx.getResources().getColor(R.color.calendaritems),
                    _ctx.getResources().getDrawable(R.drawable.calendaritems),
                    R.id.nav_calendar_events
                )
        );

        data.add(
                new DrawerItem(
                    _ctx.getResources().getString(R.string.schoolnotices),
                    _ctx.getResources().getColor(R.color.schoolnotices),
                    _ctx.getResources().getDrawable(R.drawable.schoolnotices),
                    R.id.nav_notices
                )
        );
}

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DrawerItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The navigation id of the entry, or -1 for a position past the end.
        return position < data.size() ? data.get(position).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DrawerItem item = data.get(position);

        LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so no state from a recycled view carries over.
        View vi = infalInflater.inflate(R.layout.list_item_drawer, null);

        TextView lbl = (TextView)vi.findViewById(R.id.lblDrawerLable);
        // The null checks let the method work with a layout that lacks either view.
        if(lbl != null)
            lbl.setText(item.getItemName());

        ImageView img = (ImageView)vi.findViewById(R.id.drwImage);
        if(img != null)
        {
            img.setBackgroundColor(item.getItemColor());
            img.setImageDrawable(item.getIcon());
        }

        return vi;
    }

    /**
     * Holds one entry's display data; its setters are private and used only by its constructor, so
     * values stay as built.
     */
    private class DrawerItem
    {
        private long id;
        private String itemName;
        private int itemColor;
        private Drawable icon;

        public DrawerItem(String _name, int _color, Drawable _icon, long _id)
        {
            setItemName(_name);
            setItemColor(_color);
            setIcon(_icon);
            setId(_id);
        }

        private String getItemName() {
            return itemName;
        }

        private void setItemName(String itemName) {
            this.itemName = itemName;
        }

        private int getItemColor() {
            return itemColor;
        }

        private void setItemColor(int itemColor) {
            this.itemColor = itemColor;
        }

        private Drawable getIcon() {
            return icon;
        }

        private void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public long getId() {
            return id;
        }

        private void setId(long id) {
            this.id = id;
        }
    }
}
