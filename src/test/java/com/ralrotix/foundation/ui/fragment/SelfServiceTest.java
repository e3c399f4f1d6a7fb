package com.ralrotix.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrotix.foundation.R;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;

/** Helpers of the sign-up, registration and help job tests. */
abstract class SelfServiceTest extends AppTest {

    /** The device is on a US network: the phone fields start with its country code. */
    @Before
    public void usNetwork() {
        onUsNetwork();
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks, and checks the error indicator then shows this message. */
    void refused(View button, int message) throws Exception {
        // This clears the last popup the shadow application recorded, so an earlier error popup
        // cannot satisfy this check.
        Method forget = ShadowApplication.class.getDeclaredMethod("setLatestPopupWindow", PopupWindow.class);
        forget.setAccessible(true);
        // The cast passes null as the single argument rather than as the argument array.
        forget.invoke(shadowOf(app()), (Object) null);
        click(button);
        assertEquals(app().getString(message), errorShown());
    }

    /** The record the stand-in adds to this list of its registration records when the view is clicked. */
    JsonObject received(String list, View view) {
        JsonArray records = server.db.getAsJsonObject("registration").getAsJsonArray(list);
        int before = records.size();
        click(view);
        waitFor("a new " + list + " record", () -> records.size() > before);
        // New records are appended, so the first one added since the click sits at the old size.
        return records.get(before).getAsJsonObject();
    }

    /** The rows of the fragment's list, once it has this many. */
    ListView list(Fragment fragment, int rows) {
        ListView list = fragment.getView().findViewById(R.id.listView1);
        // This counts the rows laid out on screen, not the adapter's items.
        waitFor(rows + " rows", () -> list.getChildCount() == rows);
        return list;
    }

    /** Clicks the row and returns the fragment the help screen then shows. */
    <T extends Fragment> T open(Fragment from, int row, int rows, Class<T> type) {
        click(list(from, rows).getChildAt(row));
        return fragment(from.requireActivity(), R.id.dataContainer, type);
    }
}
