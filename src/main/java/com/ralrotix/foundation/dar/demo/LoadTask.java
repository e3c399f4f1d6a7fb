/*
 * Background download that tries a list of base URLs in order with the same query and saves the
 * first HTTP 200 response to a named file in the app's external Downloads folder. Each attempt is
 * logged, and both non-200 replies and exceptions move on to the next URL. The saved file is
 * handed to the media scanner so other apps can see it. The result is the file, or null when every
 * URL fails.
 */
package com.ralrotix.foundation.dar.demo;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNLogUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LoadTask extends FNAsyncWorker<Object, Object> {

    public LoadTask(IAsyncCallback<Object, Object> callback) {
        super(callback);
    }

    public LoadTask(IAsyncCallback<Object, Object> callback, boolean isRegisterNotification) {
        super(callback, isRegisterNotification);
    }

    @Override
    protected File doInBackground(Object... objs) {

        // Arguments are positional: a list of base URLs, the query string, then the file name.
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) objs[0];
        String query = (String) objs[1];
        String filename = (String) objs[2];

        HttpURLConnection urlConnection = null;
        for (int ix = 0; ix < urls.size(); ix++) { //first successful
            FNHttpUrl httpUrl = new FNHttpUrl(urls.get(ix), query);
            FNLogUtil.sendToLogger(httpUrl.completeUrl());
            try {
                // Only spaces are percent-encoded here; other characters pass through as built by
                // FNHttpUrl.
                URL url = new URL(httpUrl.completeUrl().replaceAll(" ", "%20"));
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The continue still runs the finally block, so the rejected connection is
                    // closed before the next URL is tried.
                    continue;
                }

                File file = new File(FNApplicationHelper.application().getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
                // Any earlier download with the same name is removed first so createNewFile can
                // succeed.
                FNFileUtil.deleteFile(file);
                if(file.createNewFile()) {
                    FNFileUtil.writeFile(urlConnection.getInputStream(), file);
                    MediaScannerConnection.scanFile(FNApplicationHelper.application().getActivity(), new String[] {file.toString()}, null, null);
                }

                // The file is returned even when createNewFile reports false, in which case
                // nothing was written to it.
                return file;
            } catch (Exception e) {
                FNExceptionUtil.logHttpException(e, httpUrl, null, null , null);
            } finally {
                if (urlConnection != null) {
                    // Runs after the body has been copied, so the stream is fully read before the
                    // connection closes.
                    urlConnection.disconnect();
                }
            }
        }

        return null;
    }
}
