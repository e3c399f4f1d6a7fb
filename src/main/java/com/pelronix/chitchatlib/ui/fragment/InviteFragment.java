/*
 * Shows the current user's app-store link as underlined text and as a QR code, and lets the user
 * share the link or save the QR code as a PNG and open it. loadView builds the QR bitmap and keeps
 * it in the bitmap field, which the save path reads later. Clicks are routed through execute.
 * Saving first asks the host activity for permission with request code 500, then continues in
 * permissionGranted. When the invited argument is set, dataToView shows a top-aligned
 * acknowledgement snackbar.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.httpworker.HttpContentType;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.pelronix.chitchatlib.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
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
import java.util.Map;

public class InviteFragment extends ERSFragment {
    private String shareAppLink;
    private FNTextView shareUrl;
    private FNImageView qrImageView;
    /**
     * Cached QR bitmap from setQRImage; stays null when the link is empty or encoding fails, and
     * downloadQRImg then returns null.
     */
    private Bitmap bitmap;
    /**
     * Read from the "isInvited" argument; when true, dataToView shows the acknowledgement snackbar
     * once the view is built.
     */
    private boolean isInvited;
    private FNCardView downloadBtn;

    @Override
    protected int fragmentLayout() {
        return R.layout.invite_layout;
    }

    @Override
    protected void getArgs() {
        isInvited = getArgsBoolean("isInvited");
    }

    @Override
    protected void loadView() {
        downloadBtn = findViewById(R.id.downloadBtn);
        qrImageView = findViewById(R.id.qr_image_view);
        shareUrl = findViewById(R.id.share_url);
        shareUrl.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        setQRImage();
    }

    @Override
    protected void setClickListeners() {
        shareUrl.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        if(isInvited){
            inviteSnackbar();
        }
    }

    private void inviteSnackbar(){
        Snackbar snack_bar =  Snackbar.make(findViewById(R.id.invite_snack_bar),
                getString(R.string.invite_acknowledge), BaseTransientBottomBar.LENGTH_SHORT);
        snack_bar.show();

        // The snackbar is restyled after show(): its layout gravity is moved to the top, a done
        // icon is placed left of the text, and the background uses the submit button colour.
        View snackBarView = snack_bar.getView();
        FrameLayout.LayoutParams snackParams = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
        snackParams.gravity = Gravity.TOP;
        snackBarView.setLayoutParams(snackParams);
        TextView tv = snackBarView.findViewById(R.id.snackbar_text);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white, 0, 0, 0);
        tv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen._20dp));
        snackBarView.setBackgroundColor(FNUIUtil.getColor(R.color.submitButtonColor));

    }

    private void setQRImage() {
        shareAppLink = ersApplication().getCurrentUser().restURLForAppStore;
        if (isNonEmptyStr(shareAppLink)) {
            // Kept both locally and in the field so the save path can reuse the same bitmap
            // without encoding again.
            Bitmap bitmap = this.bitmap = generateQRCode(shareAppLink);
            qrImageView.setImageBitmap(bitmap);
        }
    }

    public static Bitmap generateQRCode(String content) {
        // The hint map stays empty, so the writer uses its default QR settings.
        final Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        Context context = FNApplicationHelper.application().getContext();
        Resources resources = context.getResources();
        int screenWidth = resources.getConfiguration().screenWidthDp; //in dp
        int screenWidthPX = (int) FNUtil.convertDpToPixel(screenWidth, context);
        // QR code side is three quarters of the screen width in pixels
        int smallerDimension = screenWidthPX * 3 / 4;
        //Encode with a QR Code image
        final com.google.zxing.Writer writer = new MultiFormatWriter();
        try {
            final BitMatrix result = writer.encode(content,
                    BarcodeFormat.QR_CODE, smallerDimension, smallerDimension, hintMap);
            return new BarcodeEncoder().createBitmap(result);
        } catch (final WriterException e) {
            // Encoding failure yields null, which setQRImage passes straight to the image view.
            return null;
        }
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.share_url) {
            shareAppLink();
        } else if (view.getId() == R.id.downloadBtn) {
            checkStoragePermission();
        }
    }

    private File downloadQRImg(){
        // Fixed file name in the app directory, so each save replaces the previous QR_Code.png.
        File f = new File(FNObjectUtil.join('/', application().appDir(), "QR_Code.png"));
        if(f.exists()){
           FNFileUtil.deleteFile(f);
           f = new File(FNObjectUtil.join('/', application().appDir(), "QR_Code.png"));
        }
        // Checked after the old file is deleted, so with no bitmap the earlier file is gone and
        // null is returned.
        if(isEmpty(bitmap))
            return null;
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        try {
            // Opening the stream already creates the file, so the following createNewFile call
            // finds it present.
            fos = new FileOutputStream(f, false);
            f.createNewFile();
            //write the bytes in file
            fos.write(bitmapdata);
        } catch (Exception ee) {
            FNExceptionUtil.logException(ee);
        } finally {
            try {
                if(isNonEmpty(fos))
                    fos.close();
            } catch (Exception ee) {

            }
        }
        // The file is returned even when the write threw, so the caller may open an empty or
        // partial file.
        return f;
    }

    private void checkStoragePermission(){
        // 500 is the request code that permissionGranted matches to continue saving.
        getHostActivity().requestPermission(500);
    }

    @Override
    public void permissionGranted(int code) {
        // Other request codes are ignored; a null file from downloadQRImg stops before opening.
        if (code == 500) {
            File imgFile = downloadQRImg();
            if(isEmpty(imgFile))
                return;
            FNFileUtil.openFile(imgFile, FNFileUtil.mimeType(imgFile.getName()));
        }
    }

    /**
     * Sends the link as plain text through a chooser titled with the invite menu string.
     */
    private void shareAppLink(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareAppLink);
        sendIntent.setType(HttpContentType.TEXT_PLAIN.toString());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.MENU_INVITE)));
    }
}
