/*
 * Binds each row of a category cursor into a grid cell showing a drawable icon and a caption.
 * newView inflates the cell and creates the Database and Configure helpers kept in fields.
 * bindView then fills the cell, choosing the caption column by the language setting read from
 * Configure.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilix.R;

import lib.Configure;
import lib.Database;

public class GridMainActivityAdapter extends CursorAdapter {
    Database db;
    Configure configure;

    /**
     * The flags argument is not used: 0 goes to CursorAdapter, so the adapter registers no content
     * observer and never requeries its cursor on its own.
     */
    public GridMainActivityAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        db = new Database(context);
        configure = new Configure(context);
        return LayoutInflater.from(context).inflate(R.layout.item_main_grid, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView category = (TextView) view.findViewById(R.id.category);

        // A null icon leaves the image empty, as inflated, even in a recycled cell.
        if (cursor.getString(cursor.getColumnIndex("icon")) != null) {
            // The icon column holds a drawable name, which is looked up among this package's
            // drawables at bind time.
            icon.setImageResource(context.getResources().getIdentifier(cursor.getString(cursor.getColumnIndex("icon")), "drawable", context.getPackageName()));
        } else {
            icon.setImageDrawable(null);
        }
        // configure is set in newView, which CursorAdapter calls before the first bindView of each
        // new cell; true selects the eng column, false the ind column.
        category.setText(configure.getLanguage() ? cursor.getString(cursor.getColumnIndex("eng")) : cursor.getString(cursor.getColumnIndex("ind")));
        db.close();
    }
}
