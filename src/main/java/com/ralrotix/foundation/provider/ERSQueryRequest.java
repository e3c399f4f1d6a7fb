/*
 * Carries one transaction for ERSAsynQueryTask: its type, the content URIs it is applied to, the
 * ContentValues for insert or update, and a selection with its arguments. Every constructor except
 * the URI-only one delegates to the five-argument constructor.
 */
package com.ralrotix.foundation.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.ralrotix.foundation.ERSEntityObject;

import java.util.ArrayList;

/**
 * <pre>
 * ##Add a {ERSQueryEnum} class type as a transaction call##<br>
 *
 * Note: public class ERSQueryRequest extends ERSEntityObject
 * </pre>
 **/

public class ERSQueryRequest extends ERSEntityObject {

    public ERSQueryEnum transactionType;
    public ArrayList<Uri> contentUris = new ArrayList<>();
    public ContentValues values;
    public String selection;
    /**
     * ERSContentProvider uses only these arguments: exactly one element selects the row whose key
     * equals it.
     */
    public String[] selectionArgs;

    public ERSQueryRequest(ERSQueryEnum transactionType, ArrayList<Uri> contentUris, ContentValues values, String selection, String[] selectionArgs) {
        this.transactionType = transactionType;
        this.contentUris = contentUris;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * Leaves transactionType null, so ERSAsynQueryTask's switch throws and the task returns an
     * unsuccessful response. The passed list also replaces the empty default list.
     */
    public ERSQueryRequest(ArrayList<Uri> contentUris) {
        this.contentUris = contentUris;
    }

    public ERSQueryRequest(ERSQueryEnum transactionType, ArrayList<Uri> contentUris, ContentValues values) {
        this(transactionType, contentUris, values, null, null);
    }

    public ERSQueryRequest(ERSQueryEnum transactionType, ArrayList<Uri> contentUris, String selection, String[] selectionArgs) {
        this(transactionType, contentUris, null, selection, selectionArgs);
    }
}
