/*
 * Shows a list of Place objects as rows: a remote photo loaded with Picasso, an id label, the
 * name, a star rating, the address and an optional distance in km. The list is held as given, and
 * positions index straight into it. Rows are reused through convertView, so each getView call sets
 * every field again, including whether the photo and the distance are visible. Unlike the bookmark
 * rows, the photo keeps its layout width.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrilix.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import lib.Configure;

import object.Place;

public class ListPlaceAdapter extends BaseAdapter {
    Context context;
    Configure configure;
    private final ArrayList<Place> list;
    private final LayoutInflater inflater;

    public ListPlaceAdapter(Context context, ArrayList<Place> list) {
        this.list = list;
        this.context = context;
        configure = new Configure(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it follows the list order rather than the place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate(R.layout.item_place, null);

        final ImageView image = (ImageView) view.findViewById(R.id.image);
        // The URL is R.string.url followed by images/place/<folder>/android/<image>; the callback
        // shows the photo once it loads and sets it to GONE if loading fails.
        Picasso.with(view.getContext()).load(context.getResources().getString(R.string.url) + "images/place/" + list.get(position).getFolder() + "/android/" + list.get(position).getImage()).into(image, new Callback() {
            @Override
            public void onSuccess() {
                // A recycled row may have hidden the image for an earlier load.
                image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                image.setVisibility(View.GONE);
            }
        });

        TextView id = (TextView) view.findViewById(R.id.id);
        id.setText(String.valueOf(list.get(position).get_id()));

        TextView place = (TextView) view.findViewById(R.id.place);
        place.setText(list.get(position).getPlace());

        RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
        rating.setRating((float) list.get(position).getRating());

        TextView address = (TextView) view.findViewById(R.id.address);
        address.setText(list.get(position).getAddress());

        TextView distance = (TextView) view.findViewById(R.id.distance);
        // Any negative distance hides the label; otherwise the distance is printed with one
        // decimal, so 2.36 becomes 2.4 km.
        if (list.get(position).getDistance() >= 0) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(String.format("%.1f", list.get(position).getDistance()) + " km");
        } else {
            distance.setVisibility(View.GONE);
        }

        return view;
    }
}
