package com.android.foundation.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNGson;
import com.android.foundation.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Asset, file and stream helpers. Text is read and written as UTF-8.
 */
public class FNFileUtil {

    /**
     * Parses a JSON asset into the given type; null when the asset is missing, empty or not valid.
     */
    public static <T> T assetFileToObject(String fileName, Type type) {
        // getFileContent gives null when the asset cannot be read.
        return FNGson.store().fromJson(type, getFileContent(fileName));
    }

    /**
     * The text of an asset; null when it cannot be read.
     */
    public static String getFileContent(String fileName) {
        // The stream is closed even when reading fails.
        try (InputStream in = FNApplicationHelper.application().getAssets().open(fileName)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset and a read error both give null.
            return null;
        }
    }

    /**
     * The text of a file; null when it is missing or cannot be read.
     */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Missing parent folders are created. Appending adds a line break after the text, so appended
     * entries stay on their own lines. Failures are only printed: logging them would write to the
     * log file again.
     */
    public static void writeFile(String text, File file, boolean append) {
        createDirectory(file.getParentFile());
        // Without append, the file is truncated before writing.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write((append ? text + "\n" : text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into the file, replacing its content, and closes the stream.
     */
    public static void writeFile(InputStream in, File file) throws IOException {
        // Not appending: the file's old content is replaced.
        writeToStream(in, new FileOutputStream(file), true);
    }

    /**
     * With close set, both streams are closed after the copy.
     */
    public static void writeToStream(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            IOUtils.copy(in, out);
            // Flushed before any close, so buffered bytes reach the stream.
            out.flush();
        } finally {
            // Without close, the caller owns both streams; with it, they are closed even when the
            // copy throws.
            if (close) {
                in.close();
                out.close();
            }
        }
    }

    /**
     * Creates the folder and its missing parents; an existing folder is left as it is.
     */
    public static void createDirectory(File dir) {
        if (!dir.exists())
            dir.mkdirs();
    }

    public static boolean deleteFile(File file) {
        // False when the file was not removed, including when it does not exist.
        return file.delete();
    }

    /**
     * Deletes the folder with everything inside it.
     */
    public static void deleteDirectoryTree(File dir) {
        // Children are deleted first, so each folder is empty when it is deleted. listFiles gives
        // null for a plain file, which is then deleted at the end.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children)
                deleteDirectoryTree(child);
        }
        dir.delete();
    }

    public static long getFileSize(File file) {
        // 0 for a file that does not exist.
        return file.length();
    }

    /**
     * The MIME type for the file name's extension; null when the extension is unknown.
     */
    public static String mimeType(String fileName) {
        // The extension is lowercased for the lookup: "Report.PDF" looks up "pdf", giving
        // application/pdf.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(fileName).toLowerCase());
    }

    public static String mimeType(File file) {
        return mimeType(file.getName());
    }

    /**
     * Icon for an attachment of the given MIME type: a picture icon for images, the attachment
     * icon for anything else.
     */
    public static int fileTypeImageResource(String mimeType) {
        // E.g. "image/jpeg" gives the gallery icon; "application/pdf" and null give the attachment
        // icon.
        return mimeType != null && mimeType.startsWith("image/") ? android.R.drawable.ic_menu_gallery : R.drawable.attachment_img;
    }

    /**
     * Opens the file in an app that views this MIME type. From Android 7 the file is shared through
     * the app's FileProvider (authority "<package>.imagepicker.provider").
     */
    public static void openFile(File file, String mimeType) {
        FNApplication app = FNApplicationHelper.application();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(app, app.packageName() + ".imagepicker.provider", file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The read grant lets the viewer open the content URI. NEW_TASK is needed because the
        // activity is started from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
