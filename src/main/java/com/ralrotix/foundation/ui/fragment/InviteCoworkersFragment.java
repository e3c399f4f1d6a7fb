/*
 * Shows an invite-coworkers screen that either offers a server-side mass invitation or shows a QR
 * code for the app's store link, depending on the current user's showMassEmailInvitation flag.
 * loadView finds the views and builds the QR bitmap once, keeping it in the bitmap field. The
 * download path later writes that bitmap to a PNG in the app directory, after the host activity
 * reports the storage permission. Every click ends in execute, which dispatches on the view id to
 * skip, invite, share or download. isFromPromoPage, read from the arguments, decides whether
 * leaving the screen starts the main activity or stays inside the host's navigation.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.dialog.InviteCoworkersDialog;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.util.ERSImageUtil;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.factory.FNMainActivityFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.HttpContentType;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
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
import java.util.ArrayList;
import java.util.EnumMap;

public class InviteCoworkersFragment extends ERSFragment {

    private LinearLayout qrCodeContainer;
    private FNImageView qrCodeImage;
    private FNButton nextBtn;
    private LinearLayout skipView;
    private FNCardView inviteCoworkerContainer;
    /**
     * Link that is encoded in the QR image and sent by the share action; it is set in setQRImage,
     * so it stays null until loadView runs.
     */
    private String shareAppLink;
    private LinearLayout shareURL;
    private LinearLayout downloadQRCode;
    /**
     * Bitmap last produced by generateQRCode; it is null when encoding failed, and then a download
     * writes no file.
     */
    private Bitmap bitmap;
    boolean isFromPromoPage ;

    /**
     * Encodes content as a square QR bitmap with no encode hints, so the encoder's defaults apply.
     * Example: if convertDpToPixel returns 1000 for the screen width, each side is 1000 * 3 / 4 =
     * 750 pixels; integer math truncates, so 1001 also gives 750. Returns null when encoding
     * throws WriterException.
     */
    public static Bitmap generateQRCode(String content) { // Qr code widthHeight is 3/4th of the screen width.
        Bitmap bitmap = null;
        EnumMap<EncodeHintType,Object> hintMap = new EnumMap<>(EncodeHintType.class);
        Context context = FNApplicationHelper.application().getContext() ;
        int widthDP = context.getResources().getConfiguration().screenWidthDp;
        int pixels = (int) FNUtil.convertDpToPixel(widthDP, context);
        int widthHeight = (pixels * 3 / 4);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthHeight,widthHeight, hintMap);
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(matrix);
        } catch (WriterException e) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.invite_coworkers_layout;
    }

    @Override
    protected void getArgs() {
        // Used by execute and by the invite dialog to choose between starting the main activity
        // and staying in the host's navigation.
        isFromPromoPage = getArgsBoolean("IS_PROMO_ACTIVITY");
    }

    @Override
    protected void loadView() {
       nextBtn = findViewById(R.id.next_btn);
        skipView = findViewById(R.id.skip_view);
        inviteCoworkerContainer = findViewById(R.id.invite_coworker_container);
        qrCodeContainer = findViewById(R.id.qr_code_container);
        qrCodeImage = findViewById(R.id.qr_image);
        shareURL = findViewById(R.id.share_url);
        downloadQRCode = findViewById(R.id.download_qr_code);
        // The QR bitmap and shareAppLink are built here while the views are found, not on demand.
        setQRImage();
    }
    @Override
    protected void setClickListeners() {
        nextBtn.setOnClickListener(this);
        skipView.setOnClickListener(this);
        shareURL.setOnClickListener(this);
        // A method reference instead of this; both routes end in execute, where the download id
        // leads to the permission request.
        downloadQRCode.setOnClickListener(this::execute);
    }

    @Override
    protected void setAccessibility() {
        // The two containers are exclusive: with the flag true only the invite card shows, and
        // with it false only the QR code shows.
        inviteCoworkerContainer.setVisibility(currentUser().showMassEmailInvitation? View.VISIBLE : View.GONE);
        qrCodeContainer.setVisibility(currentUser().showMassEmailInvitation? View.GONE : View.VISIBLE );

    }

    @Override
    protected void dataToView() {

    }


    @Override
    public void execute(View view) {
        // Ids are tested by separate if statements rather than else-if; the ids are distinct, so
        // one click runs at most one branch.
        int id = view.getId();

        if( id== R.id.skip_view) {
            if(isFromPromoPage){
                // From the promo flow, skipping starts the factory's main activity and finishes
                // the current one.
                Intent intent = new Intent(application().getActivity(), FNMainActivityFactory.factory().activityClass());
                application().getActivity().startActivity(intent);
                application().getActivity().finish();

            }else{
                // Otherwise the flow moves on to ShareQRCodeFragment, passing the invite menu
                // title as its header text.
                Bundle bundle = new Bundle();
                bundle.putString("headerTxt", getString(R.string.MENU_INVITE_COWORKERS));
                updateFragment(new ShareQRCodeFragment(),bundle);
            }
        }

        if (id == R.id.next_btn) {
            // Invites coworkers for every store in activeStores(), sending their primary keys as
            // storePkList, with info display turned off on the request.
            FNHttpRequest request = ersApplication().initRequest("inviteUsers", new FNView(this.view));
            request.setShowInfo(false);
            ArrayList<Long> storesPK = new ArrayList<>();
            for (EOSiteMain store : currentUser().activeStores()) {
                storesPK.add(store.primaryKey);
            }
            request.addToObjectHash("storePkList", storesPK);
            startHttpWorker( (httpRequest, response) -> {
                // The server's response message is shown in a dialog; only pressing OK clears
                // showMassEmailInvitation and leaves the screen, either to the main activity or to
                // the invite menu entry.
                new InviteCoworkersDialog(getContext(), response.message()) {
                    @Override
                    public void actionOnOk() {
                        currentUser().showMassEmailInvitation = false;
                        if(isFromPromoPage){
                           Intent intent = new Intent(application().getActivity(), FNMainActivityFactory.factory().activityClass());
                           application().getActivity().startActivity(intent);
                            application().getActivity().finish();
                        }else{
                          getHostActivity().navigateToMenu( "MENU_INVITE_COWORKERS", true);
                        }


                    }
                }.show();
            } , request);

        }
        if(id == R.id.share_url) {
            shareAppLink();
        }

        if(id == R.id.download_qr_code) {
            checkStoragePermission();
        }
    }

    private void checkStoragePermission(){
        // Request code 500 must match the check in permissionGranted, which does the actual save.
        getHostActivity().requestPermission(500);
    }

    @Override
    public void permissionGranted( int requestCode)
    {
        if(requestCode == 500)
        {
            // The file is written first, then handed to ERSImageUtil.downloadImage, and opened
            // with a MIME type taken from its name only when it is non-empty.
            File file =  downloadQRImg();
            ERSImageUtil.downloadImage(getHostActivity(),file);
            if(!isEmpty(file)){
                FNFileUtil.openFile(file, FNFileUtil.mimeType(file.getName()));
            }
        }

    }

    private File downloadQRImg() {

        // Always the same name in the app directory, so each download replaces the previous QR
        // image; an existing file is deleted before writing.
        File file = new File(FNObjectUtil.join('/', application().appDir(), "QR_Code.png")); // the File to save to
        if(file.exists()) {
            FNFileUtil.deleteFile(file);
            file = new File(FNObjectUtil.join('/', application().appDir(), "QR_Code.png"));
        }

        // Without a bitmap nothing is written and null is returned, which permissionGranted checks
        // before opening the file.
        if(isEmpty(bitmap)) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] data = bytes.toByteArray();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            file.createNewFile(); //creates the file
            fileOutputStream.write(data);
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        } finally {
            try {
                if(isNonEmpty(fileOutputStream))
                    fileOutputStream.close();
            } catch (Exception e)
            {

            }
        }
        return file;
    }

    private void setQRImage() {

        // Prefers the user's app-store URL; when that is empty, it falls back to a store listing
        // URL built from this app's package name.
        shareAppLink = ersApplication().getCurrentUser().restURLForAppStore;
        if(isEmpty(shareAppLink)) {
            shareAppLink = "https://play.google.com/store/apps/details?id=".concat(getHostActivity().getPackageName());
        }
        if(isNonEmptyStr(shareAppLink)){
            bitmap = generateQRCode(shareAppLink);
            qrCodeImage.setImageBitmap(bitmap);
        }
    }

    private void shareAppLink() {
        // Sends the link as plain text through a chooser, so the user picks the target app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareAppLink);
        sendIntent.setType(HttpContentType.TEXT_PLAIN.toString());

        startActivity(Intent.createChooser(sendIntent, "Share App"));

    }


    @Override
    public boolean showSiteName() {
        return super.showSiteName();
    }
}
