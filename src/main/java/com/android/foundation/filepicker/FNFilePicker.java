package com.android.foundation.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.filepicker.model.PhotoFactory;
import com.android.foundation.util.FNFileUtil;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks files with the system's document picker or camera. options() starts a pick's settings,
 * start() opens the picker for a result, and the caller hands that result to getPickedFiles,
 * which copies the picked files into the app's cache and reports them as MediaFiles.
 * Media types for addMedia: 1 image, 2 video, 3 audio, 5 document.
 */
public class FNFilePicker {

    /**
     * Longest side, in pixels, that a compressed image may keep. Sampling by powers of two can
     * leave it well below this.
     */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * The settings of the last pick started; getPickedFiles applies its limits and finds its photo.
     */
    private static FNFilePicker lastPick;

    private final Activity activity;
    private final ArrayList<String> mimeTypes = new ArrayList<>();
    private boolean returnAfterFirst;
    private boolean isCameraOnly;
    private boolean showCamera;
    private boolean isNonCompressMode;
    /**
     * Integer.MAX_VALUE here and Long.MAX_VALUE below mean no limit until the caller sets one.
     */
    private int limit = Integer.MAX_VALUE;
    private int selectionMode;
    private long sizeLimit = Long.MAX_VALUE;
    private String imageDirectory = "";
    private File photoFile;

    private FNFilePicker(Activity activity) {
        this.activity = activity;
    }

    public static FNFilePicker options(Activity activity) {
        return new FNFilePicker(activity);
    }

    public FNFilePicker addMedia(int mediaType) {
        // Other media types are ignored. Calling twice with the same type adds its MIME types
        // twice.
        switch (mediaType) {
            case 1:
                mimeTypes.add("image/*");
                break;
            case 2:
                mimeTypes.add("video/*");
                break;
            case 3:
                mimeTypes.add("audio/*");
                break;
            case 5:
                mimeTypes.add("application/*");
                mimeTypes.add("text/*");
                break;
        }
        return this;
    }

    /**
     * True closes the picker after the first file, so only one can be picked.
     */
    public FNFilePicker returnAfterFirst(boolean returnAfterFirst) {
        this.returnAfterFirst = returnAfterFirst;
        return this;
    }

    public FNFilePicker single() {
        return limit(1);
    }

    /**
     * The most files one pick hands back.
     */
    public FNFilePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The most bytes all files of one pick may have together; files past it are left out.
     */
    public FNFilePicker sizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
        return this;
    }

    /**
     * 2 browses documents with the system's document browser; any other mode lets the user
     * choose among the apps that provide content (gallery, files ...).
     */
    public FNFilePicker setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /**
     * Opens the camera instead of the picker.
     */
    public FNFilePicker setCameraOnly(boolean isCameraOnly) {
        this.isCameraOnly = isCameraOnly;
        return this;
    }

    /**
     * Offers the camera beside the picker.
     */
    public FNFilePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * True keeps picked images as they are, even when the caller of getPickedFiles asks for
     * smaller copies.
     */
    public FNFilePicker isNonCompressMode(boolean isNonCompressMode) {
        this.isNonCompressMode = isNonCompressMode;
        return this;
    }

    /**
     * Name of the folder, inside the app's cache, that holds the copies and photos.
     */
    public FNFilePicker imageDirectory(String imageDirectory) {
        this.imageDirectory = imageDirectory;
        return this;
    }

    /**
     * Opens the picker (or camera); the result comes to the activity with this request code.
     */
    public void start(int requestCode) {
        // Stored before launching, because the result arrives later and getPickedFiles reads the
        // settings from here.
        lastPick = this;
        Intent intent;
        if (isCameraOnly) {
            intent = cameraIntent();
        } else {
            intent = new Intent(selectionMode == 2 ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
            // Multiple selection is offered only when more than one file may come back. A picker
            // may still return more; pickedFiles drops those past the limit.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !returnAfterFirst && limit > 1);
            if (showCamera) {
                // Building the camera intent here also sets photoFile, so the photo can be found
                // if the user picks the camera.
                intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent()});
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera writes its photo into a new file of the pick's folder.
     */
    private Intent cameraIntent() {
        File dir = new File(activity.getCacheDir(), imageDirectory);
        FNFileUtil.createDirectory(dir);
        // A millisecond timestamp names each photo, and every call replaces photoFile with the
        // newest one.
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker.provider", photoFile);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static void getPickedFiles(Context context, Intent data, FilePickerCallback callback) {
        getPickedFiles(context, data, callback, true, false);
    }

    /**
     * Reads the result of the last pick in the background and reports its files (the photo, when
     * the camera was used). compressImages makes smaller JPEG copies of images unless the pick
     * asked for the non-compress mode; showBusy shows the busy indicator meanwhile. onError is
     * called when no file could be read.
     */
    public static void getPickedFiles(Context context, Intent data, FilePickerCallback callback, boolean compressImages, boolean showBusy) {
        // A pick started before the process was restarted has no settings left; defaults apply.
        FNFilePicker pick = lastPick != null ? lastPick : new FNFilePicker(null);
        // Cleared at once, so a second result can't reuse these settings or their photo.
        lastPick = null;
        new FNAsyncWorker<Object, ArrayList<MediaFile>>(new IAsyncCallback<Object, ArrayList<MediaFile>>() {
            @Override
            public ArrayList<MediaFile> onExecute(Object... params) {
                try {
                    // A pick's non-compress mode overrides the caller's compressImages.
                    return pick.pickedFiles(context, data, compressImages && !pick.isNonCompressMode);
                } catch (IOException e) {
                    FNExceptionUtil.logException(e);
                    return null;
                }
            }

            @Override
            public void postExecute(ArrayList<MediaFile> mediaFiles) {
                // An empty list counts as failure too, so onSuccess always gets at least one file.
                if (mediaFiles == null || mediaFiles.isEmpty()) callback.onError();
                else callback.onSuccess(mediaFiles);
            }
        }, showBusy).executeOnExecutor();
    }

    private ArrayList<MediaFile> pickedFiles(Context context, Intent data, boolean compressImages) throws IOException {
        ArrayList<Uri> uris = new ArrayList<>();
        // Multiple selection returns ClipData; a single file comes in getData.
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        // The camera hands back no data; its photo is already in photoFile.
        if (uris.isEmpty()) {
            // The photo exists only when the camera wrote to it. An absent or empty file gives
            // null, which ends in onError.
            return photoFile != null && photoFile.length() > 0 ? PhotoFactory.singleListFromPath(photoFile.getPath()) : null;
        }

        // Each pick gets its own folder, so files of the same name from different picks stay apart.
        File dir = new File(new File(context.getCacheDir(), imageDirectory), String.valueOf(System.currentTimeMillis()));
        FNFileUtil.createDirectory(dir);
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        long totalSize = 0;
        int index = 0;
        for (Uri uri : uris) {
            // Counts kept files only, so files dropped for size don't use up the limit.
            if (mediaFiles.size() >= limit) break;
            // Each file gets its own folder too, so files of the same name in one pick stay apart.
            File fileDir = new File(dir, String.valueOf(index++));
            FNFileUtil.createDirectory(fileDir);
            MediaFile mediaFile = copy(context.getContentResolver(), uri, fileDir, compressImages);
            // A file is copied before this check, because only then is its size known, and it
            // counts at its compressed size. Later, smaller files may still fit: with a 10 MB
            // limit and files of 6, 5 and 3 MB, the 6 and 3 are kept.
            if (totalSize + mediaFile.getSize() > sizeLimit) {
                FNFileUtil.deleteFile(mediaFile.getFilePath());
                continue;
            }
            totalSize += mediaFile.getSize();
            mediaFiles.add(mediaFile);
        }
        return mediaFiles;
    }

    /**
     * Copies one picked file into the folder under the file name the source gives it, without any
     * folders that name holds.
     */
    private static MediaFile copy(ContentResolver resolver, Uri uri, File dir, boolean compressImages) throws IOException {
        // The URI's last segment is used only when the provider reports no display name.
        String name = uri.getLastPathSegment();
        Long sourceSize = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) sourceSize = cursor.getLong(sizeIndex);
            }
        }
        // Keeps only the final name, so a name that holds folders can't place the copy outside
        // dir.
        name = FilenameUtils.getName(name);
        String mimeType = resolver.getType(uri);
        // The extension decides the type when the provider reports none.
        if (mimeType == null) mimeType = FNFileUtil.mimeType(name);

        File file = new File(dir, name);
        FNFileUtil.writeFile(resolver.openInputStream(uri), file);
        if (compressImages && mimeType != null && mimeType.startsWith("image/")) {
            // For a name ending in ".jpg" this is the same file. compress reads it before
            // overwriting it, and it must not be deleted afterwards.
            File jpegFile = new File(dir, FilenameUtils.getBaseName(name) + ".jpg");
            // If the image can't be decoded, the original copy, name and type are kept.
            if (compress(file, jpegFile)) {
                if (!jpegFile.equals(file)) FNFileUtil.deleteFile(file);
                file = jpegFile;
                name = jpegFile.getName();
                mimeType = "image/jpeg";
            }
        }

        MediaFile mediaFile = new MediaFile(0, name, file.getPath(), true);
        mediaFile.setMimeType(mimeType);
        mediaFile.setSize(FNFileUtil.getFileSize(file));
        // The source's own size, which may differ from the copy's after compression.
        mediaFile.setActualSize(sourceSize);
        return mediaFile;
    }

    /**
     * Writes the image as a JPEG whose longer side is at most MAX_IMAGE_SIDE, upright as its EXIF
     * orientation says. False when the file is not a readable image.
     */
    private static boolean compress(File image, File jpegFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only width and height. On failure they are -1, the loop below doesn't run and the
        // full decode returns null.
        BitmapFactory.decodeFile(image.getPath(), options);
        options.inSampleSize = 1;
        // Halves until the longer side fits: 4000 x 3000 needs 4 and decodes as 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
        if (bitmap == null) return false;

        // Read before the output is opened, because jpegFile can be the source file itself and
        // opening it truncates it.
        int orientation = new ExifInterface(image.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Mirrored orientations are treated as upright.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The decoded bitmap ignores EXIF and the JPEG written below carries none, so the
            // pixels themselves are turned.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (OutputStream out = new FileOutputStream(jpegFile)) {
            // Quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return true;
    }
}
