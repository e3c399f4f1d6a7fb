package com.android.foundation.filepicker.listener;

import com.android.foundation.filepicker.model.MediaFile;

import java.util.ArrayList;

/**
 * Receives the files of a pick, or onError when none could be read.
 */
public interface FilePickerCallback {

    void onSuccess(ArrayList<MediaFile> mediaFiles);

    void onError();
}
