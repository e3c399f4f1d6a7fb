/*
 * Checks that beans put in a Bundle come back intact after being written to a Parcel and read out
 * again. throughParcel turns a Bundle into bytes and reads back a new Bundle, so every value read
 * is a new object. The first test builds beans from server-style JSON, stores them under keys,
 * round-trips the Bundle and compares fields or whole objects. The second test signs in, has the
 * main activity save its state, and reads the user back from that state.
 */
package com.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNFileUtil;
import com.pelronix.chitchatlib.entity.EOChatGroup;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.zipinventory.entity.EOVendorItem;

import org.junit.Test;

/** Beans handed between screens in Bundles come back whole from a Parcel, as after the app's process is restarted. */
public class FNObjectTest extends AppTest {

    private static Bundle throughParcel(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start so the read begins at the written data, not after it.
        parcel.setDataPosition(0);
        // The test's class loader lets the app's Parcelable types be found while the Bundle is
        // rebuilt.
        Bundle read = parcel.readBundle(FNObjectTest.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    @Test
    public void beansComeBackFromAParcel() {
        FNGson gson = FNGson.store();
        Bundle bundle = new Bundle();
        // The nested uomArray entry checks that a list of child beans travels too; its count is
        // read back below.
        EOVendorItem item = gson.fromJson(EOVendorItem.class, "{\"primaryKey\": 101, \"description\": \"Vodka 1L\", \"dollarVariance\": -12.5,"
                + " \"theoreticalUsage\": \"4\", \"uomArray\": [{\"name\": \"Bottle\", \"uomID\": 2, \"count\": 5, \"isPartialBottle\": true}]}");
        bundle.putParcelable("vendorItem", item);
        BNEUserRegistration registration = gson.fromJson(BNEUserRegistration.class,
                "{\"idenNo\": \"S-12\", \"address\": \"1 Main St\", \"schema\": \"acme\", \"firstName\": \"Sam\"}");
        bundle.putParcelable("storeDetails", registration);
        EOChatGroup group = gson.fromJson(EOChatGroup.class, "{\"primaryKey\": 7, \"name\": \"Kitchen\", \"isGroup\": true, \"numUnReadMsgs\": 3}");
        // Set before parcelling so the check below can show that the flag is dropped.
        group.setSelected(true);
        bundle.putParcelable("eoChatGroup", group);
        FNMenuItem menu = FNFileUtil.assetFileToObject("str_locations_menu.json", FNMenuItem.class);
        menu.init();
        // An empty Bundle nested inside a component checks that Bundles held by beans can also be
        // written.
        menu.componentArray.get(0).bundle = new Bundle();
        bundle.putParcelable("picker_menu", menu);
        // A leap day, so the day-of-month must come back exactly.
        bundle.putParcelable("date", new FNDate(2024, 2, 29));
        // The sign-in passed to the change-password screen; a notification's Bundle stays with the login service.
        BNELoginCredentials credentials = new BNELoginCredentials(USER_EMAIL, "mob-7c31");
        credentials.notificationBundle = new Bundle();
        bundle.putParcelable("loginCredentials", credentials);

        Bundle read = throughParcel(bundle);
        EOVendorItem itemRead = read.getParcelable("vendorItem");
        // A different instance proves the bean was rebuilt from the Parcel, not handed back by
        // reference.
        assertNotSame(item, itemRead);
        assertTrue(gson.isSame(item, itemRead));
        // A delta of 0 makes the float count match exactly.
        assertEquals(5, itemRead.uomArray.get(0).count, 0);
        assertEquals(101, itemRead.primaryKey);
        BNEUserRegistration registrationRead = read.getParcelable("storeDetails");
        assertEquals("S-12", registrationRead.idenNo);
        assertEquals("1 Main St", registrationRead.address);
        assertEquals("acme", registrationRead.schema);
        EOChatGroup groupRead = read.getParcelable("eoChatGroup");
        assertTrue(gson.isSame(group, groupRead));
        // List selection is screen state: it does not travel.
        assertFalse(groupRead.isSelected());
        FNMenuItem menuRead = read.getParcelable("picker_menu");
        assertEquals("com.ralrotix.zipinventory.ui.fragment.StrLocationsFragment", menuRead.activeComponentArray.get(0).compName);
        assertEquals("Storage locations", menuRead.getTitle());
        assertEquals(new FNDate(2024, 2, 29), read.getParcelable("date"));
        assertEquals("mob-7c31", read.<BNELoginCredentials>getParcelable("loginCredentials").mobPassword);
    }

    /** The main screen keeps the logged-in user in its saved state; a restarted process reads it back. */
    @Test
    public void loggedInUserSurvivesAProcessRestart() {
        // login comes from AppTest and returns the main activity once a user is signed in.
        ERSMainActivity main = login();
        EOCurrentUser user = (EOCurrentUser) FNApplicationHelper.application().getLoggedInUser();
        Bundle state = new Bundle();
        // Runs the activity's own save-state code into the Bundle, as the system does before it
        // may end the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        // The key must match the one the activity writes, spelling included.
        EOCurrentUser read = throughParcel(state).getParcelable("loggedinUer");
        assertNotSame(user, read);
        assertTrue(FNGson.store().isSame(user, read));
        assertEquals(user.emailID, read.emailID);
        // Compares the selected site's key to show the nested site selection survives too.
        assertEquals(user.selectedSite().primaryKey, read.selectedSite().primaryKey);
    }
}
