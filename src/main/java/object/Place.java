/*
 * Holds one place's id, name, address, image, folder, rating and distance, which are read through
 * getters, and provides a shared comparator that orders places by distance.
 */
package object;

import java.util.Comparator;

public class Place {

    /**
     * Sorts in ascending order of distance; Double.compare returns 0 for equal distances and puts
     * NaN after every number.
     */
    public static Comparator<Place> comparator = new Comparator<Place>() {
        @Override
        public int compare(Place o1, Place o2) {
            return Double.compare(o1.getDistance(), o2.getDistance());
        }
    };

    int _id;
    String place, address, image, folder;
    double rating, distance;

    /**
     * Stores each argument as given without any checks, so null strings are kept.
     */
    public Place(int _id, String place, String address, String image, String folder, double rating, double distance) {
        this._id = _id;
        this.place = place;
        this.address = address;
        this.image = image;
        this.folder = folder;
        this.rating = rating;
        this.distance = distance;
    }

    public int get_id() {
        return _id;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public double getRating() {
        return rating;
    }

    public double getDistance() {
        return distance;
    }

    public String getFolder() {
        return folder;
    }

}
