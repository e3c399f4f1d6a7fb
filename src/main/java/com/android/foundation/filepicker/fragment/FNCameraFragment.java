/*
 * Runs a permission, camera, result round trip inside a fragment. dataToView asks the host for
 * permission, permissionGranted opens the camera, and updateOnResult turns the camera's result
 * into one file path for the screen behind.
 */
package com.android.foundation.filepicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.foundation.R;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

/**
 * The camera page FNUtil.startFNCamScanner opens (no screen calls it): once the camera permission
 * (501) is granted it takes a photo and hands its path to the target fragment as
 * onActivityResult(101, RESULT_OK) under "filePaths", then closes.
 */
public class FNCameraFragment extends FNFragment {

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected void dataToView() {
        getHostActivity().requestPermission(501, this);
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    public void execute(View view) {
    }

    @Override
    public void permissionGranted(int requestCode) {
        if (requestCode == 501) FNUtil.startCamera(getHostActivity());
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful camera result (request 510) goes on; a cancel or any other request is
        // ignored and leaves the page open.
        if (requestCode != 510 || resultCode != Activity.RESULT_OK) return;
        // This call uses the picker defaults: images become smaller JPEG copies and no busy
        // indicator is shown. When the intent holds no file, it falls back to the last
        // FNFilePicker camera photo, if there is one.
        FNFilePicker.getPickedFiles(getContext(), intent, new FilePickerCallback() {
            @Override
            public void onSuccess(ArrayList<MediaFile> mediaFiles) {
                ArrayList<String> filePaths = new ArrayList<>();
                // onSuccess is only called with a non-empty list, so the first entry exists; only
                // its path is sent back.
                filePaths.add(mediaFiles.get(0).getFilePath().getPath());
                reloadBackScreen(new Intent().putStringArrayListExtra("filePaths", filePaths), Activity.RESULT_OK);
            }

            @Override
            public void onError() {
            }
        });
    }
}
