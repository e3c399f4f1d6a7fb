/*
 * Drives three searchable lists: the contact-us country picker dialog through its search bar, an
 * FNListAdapter over sorted contacts grouped under letter headers with fast-scroll sections, and
 * an FNTableAdapter over grouped report rows. Filtering is asynchronous, so each step waits for
 * the adapter count or the filter callback before asserting. The row helper builds each table row
 * from a title cell and one value cell.
 */
package com.android.foundation.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.android.foundation.ui.component.FNSearchBar;
import com.android.foundation.ui.component.table.adapters.FNTableAdapter;
import com.android.foundation.ui.component.table.models.FNTableData;
import com.android.foundation.ui.component.table.models.FNTableRow;
import com.android.foundation.ui.component.table.models.FNTableRowGroup;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNUtil;
import com.ralrotix.foundation.bean.BNEEmpContact;
import com.ralrotix.foundation.ui.activity.ERSHelpActivity;
import com.ralrotix.foundation.ui.fragment.ContactUsFragment;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.zipinventory.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists and tables narrowed by the text typed in a search bar, and the letter sections of a grouped list. */
public class FNListAdapterTest extends AppTest {

    @Test
    public void searchNarrowsRows() {
        // The country picker of "Contact us" (on a phone in the US): typed text matches a name or a dialling code;
        // clearing shows all again.
        onUsNetwork();
        // The contact-us link on the login screen opens ERSHelpActivity, whose ContactUsFragment
        // holds the country code picker.
        click(loginScreen().findViewById(R.id.contact_us_container));
        ContactUsFragment form = fragment(next(ERSHelpActivity.class), R.id.dataContainer, ContactUsFragment.class);
        click(form.getView().findViewById(R.id.country_code_container));
        Dialog regions = ShadowDialog.getLatestDialog();
        ListView list = regions.findViewById(R.id.listView1);
        FNSearchBar bar = regions.findViewById(R.id.fnSearchBar);
        // The search bar's first child is its text field; its second child, clicked below, clears
        // the search.
        EditText field = (EditText) bar.getChildAt(0);
        // The list may fill after the dialog opens, so the five regions are waited for before any
        // typing.
        waitFor("the regions", () -> list.getAdapter().getCount() == 5);
        type(field, "UNITED");
        waitFor("two regions", () -> list.getAdapter().getCount() == 2);
        type(field, "+91");
        // A dialling code matches as well as a name, narrowing the list to India alone.
        waitFor("India", () -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0).toString().contains("India"));
        click(bar.getChildAt(1));
        waitFor("every region", () -> list.getAdapter().getCount() == 5);

        // Contacts: a header a letter; the fast-scroll letters lead to their headers, and a search keeps matching rows.
        List<BNEEmpContact> contacts = new ArrayList<>();
        for (String name : new String[]{"Carla Diaz", "anna Berg", "Ben Ode", "Chris Low", "Andy Park"}) {
            BNEEmpContact contact = new BNEEmpContact();
            contact.title = name;
            contacts.add(contact);
        }
        // The trailing true turns on letter grouping, which puts a header string ahead of each
        // letter's rows.
        FNListAdapter adapter = new FNListAdapter(app(), FNUtil.getSortedObjectArray(contacts), null, R.layout.person_summary_row, true);
        // Headers ignore case: "anna Berg" falls under "A", after "Andy Park".
        assertEquals("[A, Andy Park, anna Berg, B, Ben Ode, C, Carla Diaz, Chris Low]", adapter.getItems().toString());
        List<Object> sections = Arrays.asList(adapter.getSections());
        assertEquals(0, adapter.getPositionForSection(sections.indexOf("A")));
        assertEquals(3, adapter.getPositionForSection(sections.indexOf("B")));
        assertEquals(5, adapter.getPositionForSection(sections.indexOf("C")));
        // There is no "D" header, and the position given is C's, 5.
        assertEquals(5, adapter.getPositionForSection(sections.indexOf("D")));
        List<Integer> found = new ArrayList<>();
        adapter.setFilterResultCallBack((text, count) -> found.add(count));
        // "an" matches Andy and anna regardless of case, and the headers drop out of the filtered
        // items.
        adapter.getFilter().filter("an");
        waitFor("the search", () -> found.size() == 1);
        assertEquals("[Andy Park, anna Berg]", adapter.getItems().toString());
        // A contact with an empty name goes under "#" and breaks neither the grouping nor the list.
        BNEEmpContact unnamed = new BNEEmpContact();
        // An empty title adds a "#" header and an empty row ahead of the letters, which moves A's
        // header from 0 to 2.
        unnamed.title = "";
        contacts.add(unnamed);
        FNListAdapter grouped = new FNListAdapter(app(), FNUtil.getSortedObjectArray(contacts), null, R.layout.person_summary_row, true);
        assertEquals("[#, , A, Andy Park, anna Berg, B, Ben Ode, C, Carla Diaz, Chris Low]", grouped.getItems().toString());
        assertEquals(2, grouped.getPositionForSection(Arrays.asList(grouped.getSections()).indexOf("A")));

        // A report table keeps the groups with a matching row, each with its header and only those rows.
        List<FNTableRowGroup> groups = new ArrayList<>();
        // Each string is "header:row,row,...". "Lager" appears in Beer and, as "Lager barrel", in
        // Spirits.
        for (String names : new String[]{"Beer:Lager,Stout,Pale ale", "Wine:Red,White", "Spirits:Gin,Lager barrel"}) {
            FNTableRowGroup group = new FNTableRowGroup();
            group.grpHeaderRow = row(names.split(":")[0]);
            for (String name : names.split(":")[1].split(",")) group.tableRows.add(row(name));
            groups.add(group);
        }
        FNTableData data = new FNTableData(row("Item"), groups);
        FNTableAdapter table = new FNTableAdapter(app(), data, R.layout.daily_act_table_row_column_layout, null);
        found.clear();
        table.setFilterResultCallBack((text, count) -> found.add(count));
        table.getFilter().filter("LAGER");
        waitFor("the table search", () -> found.size() == 1);
        // Upper-case "LAGER" still matches, so two rows match. The row count 4 is those rows plus
        // their two group headers.
        assertEquals(2, (int) found.get(0));
        assertEquals(4, table.getRowCount());
        // The filter changes data itself, so its positions now run: Beer header, Lager, Spirits
        // header, Lager barrel.
        assertEquals("Spirits", data.rowGroupFor(2).grpHeaderRow.fixColCell.title);
        assertEquals("Lager barrel", data.rowFor(3).fixColCell.title);
        table.getFilter().filter("");
        // An empty filter restores all ten positions: three headers and seven rows, which puts
        // Stout back at position 2.
        waitFor("the whole table", () -> table.getRowCount() == 10);
        assertEquals("Stout", data.rowFor(2).fixColCell.title);
    }

    private static FNTableRow row(String title) {
        FNTableRow row = new FNTableRow();
        row.fixColCell = FNUIEntity.uiEntity(title);
        // The single value cell is the title's length plus " left", so "Stout" gives "5 left".
        row.cells.add(FNUIEntity.uiEntity(title.length() + " left"));
        return row;
    }
}
