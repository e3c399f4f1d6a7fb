package com.android.foundation.filepicker.model;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;

/**
 * A picked or photographed file, held as a local copy at its path. Media types: 1 image, 2 video,
 * 3 audio, 5 document.
 */
public class MediaFile {

    private final long id;
    private final String name;
    private final String path;
    private final boolean isSelected;
    private boolean isFromCamera;
    private String mimeType;
    /**
     * 0 until setSize is called.
     */
    private long size;
    private Long actualSize;
    /**
     * One of the media types listed above; 0 until it is set.
     */
    private int mediaType;

    public MediaFile(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    public void setIsfromCamera(boolean isFromCamera) {
        this.isFromCamera = isFromCamera;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Bytes of the local copy, which is what gets sent.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Bytes of the file as the picker's source reported it; null when the source did not say.
     */
    public Long getActualSize() {
        return actualSize;
    }

    public void setActualSize(Long actualSize) {
        this.actualSize = actualSize;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public File getFilePath() {
        // A new File on each call, built from the stored path.
        return new File(path);
    }

    /**
     * The name, with the extension of its MIME type added when the name has none.
     */
    public String getFileNameWithExtension() {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // An existing extension is kept even if it doesn't match the MIME type: "scan" with
        // "image/png" gives "scan.png", while "scan.jpg" stays as it is.
        return FilenameUtils.getExtension(name).isEmpty() && extension != null ? name + "." + extension : name;
    }

    /**
     * The file's bytes in Base64, without a "data:" prefix; null when the file cannot be read.
     */
    public String getEncodedStringWithoutFileInfo() {
        try {
            // Reads the whole file into memory. NO_WRAP leaves out line breaks, so the result is a
            // single line.
            return Base64.encodeToString(FileUtils.readFileToByteArray(getFilePath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }
}
