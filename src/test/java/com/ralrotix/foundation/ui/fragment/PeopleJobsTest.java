/*
 * Drives the people pages of the signed-in app under Robolectric. Each test opens a page from the
 * drawer, finds list rows by the item objects behind them, and taps through to detail pages,
 * dialogs and started intents. Each test checks what the screen shows and also what the server
 * recorded: the last call of an action, the keys it selected, or the server's stored data after a
 * save. row selects a matching item and lays the list out at once, so that the matching child view
 * exists. qrText reads back the text encoded in a QR bitmap with ZXing, so the shown, shared and
 * saved codes can all be compared with one link.
 */
package com.ralrotix.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.AppConfigObj;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEEmpContact;
import com.ralrotix.foundation.entity.EOCertificateType;
import com.ralrotix.foundation.entity.EOEmpSiteMain;
import com.ralrotix.foundation.ui.activity.AppsPromotionActivity;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

/** The people jobs: contacts, store employees, certifications, manager notes, invites. */
public class PeopleJobsTest extends AppTest {

    /** Scrolls the list under root to the first row whose item matches, and returns the row's view. */
    private View row(View root, Predicate<Object> match) {
        // A one-slot array lets the lambda hand the found view out, because a lambda can capture
        // only effectively final locals.
        final View[] found = new View[1];
        // The condition stays false until the list exists, holds a matching item and that item's
        // row view is laid out. A list that is still loading or empty keeps it false.
        waitFor("a matching row", () -> {
            ListView list = root.findViewById(R.id.listView1);
            // The list is null-checked inside the loop condition, so a page whose list is not yet
            // inflated yields false instead of a NullPointerException.
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (match.test(list.getItemAtPosition(i))) {
                    // setSelection only moves the list. The measure and layout that follow run at
                    // once, so the row's child view is created without waiting for a frame.
                    list.setSelection(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    // Children are indexed from the first visible row, not from the adapter. With
                    // the match at position 7 and position 5 first visible, the row is child 2. An
                    // index out of range gives null, which keeps the condition false.
                    found[0] = list.getChildAt(i - list.getFirstVisiblePosition());
                    return found[0] != null;
                }
            }
            return false;
        });
        return found[0];
    }

    private Intent nextIntent() {
        // Pops the next activity the application was asked to start. Each call consumes one intent
        // and returns null when none is queued.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void contactsCallTextAndEmail() throws Exception {
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_CONTACTS");
        // The contacts list is loaded into the generic fragment loader, so that loader's view is
        // searched rather than a dedicated page class.
        View list = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        View ana = row(list, item -> item instanceof BNEEmpContact && "Ana Diaz".equals(item.toString()));
        // Before any store switch the contacts request carries ssPK 100; after the switch below it
        // carries 101.
        assertEquals(100L, server.lastCall("contacts").selected().get("ssPK").getAsLong());
        shot(main, "contacts");
        click(ana);
        ContactDetailFragment detail = fragment(main, R.id.dataContainer, ContactDetailFragment.class);
        settle(300);
        shot(main, "contact_detail");
        assertEquals("ana.diaz@example.com", ((TextView) detail.getView().findViewById(R.id.userMailAdd)).getText().toString());

        click(detail.getView().findViewById(R.id.callViewContainer));
        // The permission is granted in the shadow and the result is delivered by hand with the
        // request code shown, because Robolectric shows no prompt. The call intent is read only
        // after that result.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(508, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextIntent();
        // Action and data are joined into one string, so a mismatch in either one shows both in
        // the failure message.
        assertEquals(Intent.ACTION_CALL + " tel:5551230001", call.getAction() + " " + call.getData());
        click(detail.getView().findViewById(R.id.msgViewContainer));
        // Text and e-mail each start one intent, which is read right after its tap.
        assertEquals("sms:5551230001", nextIntent().getData().toString());
        click(detail.getView().findViewById(R.id.emailViewContainer));
        assertEquals("mailto:ana.diaz@example.com", nextIntent().getData().toString());

        // Switching the store from the header reloads the contacts, then the employees, of Acme Riverside.
        main.onBackPressed();
        settle(300);
        // The header's store picker is a PopupMenu. Its click listener is invoked directly with
        // the second item, as a user tap would do.
        click(main.headerFragment().getView().findViewById(R.id.storeSelection));
        PopupMenu stores = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(stores).getOnMenuItemClickListener().onMenuItemClick(stores.getMenu().getItem(1));
        View contacts = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        row(contacts, item -> item instanceof BNEEmpContact && "Ann Lee".equals(item.toString()));
        ListView riverside = contacts.findViewById(R.id.listView1);
        assertEquals(101L, server.lastCall("contacts").selected().get("ssPK").getAsLong());
        // No row of the reloaded list may still be the first store's contact, which shows the list
        // was replaced rather than appended to.
        for (int i = 0; i < riverside.getCount(); i++) {
            assertNotEquals("Ana Diaz", String.valueOf(riverside.getItemAtPosition(i)));
        }
        tapDrawerRow(main, "MENU_STORE_EMPLOYEES");
        row(fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView(), item -> item instanceof EOEmpSiteMain && "Ann Lee".equals(item.toString()));
        // The employees page, opened after the switch, also queries with the second store's key.
        assertEquals(101L, server.lastCall("getData").selected().get("ssPK").getAsLong());
    }

    @Test
    public void storeEmployeeDetails() throws Exception {
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_STORE_EMPLOYEES");
        View ben = row(fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView(),
                item -> item instanceof EOEmpSiteMain && "Ben Carter".equals(item.toString()));
        // The employee list is fetched through the generic getData action with this search id.
        assertEquals("EOEmpMain_Search_MBL_001", server.lastCall("getData").str("id"));
        shot(main, "employees");
        click(ben.findViewById(R.id.innerRow));
        View detail = fragment(main, R.id.dataContainer, EmployeeDetailFragment.class).getView();
        settle(300);
        shot(main, "employee_detail");
        // Four fields are joined with spaces, so one assertion covers name, employee type, e-mail
        // and the minor switch.
        assertEquals("Ben Cashier ben.carter@example Yes", text(detail, R.id.firstName_edittext) + " " + text(detail, R.id.employeeType)
                + " " + text(detail, R.id.empEmailAddress) + " " + text(detail, R.id.isMinorSwitch));
        assertEquals("$11.25", text(detail, R.id.empPayRate));
    }

    @Test
    public void certificationsAndApply() throws Exception {
        // The developer dialog's demo switch, which the certifications menu needs besides the user's flag.
        AppConfigObj config = FNApplicationHelper.application().appConfigObj();
        config.isDemo = true;
        // The changed config is written back with setAppConfigObj before login, so the drawer is
        // built with the demo switch on.
        FNApplicationHelper.application().setAppConfigObj(config);
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_CERTIFICATES");
        View list = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        // Certificate rows are matched on the certifType field rather than on toString.
        View alcohol = row(list, item -> item instanceof EOCertificateType && "Alcohol server".equals(((EOCertificateType) item).certifType));
        shot(main, "certificates");
        assertEquals("Valid up to 2025-12-31", text(alcohol, R.id.certificateExpiredDate));
        click(alcohol.findViewById(R.id.certApplyButton));
        dialog();
        // The apply request names the certificate by its key, sent as a string.
        assertEquals("802", server.lastCall("applyForCertification").str("certificatePK"));
        assertEquals("Applied for Alcohol server.", dialogText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submitButton));
        // The row is looked up again on each check, so the condition reads the row view the list
        // shows now rather than the one captured before applying.
        waitFor("the row to show it applied", () -> View.VISIBLE == row(list, item -> item instanceof EOCertificateType
                && "Alcohol server".equals(((EOCertificateType) item).certifType)).findViewById(R.id.certAppliedStatus).getVisibility());
        shot(main, "certificates_applied");
    }

    @Test
    public void managerNoteOfADay() throws Exception {
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_NOTES");
        View page = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        // Waits until the day's notes have been requested and the save button is visible, so the
        // page holds the loaded day.
        waitFor("the day's notes", () -> server.lastCall("notesForDate") != null && page.findViewById(R.id.submitButton).getVisibility() == View.VISIBLE);
        // The loaded day's business date is kept, to recognise the move to the next day and the
        // move back.
        String today = server.lastCall("notesForDate").str("busiDate");
        // An empty note is not sent while the day has none (only the typed one below is).
        click(page.findViewById(R.id.submitButton));
        type(page.findViewById(R.id.commentInputView), "Truck arrives at 9.");
        click(page.findViewById(R.id.submitButton));
        waitFor("the note saved", () -> server.lastCall("addNotes") != null);
        settle(300);
        // Exactly one addNotes call over the whole test proves that the empty submit before typing
        // sent nothing.
        assertEquals(1, server.calls.stream().filter(call -> "addNotes".equals(call.actionId)).count());
        shot(main, "note");
        click(page.findViewById(R.id.nextDateIcon));
        // The next-day arrow makes a new notesForDate request with a different busiDate.
        waitFor("the next day", () -> !today.equals(server.lastCall("notesForDate").str("busiDate")));
        settle(300);
        // The next day has no note, so the input is cleared rather than keeping the typed text.
        assertEquals("", text(page, R.id.commentInputView));
        click(page.findViewById(R.id.prevDateIcon));
        waitFor("the day again", () -> today.equals(server.lastCall("notesForDate").str("busiDate")));
        settle(300);
        assertEquals("Truck arrives at 9.", text(page, R.id.commentInputView));
        // The note is also stored on the server under the day's date key.
        assertEquals("Truck arrives at 9.", server.db.getAsJsonObject("people").getAsJsonObject("notes").getAsJsonObject(today).get("managerNotes").getAsString());
    }

    @Test
    public void inviteCoworkersByMail() throws Exception {
        userFlag("people", "showMassEmailInvitation", true);
        // Signs in step by step instead of calling login(), so the promotion activity that follows
        // the password can be checked.
        enterCode(requestCode(USER_EMAIL), USER_CODE);
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        AppsPromotionActivity promo = next(AppsPromotionActivity.class);
        View invite = fragment(promo, R.id.dataContainer, InviteCoworkersFragment.class).getView();
        settle(300);
        shot(promo, "invite_promo");
        // Skipping the promotion continues to the main activity.
        click(invite.findViewById(R.id.skip_view));
        ERSMainActivity main = next(ERSMainActivity.class);
        settle(300);
        // From the menu the user still has the mass e-mail offer; skipping it shows the app's QR code.
        tapDrawerRow(main, "MENU_INVITE_COWORKERS");
        click(fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView().findViewById(R.id.skip_view));
        View share = fragment(main, R.id.dataContainer, ShareQRCodeFragment.class).getView();
        // The QR image is decoded back to text and must carry the app link.
        assertEquals(APP_LINK, qrText(((BitmapDrawable) ((ImageView) share.findViewById(R.id.qr_image)).getDrawable()).getBitmap()));
        // Back returns from the QR page to the invite page, whose next button sends the mass
        // invitation.
        main.onBackPressed();
        settle(300);
        click(fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView().findViewById(R.id.next_btn));
        dialog();
        // The invitation lists both stores' keys, serialised as a JSON array.
        assertEquals("[100,101]", server.lastCall("inviteUsers").object().get("storePkList").toString());
        assertEquals("Invitations were e-mailed to 4 coworkers.", dialogText());
        shot(main, "invite_sent");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submitButton));
        settle(300);
        View page = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        // After confirming, the invite page shows the QR code and hides the invitation form.
        assertEquals(View.VISIBLE, page.findViewById(R.id.qr_code_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.invite_coworker_container).getVisibility());
    }

    @Test
    public void shareAndDownloadAppQRCode() throws Exception {
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_INVITE_COWORKERS");
        View page = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        // Without the mass e-mail flag, the invite page shows the QR code itself.
        waitFor("the QR code", () -> page.findViewById(R.id.qr_code_container).getVisibility() == View.VISIBLE);
        shot(main, "invite_qr");
        assertEquals(APP_LINK, qrText(((BitmapDrawable) ((ImageView) page.findViewById(R.id.qr_image)).getDrawable()).getBitmap()));
        click(page.findViewById(R.id.share_url));
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose text extra is the link.
        assertEquals(APP_LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(page.findViewById(R.id.download_qr_code));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download proceeds after the storage permission result. The PNG it saves in the app
        // directory is decoded and must hold the same link.
        main.onRequestPermissionsResult(500, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        byte[] saved = Files.readAllBytes(new File(FNApplicationHelper.application().appDir(), "QR_Code.png").toPath());
        assertEquals(APP_LINK, qrText(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
    }

    @Test
    public void checksOnContactsEmployeesAndNotes() throws Exception {
        // The crew role and the hidden pay rate are set before login, so the pages are built with
        // them.
        userFlag("people", "isCrew", true);
        userFlag("people", "hidePayRateFromZipSchedule", true);
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_CONTACTS");
        View list = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        View chris = row(list, item -> item instanceof BNEEmpContact && "Chris Young".equals(item.toString()));
        // A contact without a cell number shows no call icon in the list.
        assertEquals(View.GONE, chris.findViewById(R.id.callIcon).getVisibility());
        click(chris);
        View detail = fragment(main, R.id.dataContainer, ContactDetailFragment.class).getView();
        // No cell number: no call or text; the e-mail stays.
        assertEquals(View.GONE, detail.findViewById(R.id.callViewContainer).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.msgViewContainer).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emailViewContainer).getVisibility());
        main.onBackPressed();
        settle(300);
        click(row(fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView(),
                item -> item instanceof BNEEmpContact && "Ben Carter".equals(item.toString())));
        detail = fragment(main, R.id.dataContainer, ContactDetailFragment.class).getView();
        click(detail.findViewById(R.id.emailViewContainer));
        // This contact's address fails the app's e-mail check, which shows a dialog instead of
        // starting an intent.
        assertEquals("The e-mail address is not valid.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // With no phone radio, the call button shows a message and starts nothing.
        shadowOf(main.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        click(detail.findViewById(R.id.callViewContainer));
        assertEquals("Calls are not available on this device.", dialogText());
        assertNull(nextIntent());

        // The pay rate is hidden from a user who may not see it.
        tapDrawerRow(main, "MENU_STORE_EMPLOYEES");
        click(row(fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView(),
                item -> item instanceof EOEmpSiteMain && "Ben Carter".equals(item.toString())).findViewById(R.id.innerRow));
        // The pay rate is INVISIBLE rather than GONE, so the field still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, fragment(main, R.id.dataContainer, EmployeeDetailFragment.class).getView().findViewById(R.id.empPayRate).getVisibility());

        // A crew member reads the day's note but cannot write one.
        int calls = server.calls.size();
        tapDrawerRow(main, "MENU_NOTES");
        View page = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getView();
        // Only a notesForDate call made after that mark counts: the last such call's index must be
        // at or past the saved count.
        waitFor("the day's notes", () -> server.calls.indexOf(server.lastCall("notesForDate")) >= calls);
        settle(300);
        assertEquals(false, page.findViewById(R.id.commentInputView).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.submitButton).getVisibility());
    }

    /**
     * Every QR check and the shared text are compared against this link.
     */
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.ralrotix.zipinventory";

    /**
     * Copies the bitmap's ARGB pixels, with a stride equal to the width, into a ZXing luminance
     * source, then binarises and decodes them. decode throws when no code is found, which fails
     * the test.
     */
    private static String qrText(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Reads a view's text by id. The view must be a TextView, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
