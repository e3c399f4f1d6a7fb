/*
 * Runs one content-resolver transaction through FNAsyncWorker and returns an ERSQueryResponse.
 * doInBackground hands the first request to doTransaction, which dispatches on its
 * transactionType. Insert, delete and update are tried on every URI in contentUris, and the result
 * succeeds if at least one URI reports a new row or an affected row. Any other type queries the
 * URIs in order and stops at the first whose first row has a non-empty "value" column, parsing it
 * as JSON into the entity class. DB_FIND_UPDATE does no work and leaves success false.
 */
package com.ralrotix.foundation.provider;

import android.database.Cursor;
import android.net.Uri;

import com.ralrotix.foundation.ERSApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.util.FNObjectUtil;

import java.util.Iterator;

/**
 * <pre>
 * ##Add a {ERSQueryEnum} to use asynchronous callback mechanism of {FNAsyncWorker}##<br>
 *
 * {DB_INSERT}- Inserting a item on local storage.
 * result as {success}
 *
 * {DB_DELETE}- Delete a item from local storage.
 * result as {success}
 *
 * {DB_UPDATE}- Update a item into local storage.
 * result as {success}
 *
 * Default: For Query operation of local storage.
 * data available through {ERSQueryResponse.dataObject()}
 * Note: public class ERSAsynQueryTask extends FNAsyncWorker <{ERSQueryRequest}, {ERSQueryResponse}>
 * </pre>
 **/

public class ERSAsynQueryTask extends FNAsyncWorker<ERSQueryRequest, ERSQueryResponse> {

    /**
     * Target class passed to ERSQueryResponse.deserializeObject; only the query branch reads it.
     */
    private Class<?> entity;

    public <T> ERSAsynQueryTask(IAsyncCallback<ERSQueryRequest, ERSQueryResponse> callback, Class<T> entity) {
        this(callback, entity, true);
    }

    public <T> ERSAsynQueryTask(IAsyncCallback<ERSQueryRequest, ERSQueryResponse> callback, Class<T> entity, boolean inMainThread) {
        super(callback, inMainThread);
        this.entity = entity;
    }

    @Override
    protected ERSQueryResponse doInBackground(ERSQueryRequest... params) {
        // Only the first request is processed; any further params are ignored.
        return doTransaction(params[0]);
    }
    private ERSQueryResponse doTransaction(ERSQueryRequest request) {
        ERSQueryResponse result = new ERSQueryResponse();
        // Every branch below goes through this application's content resolver.
        ERSApplication application = FNApplicationHelper.application(ERSApplication.class);

        try {
            switch (request.transactionType) {
                case DB_INSERT:
                    boolean insertSuccess = false;
                    // Each URI is tried even after an earlier one fails. ERSContentProvider.insert
                    // throws SQLException when no row is added, and the catch below turns that
                    // into a null uri.
                    for (Uri aContentUri : request.contentUris) {
                        Uri uri = null;
                        try {
                            uri = application.getContentResolver().insert(aContentUri, request.values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success latches: once any URI has succeeded, a later failure cannot
                        // reset it. For example, a first URI that throws and a second that returns
                        // a row URI still give true.
                        if (!insertSuccess) {
                            insertSuccess = uri != null;
                        }
                    }
                    result.success = insertSuccess;
                    break;
                case DB_DELETE:
                    boolean deleteSuccess = false;
                    // A delete that matches zero rows counts as a failure for that URI, the same
                    // as an exception.
                    for (Uri aContentUri : request.contentUris) {
                        int deletedRows = 0;
                        try {
                            deletedRows = application.getContentResolver().delete(aContentUri, request.selection, request.selectionArgs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!deleteSuccess) {
                            deleteSuccess = deletedRows > 0;
                        }
                    }
                    result.success = deleteSuccess;
                    break;
                case DB_UPDATE:
                    boolean updateSuccess = false;
                    for (Uri aContentUri : request.contentUris) {
                        int updatedRows = 0;
                        try {
                            // A failed update leaves updatedRows at 0 with nothing logged, so it
                            // counts only as "no rows changed".
                            updatedRows = application.getContentResolver().update(aContentUri, request.values, request.selection, request.selectionArgs);
                        } catch (Exception e) {

                        }
                        if (!updateSuccess) {
                            updateSuccess = updatedRows > 0;
                        }
                    }
                    result.success = updateSuccess;
                    break;
                // No operation is performed, so result.success keeps its default of false.
                case DB_FIND_UPDATE:

                    break;

                // Covers DB_QUERY. A null transactionType never reaches this branch, because the
                // switch throws on it and the outer catch returns an unsuccessful response.
                default:
                    for (Uri aContentUri : request.contentUris) {
                        Cursor cursor = null;
                        try {
                            // The projection and sort order are left null. ERSContentProvider
                            // replaces the projection with key and value and sorts by value when
                            // no sort order is given.
                            cursor = application.getContentResolver().query(aContentUri,
                                    null, request.selection, request.selectionArgs, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A query that throws is treated like an empty one, and the loop moves
                            // on to the next URI.
                            cursor = null;
                        }
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                // Only the first row's "value" column is read. Any other rows in
                                // the cursor are ignored.
                                int columnIndex = cursor.getColumnIndex("value");
                                String value = cursor.getString(columnIndex);
                                if (FNObjectUtil.isNonEmptyStr(value)) {
                                    // Because value is a String and not a Collection,
                                    // deserializeObject takes its single-object path.
                                    result.deserializeObject(entity, value);
                                    result.success = true;
                                    // Leaves the URI loop at the first usable value, so later URIs
                                    // are never queried. The finally block still closes this
                                    // cursor.
                                    break;
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    }
            }
        } catch (Exception e) {
            // Any exception escaping the branches ends the work here, and the result keeps
            // whatever success value was set before the failure.
            FNExceptionUtil.logException(e, true);
        }
        return result;
    }
}
