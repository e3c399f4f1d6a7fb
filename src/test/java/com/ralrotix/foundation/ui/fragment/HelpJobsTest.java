/*
 * Drives the help features end to end under Robolectric. Each test reaches a screen the way a user
 * does: from the login screen's slider or contact link, or from the drawer after a login. It then
 * types, taps and feeds picker results into the views. Outcomes are checked two ways: in the
 * widgets shown, and in what the inherited server recorded, read back through server.lastCall and
 * the JSON bodies that received returns. Looping pages are handled by pausing the Choreographer
 * before frames steps time, and colour reads back the pictures the server supplied.
 */
package com.ralrotix.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.activity.AppsPromotionActivity;
import com.ralrotix.foundation.ui.activity.ERSHelpActivity;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.foundation.ui.base.FeedbackDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** Help menu, training videos, registration help and FAQs, feedback, contact us, terms, app promotion. */
public class HelpJobsTest extends SelfServiceTest {

    /**
     * Opens the help activity from the login screen's slider, the entry point shared by the
     * logged-out tests.
     */
    ERSHelpActivity helpMenu() {
        click(loginScreen().findViewById(R.id.slider_container));
        return next(ERSHelpActivity.class);
    }

    @Test
    public void helpMenuShowsVideosRegistrationStepsAndFaqs() {
        ERSHelpActivity help = helpMenu();
        HelpMenuFragment menu = fragment(help, R.id.dataContainer, HelpMenuFragment.class);
        // The menu has five rows: Training Videos at index 0 and Our Apps at index 4, which the
        // promotion test also taps.
        ListView rows = list(menu, 5);
        assertEquals("Training Videos", text(rows.getChildAt(0).findViewById(R.id.label)));
        assertEquals("Our Apps", text(rows.getChildAt(4).findViewById(R.id.label)));

        // Logged out, every video of the unauth folder is listed; a video plays from the image server.
        TrainingHelpFragment videos = open(menu, 0, 5, TrainingHelpFragment.class);
        // Three videos are listed while logged out, against two from the auth folder after login,
        // so the count tells which folder was read.
        assertEquals("Taking inventory", text(list(videos, 3).getChildAt(1).findViewById(R.id.title)));
        // The search icon shows once the videos load; a word filters them by title.
        View search = help.findViewById(R.id.searchButton);
        // The search icon only shows once the videos have loaded, so this check comes after the
        // list has its three rows.
        assertEquals(View.VISIBLE, search.getVisibility());
        click(search);
        ((EditText) ((ViewGroup) help.findViewById(R.id.altaSearchBar)).getChildAt(0)).setText("posting");
        assertEquals("Posting inventory", text(list(videos, 1).getChildAt(0).findViewById(R.id.title)));
        // Cancelling the search restores the full list before a video is opened from its three
        // rows.
        click(help.findViewById(R.id.cancelButton));
        ERSVideoFragment video = open(videos, 0, 3, ERSVideoFragment.class);
        VideoView player = video.getView().findViewById(R.id.videoview);
        // The path is the server base plus the app's unauth help folder, so a change to either
        // breaks this check.
        assertEquals(server.base() + "/img/help/ZIPINVENTORY/unauth/videos/getting_started.mp4", shadowOf(player).getVideoPath());
        // Two backs: the first leaves the player, the second the video list, which returns to the
        // help menu.
        help.onBackPressed();
        help.onBackPressed();

        // The topics come from the help file the help index names; "Register" opens the steps, "FAQs" the questions.
        RegistrationAndFaqHelpFragment topics = open(fragment(help, R.id.dataContainer, HelpMenuFragment.class), 1, 5,
                RegistrationAndFaqHelpFragment.class);
        // The topics page has two rows: Register at index 0 and FAQs at index 1.
        RegistrationHelpFragment steps = open(topics, 0, 2, RegistrationHelpFragment.class);
        LinearLayout stepRows = steps.getView().findViewById(R.id.steps_container);
        // The employee view is shown first with four steps; they load asynchronously, hence the
        // wait.
        waitFor("the employee steps", () -> stepRows.getChildCount() == 4);
        click(steps.getView().findViewById(R.id.manager_view));
        // Switching to the manager view replaces the rows with two steps, and the second, at index
        // 1, is checked.
        assertEquals(2, stepRows.getChildCount());
        assertEquals("Check each request and approve it, or mark the fields to fix.", text(stepRows.getChildAt(1).findViewById(R.id.stepName)));
        help.onBackPressed();

        FAQFragment faqs = open(fragment(help, R.id.dataContainer, RegistrationAndFaqHelpFragment.class), 1, 2, FAQFragment.class);
        // Two questions are listed; each answer starts collapsed and a tap on its question expands
        // it.
        View question = list(faqs, 2).getChildAt(0);
        LinearLayout answer = question.findViewById(R.id.faq_desc_container);
        assertEquals(View.GONE, answer.getVisibility());
        click(question);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // The answer's child at index 1 holds its second step, so the counter reads Step 2.
        assertEquals("Step 2", text(answer.getChildAt(1).findViewById(R.id.step_count)));
        assertEquals("Tap Resend on the activation screen.", text(answer.getChildAt(1).findViewById(R.id.step_name)));
        // While logged out the FAQs are read from the unauth folder.
        assertNotNull(server.lastCall("/img/help/ZIPINVENTORY/unauth/faq.json"));
    }

    /** The form's checks, a rating, a type and the attachments that fit in 5 MB reach the feedback server. */
    @Test
    public void feedbackIsSentWithRatingTypeAndAttachments() throws Exception {
        ERSHelpActivity help = helpMenu();
        View form = open(fragment(help, R.id.dataContainer, HelpMenuFragment.class), 2, 5, FeedbackFragment.class).getView();
        View submit = form.findViewById(R.id.submitButton);
        // With every field empty, the submit is refused with the mandatory-fields message before
        // any other check.
        refused(submit, R.string.fill_mandatory_fields);
        type(form.findViewById(R.id.descriptionView), "The count screen closes when I rotate the phone.");
        type(form.findViewById(R.id.firstName_editText), "Sam");
        type(form.findViewById(R.id.lastName_editText), "Reed");
        type(form.findViewById(R.id.emailid_edittext), "sam.reed@example");
        type(form.findViewById(R.id.contactNumber), "55501");
        // The checks run in order: a five-digit number is refused for its length before the
        // address is looked at.
        refused(submit, R.string.phone_num_less_digit);
        type(form.findViewById(R.id.contactNumber), "5550102030");
        // Once the number has ten digits, the address without a domain suffix is the next thing
        // refused.
        refused(submit, R.string.valid_email);
        type(form.findViewById(R.id.emailid_edittext), "sam.reed@example.com");

        View rating = form.findViewById(R.id.ratingView);
        // A single ACTION_UP 30 percent across the rating view; the rating of 2 asserted below
        // comes from this touch.
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rating.getWidth() * 0.3f, 5, 0));
        // Sent as feedbackType "Issue".
        click(form.findViewById(R.id.issue_radio_button));
        // Two files of 3 MB are picked: the second would pass the 5 MB limit and is left out.
        click(form.findViewById(R.id.attachmentBtn));
        // The attachment button starts a document picker for a result; its intent is kept so it
        // can be answered below.
        Intent picker = shadowOf(help).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        ClipData picked = null;
        for (String name : new String[]{"log1.txt", "log2.txt"}) {
            Uri uri = Uri.parse("content://files/" + name);
            // Each file is 3 << 20 = 3,145,728 bytes; the first fits under 5 MB, but adding the
            // second makes 6 MB, over the limit.
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[3 << 20]));
            // The first URI creates the ClipData and later ones are added as items, so the result
            // carries both picks.
            if (picked == null) picked = ClipData.newRawUri(name, uri); else picked.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, result);
        LinearLayout attachments = form.findViewById(R.id.attachmentRow);
        // Only one row appears, for log1.txt, which shows the second file was left out.
        waitFor("the attachment row", () -> attachments.getChildCount() == 1);

        JsonObject sent = received("feedback", submit);
        // Logged out, the local feedback key goes in the apiKey header; after login the company's
        // key replaces it.
        assertEquals("local-feedback-key", server.lastCall("FBAjaxBean_saveFeedBack").header("apiKey"));
        assertEquals(2, sent.get("rating").getAsInt());
        assertEquals("Issue", sent.get("feedbackType").getAsString());
        // No code was picked on this form, so +1 is its default.
        assertEquals("+1", sent.get("isdCode").getAsString());
        assertEquals("5550102030", sent.get("phoneNumber").getAsString());
        JsonArray files = sent.getAsJsonArray("attachmentList");
        assertEquals(1, files.size());
        assertEquals("log1.txt", files.get(0).getAsJsonObject().get("fileName").getAsString());
        // Decoding the Base64 data gives back all 3,145,728 bytes of log1.txt, so the file is sent
        // whole.
        assertEquals(3 << 20, Base64.getDecoder().decode(files.get(0).getAsJsonObject().get("data").getAsString()).length);
        // Once the feedback is sent, the thank-you FeedbackDialog shows.
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
    }

    /** Two files of the same name picked together are both sent, each with its own content. */
    @Test
    public void attachmentsOfTheSameNameKeepTheirOwnContent() throws Exception {
        ERSHelpActivity help = helpMenu();
        View form = open(fragment(help, R.id.dataContainer, HelpMenuFragment.class), 2, 5, FeedbackFragment.class).getView();
        type(form.findViewById(R.id.descriptionView), "Both logs from today are attached.");
        type(form.findViewById(R.id.firstName_editText), "Sam");
        type(form.findViewById(R.id.lastName_editText), "Reed");
        type(form.findViewById(R.id.emailid_edittext), "sam.reed@example.com");
        type(form.findViewById(R.id.contactNumber), "5550102030");
        click(form.findViewById(R.id.attachmentBtn));
        Intent picker = shadowOf(help).getNextStartedActivityForResult().intent;
        // The two URIs differ only in their folder, and both end in log.txt.
        Uri first = Uri.parse("content://files/a/log.txt"), second = Uri.parse("content://files/b/log.txt");
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(first, () -> new ByteArrayInputStream("first".getBytes()));
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(second, () -> new ByteArrayInputStream("second".getBytes()));
        // The ClipData is labelled log.txt, and the second URI joins it as another item.
        ClipData picked = ClipData.newRawUri("log.txt", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, result);
        LinearLayout attachments = form.findViewById(R.id.attachmentRow);
        // Two rows appear, so the shared name does not make one pick replace the other.
        waitFor("the attachment rows", () -> attachments.getChildCount() == 2);

        JsonArray files = received("feedback", form.findViewById(R.id.submitButton)).getAsJsonArray("attachmentList");
        assertEquals(2, files.size());
        JsonObject one = files.get(0).getAsJsonObject(), two = files.get(1).getAsJsonObject();
        assertEquals("log.txt", one.get("fileName").getAsString());
        assertEquals("log.txt", two.get("fileName").getAsString());
        // The contents come back in the order picked, each with its own bytes, rather than one
        // file sent twice.
        assertEquals("first", new String(Base64.getDecoder().decode(one.get("data").getAsString())));
        assertEquals("second", new String(Base64.getDecoder().decode(two.get("data").getAsString())));
    }

    /**
     * Feedback from the menu: the user's own details and feedback key go with the feedback; prefilled fields are locked.
     * Training videos from the menu: a manager sees the videos for everyone and for managers, from the auth folder.
     */
    @Test
    public void feedbackAndVideosAfterLogin() throws Exception {
        // login from the base class reaches the main screen as the user whose address is
        // USER_EMAIL.
        ERSMainActivity main = login();
        tapDrawerRow(main, "MENU_FEEDBACK");
        waitFor("the feedback form", () -> main.findViewById(R.id.feedback_type) != null);
        // The form is taken as the parent of its feedback-type view, since it is found inside the
        // main screen.
        View form = (View) main.findViewById(R.id.feedback_type).getParent();
        assertEquals(USER_EMAIL, text(form.findViewById(R.id.emailid_edittext)));
        // Fields filled from the logged-in user are disabled, so only the description and the
        // number are typed.
        assertFalse(form.findViewById(R.id.emailid_edittext).isEnabled());
        assertFalse(form.findViewById(R.id.firstName_editText).isEnabled());
        type(form.findViewById(R.id.descriptionView), "Please add a count sheet for the bar.");
        type(form.findViewById(R.id.contactNumber), "5550102030");
        JsonObject sent = received("feedback", form.findViewById(R.id.submitButton));
        // After login the company's feedback key goes as apiKey in place of the local one.
        assertEquals("acme-feedback-key", server.lastCall("FBAjaxBean_saveFeedBack").header("apiKey"));
        assertEquals("Maria", sent.get("firstName").getAsString());
        assertEquals("acme", sent.get("schema").getAsString());
        assertEquals("Acme Foods", sent.get("productID").getAsString());
        // schema, productID and storeID are not typed on the form; they come from the logged-in
        // session.
        assertEquals("0101", sent.get("storeID").getAsString());

        tapDrawerRow(main, "MENU_HELP");
        // A one-element array lets the lambda keep the fragment it finds, since a lambda may only
        // capture effectively final locals.
        Fragment[] videos = new Fragment[1];
        waitFor("the videos tab", () -> (videos[0] = fragment(main, R.id.dataContainer, FNFragmentLoader.class).getCurrentFragment())
                instanceof TrainingHelpFragment);
        // This manager sees two videos, read from the auth folder.
        ListView rows = list(videos[0], 2);
        assertEquals("Posting inventory", text(rows.getChildAt(1).findViewById(R.id.title)));
        assertNotNull(server.lastCall("/img/help/ZIPINVENTORY/auth/training_videos.json"));
    }

    /** The login screen's "Contact us" sends the form, with the reason and country picked, to the feedback server. */
    @Test
    public void contactUsFromTheLoginScreen() throws Exception {
        // Contact us opens the help activity straight on its contact form rather than the menu.
        click(loginScreen().findViewById(R.id.contact_us_container));
        ERSHelpActivity help = next(ERSHelpActivity.class);
        View form = fragment(help, R.id.dataContainer, ContactUsFragment.class).getView();
        View submit = form.findViewById(R.id.submit_btn);
        type(form.findViewById(R.id.firstName_edittext), "Sam");
        type(form.findViewById(R.id.lastName_edittext), "Reed");
        type(form.findViewById(R.id.emailid_edittext), "sam.reed@example");
        type(form.findViewById(R.id.descriptionView), "Please call me about a second store.");
        // The names, address and description are filled but the phone is not, so the form is still
        // refused as incomplete.
        refused(submit, R.string.fill_mandatory_fields);
        type(form.findViewById(R.id.contactNumber), "9876543210");
        // Once the phone is in, the address without a suffix is refused next.
        refused(submit, R.string.valid_email);
        type(form.findViewById(R.id.emailid_edittext), "sam.reed@example.com");

        click(form.findViewById(R.id.category_dropdown));
        // The reason picker is a dialog, and its list is found by searching the dialog's decor
        // view.
        ListView reasons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Position 1 is sent as the category "Technical issue"; the dialog is then dismissed by
        // hand.
        reasons.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().dismiss();
        click(form.findViewById(R.id.country_code_container));
        ListView regions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The regions load five rows; the last one, at index 4, sets +91.
        waitFor("the regions", () -> regions.getChildCount() == 5);
        click(regions.getChildAt(4));
        assertEquals("+91", text(form.findViewById(R.id.country_code)));

        JsonObject sent = received("contactUs", submit);
        assertEquals("Technical issue", sent.get("category").getAsString());
        assertEquals("+91", sent.get("isdCode").getAsString());
        assertEquals("sam.reed@example.com", sent.get("emailID").getAsString());
        // This form sends usrType 2.
        assertEquals(2, sent.get("usrType").getAsInt());
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        // The dialog shows the contact-submission message, not the feedback one.
        assertEquals(app().getString(R.string.contact_submission_msg),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_message)));
    }

    /** The login page's terms link shows the consent text of the app's language. */
    @Test
    public void termsFromTheLoginPage() {
        // The terms link sits in the login fragment held by the view pager.
        View page = fragment(loginScreen(), R.id.viewPager, ERSNLoginFragment.class).getView();
        click(page.findViewById(R.id.signUpDisclaimerView));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof ERSTermsConditionsDialog && terms.isShowing());
        // The consent text starts with the English heading, the language the app runs in here.
        assertTrue(text(terms.findViewById(R.id.contentDiscription)).startsWith("Terms and conditions\n\nBy using ZipInventory you agree"));
        click(terms.findViewById(R.id.cancelButton));
        assertFalse(terms.isShowing());
    }

    /** The help menu's "Our Apps" pages through the other apps; "Get app" opens the app's store page. */
    @Test
    public void otherAppsArePromoted() throws Exception {
        ERSHelpActivity help = helpMenu();
        ListView menu = list(fragment(help, R.id.dataContainer, HelpMenuFragment.class), 5);
        // The app stories loop for ever: from here frames come only as the test lets time pass, 16 ms at a time.
        ShadowChoreographer.setPaused(true);
        menu.getChildAt(4).performClick();
        // The name view exists before it is filled, so the wait also needs non-empty text.
        frames("the apps", () -> help.findViewById(R.id.app_name) != null && text(help.findViewById(R.id.app_name)).length() > 0);
        AppsPromotionFragment apps = fragment(help, R.id.dataContainer, AppsPromotionFragment.class);
        // The child fragment manager holds one fragment per app page, and index 0 is the first
        // app.
        View first = apps.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("Crew Schedule", text(first.findViewById(R.id.app_name)));
        assertEquals("Build the week", text(first.findViewById(R.id.feature_title)));
        // The app's logo and the feature's picture come from the image server (red and orange placeholder art).
        frames("the pictures", () -> colour(first.findViewById(R.id.app_icon)) == Color.rgb(220, 60, 50)
                && colour(first.findViewById(R.id.image_pager)) == Color.rgb(240, 170, 30));
        // Next moves to the following app and hides once the last one, the second, is shown.
        View next = apps.getView().findViewById(R.id.icon_next);
        next.performClick();
        frames("the last app", () -> next.getVisibility() == View.GONE);
        View second = apps.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("Time Clock", text(second.findViewById(R.id.app_name)));
        // Get app starts an activity whose data is the shown app's store link.
        second.findViewById(R.id.get_app_url).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ralrotix.timeclock",
                shadowOf(help).getNextStartedActivity().getDataString());
    }

    /** A user with promotion data sees the promoted apps after login, and skips them to the main screen. */
    @Test
    public void promotedAppsAfterLogin() throws Exception {
        // For this user the password screen leads straight on to the promotion, with no company or
        // customer pick between them.
        enterCode(requestCode("newhire@example.com"), "314159");
        enterPassword(next(ERSPasswordActivity.class), "acme1234");
        // Frames pause once the login has got as far as the promotion (its requests still run with frames).
        waitFor("the promotion", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // Pausing only now lets the login's requests finish while frames still run normally.
        ShadowChoreographer.setPaused(true);
        AppsPromotionActivity promo = next(AppsPromotionActivity.class);
        View skip = promo.findViewById(R.id.skip_view);
        // Skip becomes visible once the apps have loaded.
        frames("the apps", () -> skip.getVisibility() == View.VISIBLE);
        assertEquals("Crew Schedule", text(promo.findViewById(R.id.app_name)));
        skip.performClick();
        // Skipping leads on to the main screen.
        next(ERSMainActivity.class);
    }

    /** The colour at the middle of the picture an image view shows, or 0 while it shows none. */
    static int colour(View image) {
        Drawable shown = ((ImageView) image).getDrawable();
        // Any other kind of drawable, or none at all, gives a null bitmap and so 0.
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        // Reads the middle pixel: for a 100 × 60 bitmap that is getPixel(50, 30).
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Steps the paused main looper in 16 ms frames until the condition holds, then asserts it
     * under the given description.
     */
    void frames(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 600 frames: 600 × 16 ms = 9.6 s of looper time, with a 10 ms real sleep each,
        // about 6 s of wall time.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The real sleep lets time pass on other threads between frames.
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so running out of frames fails with
        // the description.
        assertTrue(what, condition.getAsBoolean());
    }
}
