/*
 * Turns each row of a review cursor into a list item: CursorAdapter calls newView only when it has
 * no view to reuse, then bindView fills that view from the cursor's current row. Flags 0 turn off
 * auto-requery and the content observer, so the list changes only when a new cursor is handed in.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrilix.R;

/**
 * Shows review rows from a cursor over the review table: the reviewer's name, the rate, the
 * review and its date.
 */
public class ReviewAdapter extends CursorAdapter {

    public ReviewAdapter(Context context, Cursor c) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_review, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView name = (TextView) view.findViewById(R.id.name);
        RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
        TextView review = (TextView) view.findViewById(R.id.review);
        TextView date = (TextView) view.findViewById(R.id.date);

        // Columns are looked up by name on every bind; a cursor without one of these four columns
        // gets index -1 and the read fails.
        name.setText(cursor.getString(cursor.getColumnIndex("name")));
        rating.setRating(cursor.getInt(cursor.getColumnIndex("rate")));
        review.setText(cursor.getString(cursor.getColumnIndex("review")));
        date.setText(cursor.getString(cursor.getColumnIndex("date_create")));
    }
}
