/*
 * Reads and writes rows of the Downloads table, one per download url, converting between cursor
 * rows or ContentValues and EasyDownloadItem objects through the DBHelper singleton. Lookups,
 * updates and deletes by url build a where clause from a quoted literal rather than selection
 * arguments, so each string placed in a clause goes through escapeValue. New rows enter only
 * through addDownloadItem, which first checks for an existing row with the same url; later status
 * and progress changes go through the update methods. Only the methods marked synchronized run one
 * at a time within the process; the others do not lock.
 */
package com.brilania.wpapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorreto.easydownloader.model.EasyDownloadItem;

import java.util.ArrayList;

public class DownloadDataManager {

    /*
        Formats a url read from the database; currently returns it unchanged
     */
    public static String setFormattedURL(String url){
        // Reads pass the stored url through this method and lookups pass the caller's url through
        // getFormattedURL, so a lookup by a url read back from the table matches only while the
        // two stay inverse of each other.
        return url;
    }

    /*
        Formats a url before it is used in a query; currently returns it unchanged
     */
    public static String getFormattedURL(String url){
        return url;
    }

    /*
        Quotes a value for a where clause, escaping embedded quotes
     */
    private static String escapeValue(String value){
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so a'b
        // becomes 'a''b'. A null value becomes the quoted text 'null', which matches rows storing
        // the string null, not rows whose url is SQL NULL.
        return value == null ? "'null'" : DatabaseUtils.sqlEscapeString(value);
    }



    /**
     * Inserts one row built from all eleven item fields unless a row with the same url already
     * exists; in that case the call returns without touching the stored row. Every exception is
     * caught and printed, so the caller gets no signal when nothing was written.
     */
    public static void addDownloadItem(Context context, EasyDownloadItem downloadItem) {
        try {

            EasyDownloadItem easyDownloadItem = getDownloadItemWhere(context,getFormattedURL(downloadItem.getDownloadUrl()));
            if(easyDownloadItem != null){
                return;
            }

            SQLiteDatabase database  = DBHelper.getInstance(context).getSqLiteDb();
            // The insert runs inside a transaction, so the row is committed only when
            // setTransactionSuccessful is reached; otherwise endTransaction in the finally block
            // rolls it back.
            database.beginTransaction();
            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(database, TableInfo.TABLE_DOWNLOAD);
            // InsertHelper resolves each index against the real table schema, so every TableInfo
            // name used here must exist as a column of Downloads or getColumnIndex throws.
            final int COLUMN_TITLE = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TITLE);
            final int COLUMN_FILE_PATH = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_FILEPATH);
            final int COLUMN_URL = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_URL);
            final int COLUMN_PROGRESS = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_PROGRESS);
            final int COLUMN_SIZE = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SIZE);
            final int COLUMN_SPEED = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SPEED);
            final int COLUMN_STATUS = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_STATUS);
            final int COLUMN_TOTAL_SIZE = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE);
            final int COLUMN_DOWNLOAD_EXTENSION = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION);
            final int COLUMN_DOWNLOAD_FILE_TYPE = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE);
            final int COLUMN_DOWNLOAD_TIME = ih.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME);
            try{


                // Locking is switched off only for the insert and switched back on in the finally
                // block.
                database.setLockingEnabled(false);
                // prepareForInsert clears earlier bindings; each bind fills one column by index
                // and execute then runs the insert.
                ih.prepareForInsert();
                ih.bind(COLUMN_TITLE, downloadItem.getDownloadTitle());
                ih.bind(COLUMN_FILE_PATH, downloadItem.getDownloadFilePath());
                ih.bind(COLUMN_URL, downloadItem.getDownloadUrl());
                ih.bind(COLUMN_PROGRESS, downloadItem.getDownloadProgress());
                ih.bind(COLUMN_SIZE, downloadItem.getDownloadSize());
                ih.bind(COLUMN_SPEED, downloadItem.getDownloadSpeed());
                ih.bind(COLUMN_STATUS, downloadItem.getDownloadStatus());
                ih.bind(COLUMN_TOTAL_SIZE, downloadItem.getTotalSize());
                ih.bind(COLUMN_DOWNLOAD_EXTENSION, downloadItem.getDownloadExtension());
                ih.bind(COLUMN_DOWNLOAD_FILE_TYPE, downloadItem.getDownloadFileType());
                ih.bind(COLUMN_DOWNLOAD_TIME, downloadItem.getDownloadTime());
                ih.execute();

                database.setTransactionSuccessful();
            }catch(Exception exception){
                // A failed bind or execute skips setTransactionSuccessful, so the row is rolled
                // back rather than half written.
                exception.printStackTrace();
            }
            finally {
                if (ih != null){
                    ih.close();
                }
                database.setLockingEnabled(true);
                database.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row whose url equals the formatted url, or null when no row matches or the
     * cursor is null. Only title, url, path, progress, size, status, total size and speed are
     * copied, so extension, file type and time stay unset on the result. addDownloadItem uses a
     * non-null result to skip its insert.
     */
    public synchronized static EasyDownloadItem getDownloadItemWhere(Context context, String url){
        EasyDownloadItem easyDownloadItem = null;
        Cursor cursor = null;
        String where = "url = " + escapeValue(getFormattedURL(url));

        DBHelper dbHelper = DBHelper.getInstance(context);

        // Null columns select every column, so each getColumnIndex call below finds its name.
        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, where, null, null, null, null);

        // Only the first row is read; any further rows with the same url are ignored.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            easyDownloadItem = new EasyDownloadItem();
            easyDownloadItem.setDownloadTitle(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TITLE)));
            easyDownloadItem.setDownloadUrl(setFormattedURL(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_URL))));
            easyDownloadItem.setDownloadFilePath(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_FILEPATH)));
            easyDownloadItem.setDownloadProgress(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_PROGRESS)));
            easyDownloadItem.setDownloadSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SIZE)));
            easyDownloadItem.setDownloadStatus(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_STATUS)));
            easyDownloadItem.setTotalSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE)));
            easyDownloadItem.setDownloadSpeed(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SPEED)));
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }

        return easyDownloadItem;
    }

    /**
     * Returns true only when exactly one row has this url: zero rows, or two or more with the same
     * url, give false. The url is escaped as given, without getFormattedURL.
     */
    public static boolean isDownloadItemExist(Context context, String url) {
        Cursor cursor = null;
        String where = "url =" + escapeValue(url);

        DBHelper dbHelper = DBHelper.getInstance(context);

        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, where, null, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.close();
            return true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return false;
    }

    /**
     * Deletes every row whose url equals the item's url, so rows sharing that url go together.
     */
    public static void removeDownloadItem(Context context, EasyDownloadItem downloadItem) {
        String where = "url =" + escapeValue(downloadItem.getDownloadUrl());
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.delete(TableInfo.TABLE_DOWNLOAD, where, null);
    }

    /**
     * Same delete as removeDownloadItem, keyed by a bare url instead of an item.
     */
    public static void removeDownloadItemFromUrl(Context context, String url) {
        String where = "url =" + escapeValue(url);
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.delete(TableInfo.TABLE_DOWNLOAD, where, null);
    }

    /**
     * Reads every row with no where clause, so items of any status come back, each with all eleven
     * fields. Returns null rather than an empty list when the table has no rows.
     */
    public synchronized static ArrayList<EasyDownloadItem> getDownloadItemsRunningList(Context context){
        ArrayList<EasyDownloadItem> easyDownloadItems = null;
        Cursor cursor = null;

        DBHelper dbHelper = DBHelper.getInstance(context);

        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, null, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            easyDownloadItems = new ArrayList<>();
            cursor.moveToFirst();
            // The loop runs getCount times from the first row and advances once per pass, so each
            // row is read exactly once.
            for (int i=0; i<cursor.getCount(); i++){
                EasyDownloadItem easyDownloadItem = new EasyDownloadItem();
                easyDownloadItem.setDownloadTitle(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TITLE)));
                easyDownloadItem.setDownloadUrl(setFormattedURL(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_URL))));
                easyDownloadItem.setDownloadFilePath(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_FILEPATH)));
                easyDownloadItem.setDownloadProgress(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_PROGRESS)));
                easyDownloadItem.setDownloadSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SIZE)));
                easyDownloadItem.setDownloadStatus(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_STATUS)));
                easyDownloadItem.setTotalSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE)));
                easyDownloadItem.setDownloadSpeed(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SPEED)));
                easyDownloadItem.setDownloadExtension(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION)));
                easyDownloadItem.setDownloadFileType(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE)));
                easyDownloadItem.setDownloadTime(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME)));
                easyDownloadItems.add(easyDownloadItem);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }



        return easyDownloadItems;
    }

    /**
     * Reads without writing: returns the row for this url with all eleven fields, or null when
     * there is no such row or there are two or more.
     */
    public synchronized static EasyDownloadItem updateDownloadItem(Context context, String url){
        EasyDownloadItem easyDownloadItem = null;
        Cursor cursor = null;
        String where = "url = " + escapeValue(url);

        DBHelper dbHelper = DBHelper.getInstance(context);

        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, where, null, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            easyDownloadItem = new EasyDownloadItem();
            easyDownloadItem.setDownloadTitle(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TITLE)));
            easyDownloadItem.setDownloadUrl(setFormattedURL(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_URL))));
            easyDownloadItem.setDownloadFilePath(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_FILEPATH)));
            easyDownloadItem.setDownloadProgress(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_PROGRESS)));
            easyDownloadItem.setDownloadSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SIZE)));
            easyDownloadItem.setDownloadStatus(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_STATUS)));
            easyDownloadItem.setTotalSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE)));
            easyDownloadItem.setDownloadSpeed(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SPEED)));
            easyDownloadItem.setDownloadExtension(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION)));
            easyDownloadItem.setDownloadFileType(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE)));
            easyDownloadItem.setDownloadTime(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME)));
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }



        return easyDownloadItem;
    }

    /**
     * Sets status to updatestatus on every row whose status equals either search value. For search
     * values a and b the clause is status = 'a' OR status = 'b'. Returns true when the count from
     * DBHelper.update is above zero, and logs the clause and count under the tag TEST.
     */
    public synchronized static boolean updateDownloadItemFromStatus(Context context,String searchstatus1, String searchstatus2, String updatestatus) {
        boolean result = false;
        String where = TableInfo.DownloadColumns.COLUMN_STATUS + " = "+escapeValue(searchstatus1)+" OR "+TableInfo.DownloadColumns.COLUMN_STATUS+" = "+escapeValue(searchstatus2);
        ContentValues values = new ContentValues();
        values.put(TableInfo.DownloadColumns.COLUMN_STATUS, updatestatus);
        DBHelper dbHelper = DBHelper.getInstance(context);
        int count = dbHelper.update(TableInfo.TABLE_DOWNLOAD, values, where, null);
        if (count > 0)
            result = true;
        Log.d("TEST", "where:" + where + " count:" + count);
        return result;
    }

    /**
     * Changes only the status column of the rows with this url; every other column keeps its
     * value.
     */
    public synchronized static void updateDownloadItemFromUrl(Context context, String url, String status) {
        String where = "url = "+escapeValue(url);
        ContentValues values = new ContentValues();
        values.put(TableInfo.DownloadColumns.COLUMN_STATUS, status);
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.update(TableInfo.TABLE_DOWNLOAD, values, where, null);
    }

    /**
     * Writes the four progress columns for the rows with this url in one update, leaving title,
     * path, status and the remaining columns as they were.
     */
    public synchronized static void updateDownloadItemFromUrl(Context context, String url, String speed, String progress, String totalSize, String size) {
        String where = "url = "+escapeValue(url);
        ContentValues values = new ContentValues();
        values.put(TableInfo.DownloadColumns.COLUMN_SPEED, speed);
        values.put(TableInfo.DownloadColumns.COLUMN_PROGRESS, progress);
        values.put(TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE, totalSize);
        values.put(TableInfo.DownloadColumns.COLUMN_SIZE, size);
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.update(TableInfo.TABLE_DOWNLOAD, values, where, null);
    }

    /**
     * The int status is appended unquoted, so for 3 the clause is status = 3 and needs no
     * escaping. Rows are copied without total size or speed. Returns null when no row matches.
     */
    public synchronized static ArrayList<EasyDownloadItem> getDownloadItemsWhere(Context context, int status){
        ArrayList<EasyDownloadItem> easyDownloadItems = null;
        Cursor cursor = null;
        String where = TableInfo.DownloadColumns.COLUMN_STATUS + " = " + status;

        DBHelper dbHelper = DBHelper.getInstance(context);

        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, where, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            easyDownloadItems = new ArrayList<>();
            cursor.moveToFirst();
            for (int i=0; i<cursor.getCount(); i++){
                EasyDownloadItem downloadedItem = new EasyDownloadItem();
                downloadedItem.setDownloadTitle(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TITLE)));
                downloadedItem.setDownloadUrl(setFormattedURL(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_URL))));
                downloadedItem.setDownloadFilePath(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_FILEPATH)));
                downloadedItem.setDownloadProgress(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_PROGRESS)));
                downloadedItem.setDownloadSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SIZE)));
                downloadedItem.setDownloadStatus(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_STATUS)));
                downloadedItem.setDownloadExtension(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION)));
                downloadedItem.setDownloadFileType(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE)));
                downloadedItem.setDownloadTime(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME)));
                easyDownloadItems.add(downloadedItem);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return easyDownloadItems;
    }

    public synchronized static void updateDownloadItem(Context context, EasyDownloadItem downloadItem) {
        // The url both selects the rows and is written back to the url column, so each row keeps
        // its key. An item with no stored row updates nothing and adds no row.
        final String where = "url = "+ escapeValue(getFormattedURL(downloadItem.getDownloadUrl()));
        final ContentValues contentValues = new ContentValues();
        contentValues.put(TableInfo.DownloadColumns.COLUMN_TITLE, downloadItem.getDownloadTitle());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_URL, setFormattedURL(downloadItem.getDownloadUrl()));
        contentValues.put(TableInfo.DownloadColumns.COLUMN_FILEPATH, downloadItem.getDownloadFilePath());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_PROGRESS, downloadItem.getDownloadProgress());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_SIZE, downloadItem.getDownloadSize());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_STATUS, downloadItem.getDownloadStatus());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE, downloadItem.getTotalSize());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_SPEED, downloadItem.getDownloadSpeed());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME, downloadItem.getDownloadTime());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE, downloadItem.getDownloadFileType());
        contentValues.put(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION, downloadItem.getDownloadExtension());
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.update(TableInfo.TABLE_DOWNLOAD, contentValues, where, null);

    }

    /**
     * Reads every row like getDownloadItemsRunningList, but omits total size and speed and keeps
     * the url as read, without setFormattedURL. Returns null for an empty table.
     */
    public static ArrayList<EasyDownloadItem> getAllRecords(Context context){
        ArrayList<EasyDownloadItem> easyDownloadItems = null;
        Cursor cursor = null;
        DBHelper dbHelper = null;

        dbHelper = DBHelper.getInstance(context);

        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, null, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            easyDownloadItems = new ArrayList<>();
            cursor.moveToFirst();
            for (int i=0; i<cursor.getCount(); i++){
                EasyDownloadItem downloadedItem = new EasyDownloadItem();
                downloadedItem.setDownloadTitle(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_TITLE)));
                downloadedItem.setDownloadUrl(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_URL)));
                downloadedItem.setDownloadFilePath(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_FILEPATH)));
                downloadedItem.setDownloadProgress(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_PROGRESS)));
                downloadedItem.setDownloadSize(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_SIZE)));
                downloadedItem.setDownloadStatus(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_STATUS)));
                downloadedItem.setDownloadExtension(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION)));
                downloadedItem.setDownloadFileType(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE)));
                downloadedItem.setDownloadTime(cursor.getString(cursor.getColumnIndex(TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME)));
                easyDownloadItems.add(downloadedItem);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return easyDownloadItems;
    }

    /**
     * Returns true when the table holds at least one row of any status; the cursor is closed on
     * both paths.
     */
    public static boolean isDownloadPresent(Context context){
        Cursor cursor = null;
        DBHelper dbHelper = null;
        dbHelper = DBHelper.getInstance(context);
        cursor = dbHelper.select(TableInfo.TABLE_DOWNLOAD, null, null, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return false;

    }

}
