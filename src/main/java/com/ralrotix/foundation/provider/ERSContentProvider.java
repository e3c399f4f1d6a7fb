package com.ralrotix.foundation.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.android.foundation.util.FNObjectUtil;

import java.util.HashMap;

/**
 * <pre>
 * ##Entry point for local data exchange##<br>
 *
 * Note: public class ERSContentProvider extends ContentProvider
 * </pre>
 **/

public class ERSContentProvider extends ContentProvider {

    /**
     * The single match code: "ers" and "ers/<segment>" are handled identically by every method.
     */
    protected final int uriCode = 1;
    /**
     * Unmatched URIs return -1, which lands in each switch's default branch.
     */
    protected final UriMatcher uriMatcher = new UriMatcher(-1);
    private ERSSQLiteHelper dbHelper;
    private static HashMap<String, String> values;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database;
        switch (uriMatcher.match(uri)) {
            case uriCode:
                String _selection = null;
                // With null or empty selectionArgs, _selection stays null and every row of
                // ers_info is deleted.
                if (FNObjectUtil.isNonEmpty(selectionArgs) && selectionArgs.length == 1) {// Delete a row
                    _selection = "key = ?";
                }
                database = dbHelper.getWritableDatabase();
                int deletedRowsCount = database.delete("ers_info", _selection, selectionArgs);
                // Notifies on the request URI, which is the URI query registers on its cursors.
                getContext().getContentResolver().notifyChange(uri, null);
                return deletedRowsCount;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)) {
            case uriCode:
                return "vnd.android.cursor.dir/cte";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The request uri is not matched here, so insert accepts any URI routed to this provider.
        long rowId = database.insert("ers_info", "", values);

        // SQLiteDatabase.insert returns -1 on failure, which leads to the SQLException below.
        if (rowId > 0) {
            Uri _uri = ContentUris.withAppendedId(contentUri(), rowId);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        // The matcher must be filled before any call to match; onCreate runs before the other
        // provider methods are called.
        buildUrlMatcher();
        dbHelper = new ERSSQLiteHelper(getContext());
        // Opening the database eagerly lets onCreate report false when no writable database is
        // available.
        return dbHelper.getWritableDatabase() != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {

            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setStrict(true);
            sqLiteQueryBuilder.setTables("ers_info");

            switch (uriMatcher.match(uri)) {
                case uriCode:
                    sqLiteQueryBuilder.setProjectionMap(values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Without a caller-supplied order, rows are sorted by the value column.
            sortOrder = (FNObjectUtil.isEmpty(sortOrder)) ? "value" : sortOrder;

            // The caller's projection is always replaced, so cursors carry exactly the key and
            // value columns, which ERSAsynQueryTask reads by name.
            projection = new String[]{"key", "value"};

            String _selection = null;
            // For example, selectionArgs {"token"} selects only the row whose key equals "token".
            if (FNObjectUtil.isNonEmpty(selectionArgs) && selectionArgs.length == 1) {// Get a row
                _selection = "key = ?";
            }

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = sqLiteQueryBuilder.query(database, projection, _selection, selectionArgs, null, null, sortOrder);

            // Ties the cursor to the URI that writes notify on, so observers see later changes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

            return cursor;
        } catch (Exception e) {
            // any failure, including an unknown URI, yields no cursor
        }

        // Any failure, including an unknown URI, reaches this line. ERSAsynQueryTask treats the
        // null result as "no data".
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database;

        switch (uriMatcher.match(uri)) {
            case uriCode:
                String _selection = null;
                // The same single-argument rule as query and delete applies: with no arguments,
                // every row receives the values.
                if (FNObjectUtil.isNonEmpty(selectionArgs) && selectionArgs.length == 1) {// Update a row
                    _selection = "key = ?";
                }
                database = dbHelper.getWritableDatabase();
                int updatedRowsCount = database.update("ers_info", values, _selection, selectionArgs);

                getContext().getContentResolver().notifyChange(uri, null);
                return updatedRowsCount;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    protected void buildUrlMatcher() {
        uriMatcher.addURI(providerName(), "ers", uriCode);
        uriMatcher.addURI(providerName(), "ers/*", uriCode);
    }


    /**
     * Both the matcher authority and contentUri() derive from this method, so an override changes
     * them together.
     */
    protected String providerName() {
        return "com.ralrotix.foundation";
    }

    protected Uri contentUri() {
        return Uri.parse("content://" + providerName() + "/ers");
    }
}
