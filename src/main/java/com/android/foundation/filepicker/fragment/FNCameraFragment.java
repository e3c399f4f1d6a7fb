package com.android.foundation.filepicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.view.View;

import com.android.foundation.R;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Scans pages with the camera: each photo taken is listed (and can be removed) until the user
 * submits. Arguments: "limit" photos at most, "sizeLimit" bytes at most in all, and
 * "isPDFCreator" to join the photos into one PDF. The result goes to the target fragment as
 * onActivityResult(101, RESULT_OK) with the paths of the files under "filePaths".
 */
public class FNCameraFragment extends FNFragment {

    private final ArrayList<MediaFile> photos = new ArrayList<>();
    private int limit;
    private long sizeLimit;
    private boolean isPDFCreator;
    private FNButton cameraButton;
    private FNButton submitButton;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        limit = getArgsInt("limit");
        sizeLimit = getArgsLong("sizeLimit");
        isPDFCreator = getArgsBoolean("isPDFCreator");
    }

    @Override
    protected void loadView() {
        findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);
        cameraButton = findViewById(R.id.cancelButton);
        cameraButton.setText(R.string.take_photo);
        submitButton = findViewById(R.id.submitButton);
    }

    @Override
    protected void setClickListeners() {
        cameraButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        loadAltaListView(R.layout.attachment_row, photos, false, false);
    }

    @Override
    protected void setAccessibility() {
        cameraButton.setEnabled(photos.size() < limit);
        submitButton.setEnabled(!photos.isEmpty());
    }

    @Override
    public void createRow(View rowView, Object item) {
        MediaFile photo = (MediaFile) item;
        ((FNTextView) rowView.findViewById(R.id.fileNameView)).setText(photo.getFilePath().getName());
        View deleteButton = rowView.findViewById(R.id.deleteBttnLayout);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(view -> {
            photos.remove(photo);
            setListViewItems(photos);
            setAccessibility();
        });
    }

    @Override
    public void execute(View view) {
        if (view == cameraButton) {
            // The camera may only be used once its permission is granted (501).
            getHostActivity().requestPermission(501, this);
        } else if (view == submitButton) {
            submit();
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        if (requestCode == 501) FNUtil.startCamera(getHostActivity());
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 510 || resultCode != Activity.RESULT_OK) return;
        FNFilePicker.getPickedFiles(getContext(), intent, new FilePickerCallback() {
            @Override
            public void onSuccess(ArrayList<MediaFile> mediaFiles) {
                // A photo that would pass the size limit is not kept.
                if (totalSize() + mediaFiles.get(0).getSize() <= sizeLimit) photos.add(mediaFiles.get(0));
                setListViewItems(photos);
                setAccessibility();
            }

            @Override
            public void onError() {
            }
        });
    }

    private long totalSize() {
        long size = 0;
        for (MediaFile photo : photos) size += photo.getSize();
        return size;
    }

    private void submit() {
        ArrayList<String> filePaths = new ArrayList<>();
        try {
            if (isPDFCreator) {
                filePaths.add(createPDF().getPath());
            } else {
                for (MediaFile photo : photos) filePaths.add(photo.getFilePath().getPath());
            }
        } catch (IOException e) {
            FNExceptionUtil.logException(e, true);
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("filePaths", filePaths);
        reloadBackScreen(data, Activity.RESULT_OK);
    }

    /**
     * One page per photo, each the size of its photo, in a PDF beside the photos.
     */
    private File createPDF() throws IOException {
        PdfDocument document = new PdfDocument();
        for (int i = 0; i < photos.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i).getFilePath().getPath());
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), i + 1).create());
            page.getCanvas().drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
        }
        File pdf = new File(photos.get(0).getFilePath().getParentFile(), "Scan_" + System.currentTimeMillis() + ".pdf");
        try (OutputStream out = new FileOutputStream(pdf)) {
            document.writeTo(out);
        } finally {
            document.close();
        }
        return pdf;
    }
}
