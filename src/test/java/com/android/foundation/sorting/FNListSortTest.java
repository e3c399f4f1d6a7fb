package com.android.foundation.sorting;

import static org.junit.Assert.assertEquals;

import com.android.foundation.ui.model.FNUIEntity;
import com.pelronix.chitchatlib.entity.EOChatMsg;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.zipinventory.entity.EOVendorItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The orders the screens sort their records in, by the keys they pass. */
public class FNListSortTest extends AppTest {

    private static <T> List<Object> sorted(List<T> list, Function<T, Object> shown, String... keys) {
        // The whole records are sorted. Only the shown field is mapped out, so the expected lists
        // stay short.
        return FNListSort.sort(list, keys).stream().map(shown).collect(Collectors.toList());
    }

    @Test
    public void ordersByKeys() {
        // Variance summary: a double, high to low and low to high.
        List<EOVendorItem> items = new ArrayList<>();
        for (double variance : new double[]{12.5, -40, 0, 3}) {
            EOVendorItem item = new EOVendorItem();
            // -40 and 0 are widened to doubles, so the expected lists must hold Doubles such as
            // 3.0 and 0.0, not Integers, to compare equal.
            item.dollarVariance = variance;
            items.add(item);
        }
        // A leading "-" reverses the order of its key.
        assertEquals(Arrays.asList(12.5, 3.0, 0.0, -40.0), sorted(items, i -> i.dollarVariance, "-dollarVariance"));
        assertEquals(Arrays.asList(-40.0, 0.0, 3.0, 12.5), sorted(items, i -> i.dollarVariance, "dollarVariance"));

        // Organisation picker: by schema, then by organisation; a record without a schema comes first.
        List<EOCustomer> customers = new ArrayList<>();
        for (String pair : new String[]{"west/Zeta", "east/Beta", "-/Solo", "east/Alpha"}) {
            EOCustomer customer = new EOCustomer();
            // A "-" pair leaves schemaName null.
            customer.schemaName = pair.startsWith("-") ? null : pair.split("/")[0];
            customer.org = pair.split("/")[1];
            customers.add(customer);
        }
        // The keys are passed as the picker passes them. The null schema sorts ahead of "east".
        assertEquals(Arrays.asList("Solo", "Alpha", "Beta", "Zeta"), sorted(customers, c -> c.org, "schemaName", "", "org"));

        // Employee types: the checked row first, then by name.
        List<FNUIEntity> types = new ArrayList<>();
        for (String name : new String[]{"Server", "Bartender", "Cook", "Host"}) {
            FNUIEntity type = FNUIEntity.uiEntity(name);
            type.detail1 = name;
            // isChecked is a boolean, and "-isChecked" puts true before false.
            type.isChecked = name.equals("Host");
            types.add(type);
        }
        assertEquals(Arrays.asList("Host", "Bartender", "Cook", "Server"), sorted(types, t -> t.title, "-isChecked", "detail1"));

        // Chat messages: by the time parsed from the server's text.
        List<EOChatMsg> messages = new ArrayList<>();
        for (String at : new String[]{"2024-05-31 10:00:00", "2024-05-30 23:59:00", "2024-05-31 09:15:00"}) {
            EOChatMsg message = new EOChatMsg();
            message.sentAt = at;
            messages.add(message);
        }
        // The key is messageTime while the field set is sentAt, so the order comes from the value
        // parsed out of that text.
        assertEquals(Arrays.asList("2024-05-30 23:59:00", "2024-05-31 09:15:00", "2024-05-31 10:00:00"),
                sorted(messages, m -> m.sentAt, "messageTime"));
    }
}
