/*
 * Drives the self-registration flow through the real screens, from the email and activation code
 * to the registration activity, and checks both what the app sends and the records the test server
 * saves. Each test starts with requestCode and enterCode, waits with next for the activity that
 * the verification opens, and then walks the pages that fragment finds in the dataContainer. The
 * scenarios cover a new email filling all three wizard pages, a picked place whose store is found,
 * a place whose store lookup fails, and a request that is pending or submitted. The tests share
 * the server's db, which the base class copies before each test and restores after it, so edits
 * made inside a test do not reach the next one.
 */
package com.ralrotix.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.activity.ERSCurrentLocationActivity;
import com.ralrotix.foundation.ui.activity.ERSRegistrationActivity;

import org.junit.Test;

import standin.StandInServer;

/** The self-registration wizard and the registration status, reached from the login chain's verifyOTP. */
public class RegistrationJobsTest extends SelfServiceTest {

    /**
     * Scans the server's registration requests in order and returns the first whose emailID equals
     * the given email, or null when none does. A caller that reads a field from that null would
     * throw a NullPointerException.
     */
    JsonObject request(String email) {
        for (JsonElement r : server.db.getAsJsonObject("registration").getAsJsonArray("requests")) {
            if (email.equals(r.getAsJsonObject().get("emailID").getAsString())) return r.getAsJsonObject();
        }
        return null;
    }

    /** An email without an account finds its store by a typed address, then gives brand, name and an ID. */
    @Test
    public void newEmployeeRegistersThroughTheWizard() throws Exception {
        // For an email without an account, the code 135790 leads to the store location screen
        // instead of the password screen.
        enterCode(requestCode("nora.quinn@example.com"), "135790");
        ERSCurrentLocationActivity location = next(ERSCurrentLocationActivity.class);
        View next = location.findViewById(R.id.submitButton);
        // Submit starts disabled and is enabled only once the address field holds text.
        assertFalse(next.isEnabled());
        type(location.findViewById(R.id.storeAddress), "12 Main St, Springfield");
        assertTrue(next.isEnabled());
        click(next);

        ERSRegistrationActivity wizard = next(ERSRegistrationActivity.class);
        View page = fragment(wizard, R.id.dataContainer, ERSRegBrandStoreWizardFragment.class).getView();
        // Brand names come from client_schema.json on the image server; settle then gives the
        // reply time to fill the suggestion adapter before anything is typed.
        waitFor("the brands", () -> server.lastCall("/img/help/client_schema.json") != null);
        settle(200);
        AutoCompleteTextView brand = page.findViewById(R.id.brand_edittext);
        type(brand, "bur");
        // The prefix "bur" must narrow the suggestions to exactly one row. The row view comes from
        // the adapter and is clicked as a user tap would be, which fills in "Burger Barn".
        waitFor("a brand suggestion", () -> brand.getAdapter() != null && brand.getAdapter().getCount() == 1);
        click(brand.getAdapter().getView(0, null, (ViewGroup) brand.getParent()));
        assertEquals("Burger Barn", text(brand));
        type(page.findViewById(R.id.store_editText), "0101");
        click(page.findViewById(R.id.submit_btn));

        page = fragment(wizard, R.id.dataContainer, ERSRegPersonalInfoWizardFragment.class).getView();
        assertEquals("nora.quinn@example.com", text(page.findViewById(R.id.email_id_edittext)));
        View submit = page.findViewById(R.id.submit_btn);
        type(page.findViewById(R.id.firstName_edittext), "Nora");
        // With only the first name filled, the click is refused with fill_mandatory_fields;
        // refused clears the earlier popup first, so an older message cannot pass the check.
        refused(submit, R.string.fill_mandatory_fields);
        type(page.findViewById(R.id.lastName_edittext), "Quinn");
        type(page.findViewById(R.id.contactNumber), "555010203");
        // Nine digits are refused as too short, and the ten-digit number below is accepted.
        refused(submit, R.string.phone_num_less_digit);
        type(page.findViewById(R.id.contactNumber), "5550102030");
        click(submit);

        page = fragment(wizard, R.id.dataContainer, ERSRegOfficialInfoWizardFragment.class).getView();
        // An empty official-info page is refused until at least one ID is given.
        refused(page.findViewById(R.id.submit_btn), R.string.enter_atleast_oneID);
        type(page.findViewById(R.id.empId_edittext), "E-88");
        click(page.findViewById(R.id.submit_btn));

        fragment(wizard, R.id.dataContainer, ERSRegStatusFragment.class);
        // Reaching the status fragment means the registration call finished; lastCall returns the
        // most recent request of that name, and object() returns its JSON body.
        JsonObject sent = server.lastCall("AjaxBean_registerationUsingGoogleDetail").object();
        assertEquals("12 Main St, Springfield", sent.get("storeAddress").getAsString());
        assertEquals("0101", sent.get("storeNumber").getAsString());
        assertEquals("Burger Barn", sent.get("brandName").getAsString());
        assertEquals("5550102030", sent.get("contactNumber").getAsString());
        JsonObject saved = request("nora.quinn@example.com");
        assertEquals("Submitted", saved.get("status").getAsString());
        assertEquals("E-88", saved.get("empID").getAsString());
    }

    /** A new user's code leads to the place search, where "oak avenue" lists its two places. */
    private ERSCurrentLocationActivity oakAvenuePlaces() throws Exception {
        enterCode(requestCode("omar.reyes@example.com"), "135790");
        ERSCurrentLocationActivity location = next(ERSCurrentLocationActivity.class);
        AutoCompleteTextView address = location.findViewById(R.id.storeAddress);
        type(address, "oak avenue");
        waitFor("the predictions", () -> address.isPopupShowing() && address.getAdapter().getCount() == 2);
        return location;
    }

    /** A typed address lists the places it names; the picked place is a known store, so its brand and store step is skipped. */
    @Test
    public void pickedStoreSkipsTheBrandAndStoreStep() throws Exception {
        ERSCurrentLocationActivity location = oakAvenuePlaces();
        AutoCompleteTextView address = location.findViewById(R.id.storeAddress);
        // getView with a null convertView builds a new row view; clicking it runs the adapter
        // row's own click handling.
        View place = address.getAdapter().getView(0, null, (ViewGroup) address.getParent());
        assertEquals("48 Oak Avenue", text(place.findViewById(R.id.mainText)));
        click(place);
        assertEquals("48 Oak Avenue, Springfield", text(address));
        // Picking a place makes the app look up a store by the place's googlePlaceID.
        waitFor("the store lookup", () -> server.lastCall("getStoreDetailsFromDB") != null);
        assertEquals("place-springfield-48-oak-avenue", server.lastCall("getStoreDetailsFromDB").str("googlePlaceID"));
        // Settling lets the lookup reply be applied before Submit is tapped, so the store is
        // already known when the wizard opens.
        settle(200);
        click(location.findViewById(R.id.submitButton));

        ERSRegistrationActivity wizard = next(ERSRegistrationActivity.class);
        // The wizard opens at personal info because the lookup returned a store, so the brand and
        // store page is skipped.
        View page = fragment(wizard, R.id.dataContainer, ERSRegPersonalInfoWizardFragment.class).getView();
        type(page.findViewById(R.id.firstName_edittext), "Omar");
        type(page.findViewById(R.id.lastName_edittext), "Reyes");
        type(page.findViewById(R.id.contactNumber), "5550104050");
        click(page.findViewById(R.id.submit_btn));
        page = fragment(wizard, R.id.dataContainer, ERSRegOfficialInfoWizardFragment.class).getView();
        type(page.findViewById(R.id.empId_edittext), "E-91");
        click(page.findViewById(R.id.submit_btn));

        fragment(wizard, R.id.dataContainer, ERSRegStatusFragment.class);
        JsonObject sent = server.lastCall("AjaxBean_registerationUsingGoogleDetail").object();
        // The schema name and store number come from the looked-up store; they were never typed.
        assertEquals("acme", sent.get("schemaName").getAsString());
        assertEquals("0102", sent.get("storeNumber").getAsString());
        assertEquals("48 Oak Avenue, Springfield", sent.get("storeAddress").getAsString());
    }

    /** A place whose store lookup fails, picked after one with a store, leads to the brand and store step. */
    @Test
    public void failedStoreLookupDropsTheEarlierPlacesStore() throws Exception {
        ERSCurrentLocationActivity location = oakAvenuePlaces();
        AutoCompleteTextView address = location.findViewById(R.id.storeAddress);
        click(address.getAdapter().getView(0, null, (ViewGroup) address.getParent()));
        waitFor("the store lookup", () -> server.lastCall("getStoreDetailsFromDB") != null);
        settle(200);

        // The server and its handlers are static for the whole class, and only db is restored
        // after each test, so the original lookup handler is saved here and put back in the
        // finally block even if a step fails.
        StandInServer.Handler lookup = server.handler("getStoreDetailsFromDB");
        server.action("getStoreDetailsFromDB", (call, s) -> {
            StandInServer.Reply failed = StandInServer.Reply.error("Store lookup failed");
            failed.status = 500;
            return failed;
        });
        try {
            // Typing the address again reopens the prediction list.
            type(address, "oak avenue");
            waitFor("the predictions", () -> address.isPopupShowing() && address.getAdapter().getCount() == 2);
            click(address.getAdapter().getView(1, null, (ViewGroup) address.getParent()));
            // The wait ends only when the last lookup names the second place, which proves the
            // failing call was made.
            waitFor("the second lookup", () -> "place-ogdenville-90-oak-avenue".equals(server.lastCall("getStoreDetailsFromDB").str("googlePlaceID")));
            settle(200);
        } finally {
            server.action("getStoreDetailsFromDB", lookup);
        }
        assertEquals("90 Oak Avenue, Ogdenville", text(address));
        click(location.findViewById(R.id.submitButton));
        // After the failed lookup, the store from the first pick is no longer used, so the wizard
        // opens at the brand and store page.
        fragment(next(ERSRegistrationActivity.class), R.id.dataContainer, ERSRegBrandStoreWizardFragment.class);
    }

    /** A pending request shows the fields the manager marked; Update reopens the page to fix them; it can be shared. */
    @Test
    public void pendingRequestIsCorrectedAndResubmitted() throws Exception {
        // This account already has a pending request, so verification goes straight to the
        // registration activity.
        enterCode(requestCode("pending@example.com"), "135790");
        ERSRegistrationActivity status = next(ERSRegistrationActivity.class);
        View page = fragment(status, R.id.dataContainer, ERSRegPendingStatusFragment.class).getView();
        assertEquals("E-77", text(page.findViewById(R.id.employee_id)));
        // A visible info icon marks a field that the manager flagged: the employee ID is flagged
        // and the first name is not.
        assertEquals(View.VISIBLE, page.findViewById(R.id.empID_info).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.firstName_info).getVisibility());

        click(page.findViewById(R.id.share_layout));
        // Sharing starts a chooser whose EXTRA_INTENT carries the share intent; its text names the
        // applicant from the saved request.
        Intent share = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pat Doe has asked to join ZipInventory. Please approve the registration request in ZipInventory.",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(page.findViewById(R.id.update_btn));
        // Update opens the official-info page filled with the saved ID, so only the flagged field
        // needs to change.
        page = fragment(status, R.id.dataContainer, ERSRegOfficialInfoWizardFragment.class).getView();
        assertEquals("E-77", text(page.findViewById(R.id.empId_edittext)));
        type(page.findViewById(R.id.empId_edittext), "E-770");
        click(page.findViewById(R.id.submit_btn));
        fragment(status, R.id.dataContainer, ERSRegStatusFragment.class);
        JsonObject saved = request("pending@example.com");
        assertEquals("Submitted", saved.get("status").getAsString());
        assertEquals("E-770", saved.get("empID").getAsString());
        // The untouched first name is still saved after the resubmit.
        assertEquals("Pat", saved.get("firstName").getAsString());
    }

    /** A request already submitted opens the status page from the login; its share names the applicant. */
    @Test
    public void submittedRequestSharesTheApplicantsName() throws Exception {
        // Marks the account's temporary details as Submitted before the login; account returns
        // null for an unknown email, so the email must exist in the login records.
        account("pending@example.com").getAsJsonObject("tempUsrDetail").addProperty("status", "Submitted");
        enterCode(requestCode("pending@example.com"), "135790");
        ERSRegistrationActivity status = next(ERSRegistrationActivity.class);
        // A submitted request opens the status page instead of the pending page, and the same
        // share text is expected there.
        click(fragment(status, R.id.dataContainer, ERSRegStatusFragment.class).getView().findViewById(R.id.share_layout));
        Intent share = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pat Doe has asked to join ZipInventory. Please approve the registration request in ZipInventory.",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
