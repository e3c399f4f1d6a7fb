/*
 * Drives ERSAsynQueryTask against the app's single shared-device URI to insert, query and delete
 * key/value rows. The test checks that isSharedDevice follows whether a shared_device row exists.
 * A second row under another key shows that each keyed request leaves other rows alone.
 */
package com.ralrotix.foundation.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.android.foundation.FNGson;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.ralrotix.foundation.entity.EOSharedDevice;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The shared-device flag as the app keeps it: a key/value row in its own content provider, written, read
 * and deleted by ERSAsynQueryTask; a request with one selection argument touches the row of that key alone.
 */
public class SharedDeviceStoreTest extends AppTest {

    /**
     * Runs one request and returns the response handed to postExecute. A one-element array holds
     * it because the anonymous callback cannot assign a local variable.
     */
    private ERSQueryResponse run(ERSQueryRequest request) {
        ERSQueryResponse[] result = new ERSQueryResponse[1];
        new ERSAsynQueryTask(new IAsyncCallback<ERSQueryRequest, ERSQueryResponse>() {
            @Override
            public ERSQueryResponse onExecute(ERSQueryRequest... params) {
                return null;
            }

            @Override
            public void postExecute(ERSQueryResponse response) {
                result[0] = response;
            }
        }, EOSharedDevice.class, false).executeOnExecutor(request);
        // Blocks the test until postExecute has stored a response, so callers get it
        // synchronously.
        waitFor("the query task", () -> result[0] != null);
        return result[0];
    }

    private ContentValues row(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    /**
     * Matches rows on the key column alone, with the key as the only selection argument.
     */
    private ERSQueryRequest byKey(ERSQueryEnum type, String key) {
        return new ERSQueryRequest(type, ers().sharedDeviceContentUris(), "key = ?", new String[]{key});
    }

    @Test
    public void theFlagRowIsWrittenFoundAndDeletedByItsKeyAlone() {
        ArrayList<Uri> uris = ers().sharedDeviceContentUris();
        assertEquals(Collections.singletonList(Uri.parse("content://com.ralrotix.zipinventory/ers")), uris);
        assertFalse(ers().isSharedDevice());
        // Before any insert the query finds no row, reported as an unsuccessful response.
        assertFalse(run(byKey(ERSQueryEnum.DB_QUERY, "shared_device")).success);

        EOSharedDevice flag = new EOSharedDevice();
        flag.isSharedDevice = true;
        // The flag is stored as its JSON form under the key shared_device.
        assertTrue(run(new ERSQueryRequest(ERSQueryEnum.DB_INSERT, uris, row("shared_device", FNGson.store().toJson(flag)))).success);
        // A decoy row under another key, holding a false flag.
        assertTrue(run(new ERSQueryRequest(ERSQueryEnum.DB_INSERT, uris, row("other", "{\"isSharedDevice\":false}"))).success);

        assertTrue(ers().isSharedDevice());
        ERSQueryResponse found = run(byKey(ERSQueryEnum.DB_QUERY, "shared_device"));
        assertTrue(found.success);
        // The found row's value comes back as an EOSharedDevice with the flag still set.
        assertTrue(((EOSharedDevice) found.dataObject()).isSharedDevice);

        // Deleting by key removes that row alone; a second delete finds nothing.
        assertTrue(run(byKey(ERSQueryEnum.DB_DELETE, "shared_device")).success);
        // Deleting the flag row clears the flag, while the decoy row is still found.
        assertFalse(ers().isSharedDevice());
        assertFalse(((EOSharedDevice) run(byKey(ERSQueryEnum.DB_QUERY, "other")).dataObject()).isSharedDevice);
        // With the row gone, a repeated delete reports failure.
        assertFalse(run(byKey(ERSQueryEnum.DB_DELETE, "shared_device")).success);
    }
}
