/*
 * Saves an image file into the device's shared pictures collection and builds shareable URIs for
 * files. On Android 10 and above, downloadImage inserts a MediaStore row under Pictures/<app
 * name>. On older versions it creates a real file in that folder and turns it into a URI with
 * mediaUri. In both cases copyImage then streams the bytes into the URI. The caller gets back the
 * new URI, or null when no target could be made or the copy failed.
 */
package com.ralrotix.foundation.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ERSImageUtil {
    /**
     * Converts to a FileProvider uri on android 7 and above
     */
    public static Uri mediaUri(File image) {

        // Returns null for a null or missing file, so callers must check the result.
        if (image != null && image.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android 7(Nougat) and above
                // The authority is the package name plus ".imagepicker.provider", so package
                // "com.example.app" gives "com.example.app.imagepicker.provider". A FileProvider
                // with that authority must be declared for the call to work.
                return FileProvider.getUriForFile(FNApplicationHelper.application().getContext(), FNApplicationHelper.application().packageInfo().packageName + ".imagepicker.provider", image);
            } else {
                return Uri.fromFile(image);
            }
        }

        return null;
    }

    /**
     * Copies the image to photos
     */
    public static Uri downloadImage(FNActivity act, File inputImage) {

        boolean isSaveFailed = false;
        File outputImage = null;
        Uri outImageUri;
        ContentResolver resolver = act.getContentResolver();
        //for Android 10 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, inputImage.getName());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, FNFileUtil.mimeType(inputImage.getName()));
            // MediaStore expects DATE_ADDED in seconds, so the millisecond clock is divided by
            // 1000.
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + FNUtil.appName(act) + "");

            try {
                // If the insert fails, the exception is logged and the URI stays null, which skips
                // the copy and makes the method return null.
                outImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (Exception exception) {
                FNExceptionUtil.logException(exception, true);
                outImageUri = null;
            }
        } else {
            //for android below 10
            try {
                File parentFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + FNUtil.appName(FNApplicationHelper.application().getContext()));

                if (!parentFile.exists()) {
                    // The results of mkdir and createNewFile are stored in isSaveFailed. Whenever
                    // a URI is obtained, the copy result below overwrites this value.
                    isSaveFailed = parentFile.mkdir();
                }

                outputImage = new File(parentFile, inputImage.getName());

                if (!outputImage.exists()) {
                    isSaveFailed = outputImage.createNewFile();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }

            // If the file was never assigned or does not exist, mediaUri returns null and no copy
            // is tried.
            outImageUri = mediaUri(outputImage);
        }
        //copy image
        if (outImageUri != null) {
            // copyImage returns true on success, so its negation is stored in isSaveFailed, which
            // decides the return below.
            isSaveFailed = !copyImage(inputImage, outImageUri);
        }

        // When no URI was obtained, the value returned is null in either branch.
        return isSaveFailed ? null : outImageUri;
    }

    /**
     * Copies the file content to the given uri
     */
    protected static boolean copyImage(final File inputImage, final Uri outImageUri) {

        // The bytes are copied in 1024-byte chunks until read returns no more data. Both streams
        // are closed only on the success path. A null output stream from the resolver, or any
        // logged I/O exception, gives false.
        try {

            InputStream inputStream = new FileInputStream(inputImage);
            OutputStream outputStream = FNApplicationHelper.application().getContentResolver().openOutputStream(outImageUri);

            if (outputStream != null) {
                byte[] byteBuffer = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(byteBuffer)) > 0) {
                    outputStream.write(byteBuffer, 0, bytesRead);
                }

                inputStream.close();
                outputStream.close();
                return true;
            } else {
                return false;
            }

        } catch (FileNotFoundException fileNotFoundException) {
            FNExceptionUtil.logException(fileNotFoundException, true);
        } catch (IOException ioException) {
            FNExceptionUtil.logException(ioException, true);
        }

        return false;
    }
}
