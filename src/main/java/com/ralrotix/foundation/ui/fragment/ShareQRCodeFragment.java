/*
 * Shows a QR code of the app's store link and lets the user either share the link as text or save
 * the QR image as a PNG. setQRImage uses the current user's restURLForAppStore, or falls back to
 * the Play Store details URL for this package. It encodes the link with ZXing at three quarters of
 * the screen width and keeps the bitmap in a field. The download button requests permission with
 * code 500, and permissionGranted then writes that bitmap to QR_Code.png in the app directory,
 * hands the file to ERSImageUtil.downloadImage and opens it.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.util.ERSImageUtil;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.httpworker.HttpContentType;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;

public class ShareQRCodeFragment extends ERSFragment {

    private FNImageView qrCodeImage;
    private LinearLayout shareURL;
    private LinearLayout downloadQRCode;
    private Bitmap bitmap;
    private String shareAppLink;
    /**
     * The package name is appended to form the fallback store link.
     */
    private String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Returns null when ZXing throws WriterException; the hint map is passed in empty.
     */
    public static Bitmap generateQRCode(String uniqueUserId) {
        Bitmap bitmap = null;
        EnumMap<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);

        Context context = FNApplicationHelper.application().getContext();
        int width = context.getResources().getConfiguration().screenWidthDp;
        // The dp width is converted to pixels, cast to int, then scaled by 3/4 in integer
        // arithmetic; for example, 1080 px gives an 810 by 810 code.
        int screenWidth = (int) FNUtil.convertDpToPixel(width, context) * 3 / 4;

        try {
            BitMatrix encode = new MultiFormatWriter().encode(uniqueUserId, BarcodeFormat.QR_CODE, screenWidth, screenWidth, hintMap);

            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(encode);
        } catch (WriterException e) {
        }
        return bitmap;
    }

    @Override
    protected void loadView() {
        qrCodeImage = findViewById(R.id.qr_image);
        shareURL = findViewById(R.id.share_url);
        downloadQRCode = findViewById(R.id.download_qr_code);

        setQRImage();
    }

    @Override
    protected void setClickListeners() {
        shareURL.setOnClickListener(this);
        downloadQRCode.setOnClickListener(this::execute);
    }

    @Override
    public void execute(View v) {

        if (v.getId() == R.id.share_url) {
            shareAppLink();
        }

        if (v.getId() == R.id.download_qr_code) {
            checkStoragePermission();
        }
    }

    private void checkStoragePermission() {
        // Request code 500 must match the check in permissionGranted.
        getHostActivity().requestPermission(500);
    }

    @Override
    public void permissionGranted(int requestCode) {

        if (requestCode == 500) {
            File file = downloadQRImg();
            ERSImageUtil.downloadImage(getHostActivity(), file);
            // file is null when no QR bitmap exists, so nothing is opened.
            if (!isEmpty(file)) {
                FNFileUtil.openFile(file, FNFileUtil.mimeType(file.getName()));
            }
        }
    }

    private File downloadQRImg() {

        // The file name is fixed, so an existing file is deleted first and each save replaces the
        // previous image.
        File file = new File(FNObjectUtil.join('/', application().appDir(), "QR_Code.png"));
        if (file.exists()) {
            FNFileUtil.deleteFile(file);
            file = new File(FNObjectUtil.join('/', application().appDir(), "QR_Code.png"));
        }

        // Returns before writing when the QR code was never generated.
        if (isEmpty(bitmap))
            return null;

        FileOutputStream fos = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapData = bos.toByteArray();
        try {
            fos = new FileOutputStream(file);
            file.createNewFile();
            fos.write(bitmapData);

        } catch (Exception e) {
            // A write failure is only logged, and the file object is still returned.
            FNExceptionUtil.logException(e);
        } finally {
            try {
                // The stream is closed in finally whether or not the write succeeded.
                if (isNonEmpty(fos)) fos.close();
            } catch (Exception ignored) {
            }
        }


        return file;
    }


    @Override
    protected void dataToView() {

    }


    @Override
    protected int fragmentLayout() {
        return R.layout.layout_share_qrcode;
    }

    private void setQRImage() {
        shareAppLink = ersApplication().getCurrentUser().restURLForAppStore;
        // Falls back to the Play Store link when the user has no store URL.
        if (isEmpty(shareAppLink)) {
            shareAppLink = PLAY_STORE_URL_PREFIX.concat(getHostActivity().getPackageName());
        }
        if (isNonEmptyStr(shareAppLink)) {
            bitmap = generateQRCode(shareAppLink);
            qrCodeImage.setImageBitmap(bitmap);
        }
    }

    private void shareAppLink() {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Shares the same link that the QR code encodes, as plain text through a chooser.
        share.putExtra(Intent.EXTRA_TEXT, shareAppLink);
        share.setType(HttpContentType.TEXT_PLAIN.toString());
        startActivity(Intent.createChooser(share, "Share App"));
    }

}
