/*
 * Wraps one camera-captured image path in a one-element MediaFile list. Name, size and MIME type
 * come from the file on disk, and the entry is marked as an image from the camera.
 */
package com.android.foundation.filepicker.model;

import com.android.foundation.util.FNFileUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoFactory {

  public static ArrayList<MediaFile> singleListFromPath(String photoPath) {
    ArrayList<MediaFile> list = new ArrayList<>();
    File file = new File(photoPath);
    long size = FNFileUtil.getFileSize(file);
    String mimeType = FNFileUtil.mimeType(file);
    MediaFile mediaFile = new MediaFile(0, file.getName(), photoPath, true);
    mediaFile.setIsfromCamera(true);
    mediaFile.setMimeType(mimeType);
    mediaFile.setSize(size);
    // 1 = image
    mediaFile.setMediaType(1);
    list.add(mediaFile);
    return list;
  }
}
