/*
 * Binds category cursor rows into list rows, each with a drawable icon and a caption in the chosen
 * language. newView inflates the row and sets the Database and Configure fields that bindView
 * relies on. The icon column holds a drawable name resolved at bind time, and the caption comes
 * from the eng or ind column.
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

public class ListCategoryActivityAdapter extends CursorAdapter {
    Database db;
    Configure configure;

    /**
     * The flags argument is ignored and 0 is passed, so the adapter neither observes nor requeries
     * its cursor.
     */
    public ListCategoryActivityAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        db = new Database(context);
        configure = new Configure(context);
        return LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView category = (TextView) view.findViewById(R.id.category);

        if (cursor.getString(cursor.getColumnIndex("icon")) != null) {
            icon.setImageResource(context.getResources().getIdentifier(cursor.getString(cursor.getColumnIndex("icon")), "drawable", context.getPackageName()));
        }
        // configure comes from newView, which runs before bindView for each new row; true picks
        // the eng column, false the ind column.
        category.setText(configure.getLanguage() ? cursor.getString(cursor.getColumnIndex("eng")) : cursor.getString(cursor.getColumnIndex("ind")));
        db.close();
    }
}
