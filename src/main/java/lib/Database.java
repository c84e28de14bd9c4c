/*
 * Holds the app's local SQLite copy of categories, icons, places, slides and reviews, and merges
 * server data into it. onCreate builds all five tables and seeds twelve top-level categories,
 * along with icon rows that share the same ids. SaveData takes one table's JSON array from a
 * download and inserts, updates or deletes each row by comparing its id and date_modif with the
 * stored row. It then sweeps away recently modified rows that the response left out. The other
 * methods return cursors for screens, which are left to the caller to close, or set the bookmark
 * and favorite flags of a place.
 */
package lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each query method opens the database through the helper itself, and SaveData closes it when
 * done, so the next call reopens it.
 */
public class Database extends SQLiteOpenHelper {
    //Database Name
    public static final String DATABASE_NAME = "hi_batam";

    //Database Version
    public static final Integer DATABASE_VERSION = 1;

    //table name
    public static final String TB_CATEGORY = "category";
    /**
     * These names serve both as SQL table names and as the JSON keys DownloadData looks for in a
     * response, and SaveData switches on them.
     */
    public static final String TB_ICON = "icon";
    public static final String TB_PLACE = "place";
    public static final String TB_SLIDE = "slide";
    public static final String TB_REVIEW = "review";

    public Database(Context context) {
        // With no CursorFactory the default cursors are used. onCreate runs on the first
        // getReadableDatabase or getWritableDatabase call when no database file exists yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //create table category
        String CREATE_CATEGORY_TABLE = "CREATE TABLE if not exists " + TB_CATEGORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, ind TEXT, eng TEXT, date_create DATETIME, date_modif DATETIME)";
        db.execSQL(CREATE_CATEGORY_TABLE);
        //insert default categories
        String INSERT_CATEGORY = "INSERT INTO "+TB_CATEGORY+" (_id, parent_id, eng, ind, date_create, date_modif) VALUES (1,0,'Food & Drink','Makanan & Minuman','','')"+
                ", (2,0,'Hotel','Hotel','','')"+
                ", (3,0,'Tourism','Objek Wisata','','')"+
                ", (4,0,'Shopping Center','Pusat Perbelanjaan','','')"+
                ", (5,0,'Spa & Wellness','Spa & Wellness','','')"+
                ", (6,0,'Transportation','Transportasi','','')"+
                ", (7,0,'Souvenir','Oleh-oleh','','')"+
                ", (8,0,'Public Service','Pelayanan Publik','','')"+
                ", (9,0,'Service Providers','Jasa','','')"+
                ", (10,0,'Small Business','UMKM','','')"+
                ", (11,0,'News & Information','Berita & Informasi','','')"+
                ", (12,0,'Blog','Blog','','')";
        // Seed categories get fixed ids 1 to 12 and parent_id 0, with empty date strings. A later
        // server row with the same id and a non-empty date_modif therefore differs and overwrites
        // the seed through SaveData's update path.
        db.execSQL(INSERT_CATEGORY);

        //create table icon
        String CREATE_ICON_TABLE = "CREATE TABLE if not exists " + TB_ICON + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, icon TEXT, grey TEXT, map TEXT)";
        // Each icon row holds three drawable names for one category, and its _id equals the
        // category's _id, which is how MainCategory joins the two.
        db.execSQL(CREATE_ICON_TABLE);
        //insert default icons
        String INSERT_ICON = "INSERT INTO "+TB_ICON+" VALUES (1,'icon_restaurant','icon_restaurant','icon_restaurant')"+
                ", (2,'icon_hotel','icon_hotel','icon_hotel')"+
                ", (3,'icon_tour','icon_objekwisata','icon_objekwisata')"+
                ", (4,'icon_shopping','icon_shopping_center','icon_shopping_center')"+
                ", (5,'icon_spa_wellness','icon_hiburanmalam','icon_hiburanmalam')"+
                ", (6,'icon_transportation','icon_transportasi','icon_transportasi')"+
                ", (7,'icon_merchandise','icon_merchendise','icon_merchendise')"+
                ", (8,'icon_public_service','icon_location','icon_location')"+
                ", (9,'icon_jasa','icon_jasa','icon_jasa')"+
                ", (10,'icon_umkm','icon_umkm','icon_umkm')"+
                ", (11,'icon_news_info','icon_news_informastion','icon_news_informastion')" +
                ", (12,'icon_blog','icon_restaurant','icon_restaurant')";
        // No column list is given, so each tuple follows the declared order _id, icon, grey, map.
        db.execSQL(INSERT_ICON);

        // favorite and bookmark have no default. SaveData sets both to 0 on insert and leaves them
        // out of updates, so those two local flags survive server changes. total_visit drives the
        // popular ordering in ListPlaces.
        String CREATE_PLACE_TABLE = "CREATE TABLE if not exists " + TB_PLACE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " id_category INTEGER," +
                " place TEXT," +
                " note TEXT," +
                " address TEXT," +
                " latitude DOUBLE," +
                " longitude DOUBLE," +
                " phone TEXT," +
                " email TEXT," +
                " website TEXT," +
                " ind TEXT," +
                " eng TEXT," +
                " folder TEXT," +
                " image TEXT," +
                " total_visit INTEGER," +
                " favorite INTEGER," +
                " bookmark INTEGER," +
                " date_create DATETIME," +
                " date_modif DATETIME)";
        db.execSQL(CREATE_PLACE_TABLE);

        //create table slide
        String CREATE_SLIDE_TABLE = "CREATE TABLE if not exists " + TB_SLIDE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, id_category INTEGER, slide TEXT, title TEXT, date_create DATETIME, date_modif DATETIME)";
        db.execSQL(CREATE_SLIDE_TABLE);

        // id_place links a review to place._id for the rating sums. id_category is kept so that
        // SaveData can sweep reviews one category at a time.
        String CREATE_REVIEW_TABLE = "CREATE TABLE if not exists " + TB_REVIEW + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " id_place INTEGER," +
                " id_category INTEGER," +
                " name TEXT," +
                " email TEXT," +
                " review TEXT," +
                " rate INTEGER," +
                " date_create DATETIME," +
                " date_modif DATETIME)";
        db.execSQL(CREATE_REVIEW_TABLE);

    }

    /**
     * Nothing runs on a version change, so a higher DATABASE_VERSION would leave the existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Merges one table's rows from a server response, by the rules per row in the comments below.
     */
    public void SaveData(String tabel, String data, String date_request) throws JSONException {
        // tabel should be one of the four TB_ constants, data is a JSON array text or the literal
        // "null", and date_request is the cutoff used by the final sweep. A missing JSON key
        // throws JSONException, leaving the rows before it already written.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        JSONArray jsonArray;
        JSONObject jsonObject;
        Cursor con;
        // Collects every returned id as a quoted SQL list for the NOT IN sweep at the end. For
        // example, ids 4 and 7 give ('4', '7').
        StringBuilder id = new StringBuilder();
        id.append("(");
        // Overwritten by each place or review row, so after the loop it holds the last row's
        // category, and that category alone scopes the sweep for those two tables.
        String id_category = null;
        boolean isFirst = true;
        // The literal text "null" means there are no rows. The loop is then skipped and id ends up
        // as "()".
        if(!data.equals("null")){
            jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Each row starts from empty values, so no key of an earlier row is written.
                cv.clear();
                if (isFirst) {
                    id.append("'").append(jsonObject.getInt("id")).append("'");
                    isFirst = false;
                } else
                    id.append(", '").append(jsonObject.getInt("id")).append("'");

                // Reset for every row, so a tabel value outside the four cases leaves con null and
                // the row is skipped entirely.
                con = null;
                switch (tabel) {
                    case TB_CATEGORY:
                        cv.put("parent_id", jsonObject.getString("parent_id"));
                        cv.put("ind", jsonObject.getString("ind"));
                        cv.put("eng", jsonObject.getString("eng"));
                        con = getCategory(jsonObject.getInt("id"));
                        break;
                    case TB_SLIDE:
                        cv.put("id_category", jsonObject.getString("id_category"));
                        cv.put("slide", jsonObject.getString("slide"));
                        cv.put("title", jsonObject.getString("title"));
                        con = getSlide(jsonObject.getInt("id"));
                        break;
                    case TB_PLACE:
                        id_category = jsonObject.getString("id_category");
                        cv.put("id_category", jsonObject.getString("id_category"));
                        cv.put("place", jsonObject.getString("place"));
                        cv.put("note", jsonObject.getString("note"));
                        cv.put("address", jsonObject.getString("address"));
                        cv.put("latitude", jsonObject.getString("latitude"));
                        cv.put("longitude", jsonObject.getString("longitude"));
                        cv.put("phone", jsonObject.getString("phone"));
                        cv.put("email", jsonObject.getString("email"));
                        cv.put("website", jsonObject.getString("website"));
                        cv.put("ind", jsonObject.getString("ind"));
                        cv.put("eng", jsonObject.getString("eng"));
                        cv.put("email", jsonObject.getString("email"));
                        cv.put("image", jsonObject.getString("image"));
                        cv.put("total_visit", jsonObject.getString("total_visit"));
                        cv.put("folder", jsonObject.getString("folder"));
                        con = getPlace(jsonObject.getInt("id"));
                        break;
                    case TB_REVIEW:
                        id_category = jsonObject.getString("id_category");
                        cv.put("id_place", jsonObject.getString("id_place"));
                        cv.put("id_category", jsonObject.getString("id_category"));
                        cv.put("name", jsonObject.getString("name"));
                        cv.put("email", jsonObject.getString("email"));
                        cv.put("review", jsonObject.getString("review"));
                        cv.put("rate", jsonObject.getString("rate"));
                        con = getReview(jsonObject.getInt("id"));
                        break;
                }
                // Both dates come from the server row for every table. date_modif is what later
                // decides whether a stored row has changed.
                cv.put("date_create", jsonObject.getString("date_create"));
                cv.put("date_modif", jsonObject.getString("date_modif"));

                // Each row takes one of four paths. If no row is stored and status is not "0", it
                // is inserted with the server id. If a stored row's date_modif differs, that row
                // is updated, or deleted when status is "0". If the date_modif is equal, the row
                // is only logged. A status "0" row that was never stored goes to the else branch,
                // finds no first row and is ignored.
                if (con != null) {
                    if (con.getCount() == 0 && !jsonObject.getString("status").equals("0")) {
                        // _id is set to the server id so that later syncs find the same row
                        // through the lookup methods below.
                        cv.put("_id", jsonObject.getString("id"));
                        switch (tabel) {
                            case TB_CATEGORY:
                                database.insert(TB_CATEGORY, null, cv);
                                Log.d("Tambah Data", jsonObject.getString("eng"));
                                break;
                            case TB_SLIDE:
                                database.insert(TB_SLIDE, null, cv);
                                Log.d("Tambah Data", jsonObject.getString("title"));
                                break;
                            case TB_PLACE:
                                // New places start out neither bookmarked nor favorite.
                                cv.put("favorite", "0");
                                cv.put("bookmark", "0");
                                database.insert(TB_PLACE, null, cv);
                                Log.d("Tambah Data", jsonObject.getString("place"));
                                break;
                            case TB_REVIEW:
                                database.insert(TB_REVIEW, null, cv);
                                Log.d("Tambah Data", jsonObject.getString("name"));
                                break;
                        }
                    }else{
                        if(con.moveToFirst()) {
                            // The dates are compared as exact strings, so any difference counts as
                            // a change, not only a newer date.
                            if(!con.getString(con.getColumnIndex("date_modif")).equals(jsonObject.getString("date_modif"))){
                                if (!jsonObject.getString("status").equals("0")) {
                                    switch (tabel) {
                                        case TB_CATEGORY:
                                            database.update(TB_CATEGORY, cv, "_id = ?", new String[]{jsonObject.getString("id")});
                                            Log.d("Ubah Data", jsonObject.getString("eng"));
                                            break;
                                        case TB_SLIDE:
                                            database.update(TB_SLIDE, cv, "_id = ?", new String[]{jsonObject.getString("id")});
                                            Log.d("Ubah Data", jsonObject.getString("title"));
                                            break;
                                        case TB_PLACE:
                                            database.update(TB_PLACE, cv, "_id = ?", new String[]{jsonObject.getString("id")});
                                            Log.d("Ubah Data", jsonObject.getString("place"));
                                            break;
                                        case TB_REVIEW:
                                            database.update(TB_REVIEW, cv, "_id = ?", new String[]{jsonObject.getString("id")});
                                            Log.d("Ubah Data", jsonObject.getString("name"));
                                            break;
                                    }
                                } else {
                                    switch (tabel) {
                                        case TB_CATEGORY:
                                            database.delete(TB_CATEGORY, "_id IS ?", new String[]{jsonObject.getString("id")});
                                            break;
                                        case TB_SLIDE:
                                            database.delete(TB_SLIDE, "_id IS ?", new String[]{jsonObject.getString("id")});
                                            break;
                                        case TB_PLACE:
                                            database.delete(TB_PLACE, "_id IS ?", new String[]{jsonObject.getString("id")});
                                            break;
                                        case TB_REVIEW:
                                            database.delete(TB_REVIEW, "_id IS ?", new String[]{jsonObject.getString("id")});
                                            break;
                                    }
                                }
                            }else{
                                switch (tabel) {
                                    case TB_CATEGORY:
                                        Log.d("Data Sama", jsonObject.getString("eng"));
                                        break;
                                    case TB_SLIDE:
                                        Log.d("Data Sama", jsonObject.getString("title"));
                                        break;
                                    case TB_PLACE:
                                        Log.d("Data Sama", jsonObject.getString("place"));
                                        break;
                                    case TB_REVIEW:
                                        Log.d("Data Sama", jsonObject.getString("name"));
                                        break;
                                }
                            }
                        }
                    }
                    con.close();
                }
            }
        }
        id.append(")");
        Log.d("ID Data", id.toString());
        // Remove rows changed since the request date that the server no longer returns
        switch (tabel) {
            case TB_CATEGORY:
                // A row is removed only if its date_modif text sorts at or after date_request and
                // its id is not in the list. Rows with an empty date_modif, such as the seeds,
                // sort below any non-empty date and stay. When no rows came back the list is "()",
                // which SQLite accepts as empty, so every row modified since date_request is
                // removed.
                database.delete(TB_CATEGORY, "date_modif >= ? AND _id NOT IN " + id.toString(),
                        new String[]{date_request});
                Log.d("Delete Data category", id.toString());
                break;
            case TB_SLIDE:
                database.delete(TB_SLIDE, "date_modif >= ? AND _id NOT IN " + id.toString(),
                        new String[]{date_request});
                Log.d("Delete Data slide", id.toString());
                break;
            case TB_PLACE:
                // Places and reviews are swept only inside the last returned row's category.
                // Nothing is swept when no row came back, because id_category then stays null.
                if (id_category != null) {
                    database.delete(TB_PLACE, "date_modif >= ? AND id_category IS ? AND _id NOT IN " + id.toString(),
                            new String[]{date_request, id_category});
                    Log.d("Delete Data place", id.toString());
                }
                break;
            case TB_REVIEW:
                if (id_category != null) {
                    database.delete(TB_REVIEW, "date_modif >= ? AND id_category IS ? AND _id NOT IN " + id.toString(),
                            new String[]{date_request, id_category});
                    Log.d("Delete Data category", id.toString());
                }
                break;
        }
        // Closes the helper's database, and any later query method reopens it. The per-row lookup
        // cursors were each closed inside the loop.
        database.close();
    }

    /**
     * This lookup and the three below return zero or one row by primary key. SaveData reads their
     * count and date_modif, then closes them.
     */
    public Cursor getCategory(Integer id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + TB_CATEGORY + " WHERE " + "_id" + "=?", new String[]{String.valueOf(id)});
    }

    public Cursor getSlide(Integer id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + TB_SLIDE + " WHERE " + "_id" + "=?", new String[]{String.valueOf(id)});
    }

    public Cursor getPlace(Integer id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + TB_PLACE + " WHERE " + "_id" + "=?", new String[]{String.valueOf(id)});
    }

    public Cursor getReview(Integer id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + TB_REVIEW + " WHERE " + "_id" + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Lists the children of one parent together with the icon name from the icon row of the same
     * _id. The LEFT JOIN gives a null icon for a category with no icon row, and IS lets a null id
     * match a null parent_id.
     */
    public Cursor MainCategory(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT category._id as _id, ind, eng, icon FROM category LEFT JOIN icon ON " +
                " category._id=icon._id WHERE parent_id IS ?", new String[]{id});
    }

    /**
     * Returns the slides of one category. IS lets a null id select slides that have no category.
     */
    public Cursor Slide(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM slide WHERE id_category IS ?", new String[]{id});
    }

    /**
     * All three orders share the review join, so each place appears once, with sum as the total of
     * its rates and count as the number of rates. For example, rates 4 and 5 give sum 9 and count
     * 2, and a place with no reviews gives count 0 and sum NULL. newest sorts by date_create,
     * popular by total_visit, and any other status leaves the order unspecified.
     */
    public Cursor ListPlaces(String id, String status) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor;
        switch (status) {
            case "newest":
                cursor = database.rawQuery("SELECT place._id AS _id," +
                        "place,address,image,folder,latitude,longitude,SUM(rate) as sum,COUNT(rate) AS count " +
                        "FROM place LEFT JOIN review ON place._id=review.id_place WHERE place.id_category IS ? " +
                        "GROUP BY place._id ORDER BY place.date_create DESC", new String[]{id});
                break;
            case "popular":
                cursor = database.rawQuery("SELECT place._id AS _id," +
                        "place,address,image,folder,latitude,longitude,SUM(rate) as sum,COUNT(rate) AS count " +
                        "FROM place LEFT JOIN review ON place._id=review.id_place WHERE place.id_category IS ? " +
                        "GROUP BY place._id ORDER BY place.total_visit DESC", new String[]{id});
                break;
            default:
            cursor = database.rawQuery("SELECT place._id AS _id," +
                    "place,address,image,folder,latitude,longitude,SUM(rate) as sum,COUNT(rate) AS count " +
                    "FROM place LEFT JOIN review ON place._id=review.id_place WHERE place.id_category IS ? " +
                    "GROUP BY place._id", new String[]{id});
                break;
        }
        return cursor;
    }

    /**
     * Matches places whose bookmark was set to 1 through Bookmark. Rows inserted by SaveData start
     * at 0.
     */
    public Cursor ListBookmark() {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM place WHERE bookmark IS 1", null);
    }

    /**
     * Always returns one row. count is the number of reviews for the place and sum is the total of
     * their rates, NULL when there are none, so an average is sum divided by count only when count
     * is above zero.
     */
    public Cursor Rating(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT COUNT(*) as count, SUM(rate) as sum FROM review WHERE id_place IS ?", new String[]{id});
    }

    /**
     * status is stored as given. Only the value 1 is listed by ListBookmark, so 0 or any other
     * value keeps the place out of that list.
     */
    public void Bookmark(String id, String status) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("bookmark", status);
        database.update(TB_PLACE, cv, "_id = ?", new String[]{id});
    }

    /**
     * Sets the flag to 1 only. No method here clears it, and SaveData updates leave it as it is.
     */
    public void Favorite(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("favorite", "1");
        database.update(TB_PLACE, cv, "_id = ?", new String[]{id});
    }

    /**
     * Returns every review row of one place, unaggregated, unlike the totals from Rating.
     */
    public Cursor Review(String id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + TB_REVIEW + " WHERE id_place=?", new String[]{String.valueOf(id)});
    }

    /**
     * Matches the search text anywhere in the place name. SQLite LIKE ignores ASCII case, and a %
     * or _ typed in the search acts as a wildcard.
     */
    public Cursor ListSearch(String search) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM place WHERE place LIKE ?", new String[]{'%' + search + '%'});
    }

    public Cursor MainCategory() {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM category WHERE parent_id IS ?", null);
    }

    /**
     * status must not be null. "newest" sorts here by date_modif rather than date_create as in the
     * per-category version, and any other value returns places in no set order.
     */
    public Cursor ListPlaces(String status) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor;
        if (status.equals("newest")) {
            cursor = database.rawQuery("SELECT * FROM place ORDER BY date_modif DESC", null);
        } else {
            cursor = database.rawQuery("SELECT * FROM place", null);
        }
        return cursor;
    }

    /**
     * Returns zero or one row by primary key.
     */
    public Cursor DetailPlace(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM place WHERE _id IS ?", new String[]{id});
    }

    public Cursor Slider(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM slide WHERE id_category IS ?", new String[]{id});
    }

    /**
     * Returns slides that are not tied to any category.
     */
    public Cursor Slider() {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("SELECT * FROM slide WHERE id_category IS NULL", null);
    }
}
