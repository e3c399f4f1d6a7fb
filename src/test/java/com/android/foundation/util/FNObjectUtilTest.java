package com.android.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.model.FNMenuComp;
import com.ralrotix.foundation.ui.fragment.HelpMenuFragment;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.zipinventory.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The conversions the screens read server values, menu assets and resources through. */
public class FNObjectUtilTest extends AppTest {

    @Test
    public void conversions() {
        // Role-based menu entries: "userKey-value~userKey-value", split at the first "-", in order.
        Map<String, Object> titles = FNObjectUtil.stringToMap("isManager-Manager home~isCrew-Crew - shifts~isGuest", "~", "-");
        // Key order is compared, so the map keeps entry order; an entry without "-" ("isGuest")
        // maps to an empty string.
        assertEquals(Arrays.asList("isManager", "isCrew", "isGuest"), Arrays.asList(titles.keySet().toArray()));
        // Only the first "-" splits an entry, so "Crew - shifts" keeps its inner dash.
        assertEquals(Arrays.asList("Manager home", "Crew - shifts", ""), Arrays.asList(titles.values().toArray()));
        // A null string gives an empty map, not null.
        assertTrue(FNObjectUtil.stringToMap(null, "~", "-").isEmpty());

        // Numbers and flags as the server sends them, as text or as numbers.
        assertEquals(12.5, FNObjectUtil.doubleValue(" 12.50 "), 0);
        // Text that is no number reads as 0 instead of throwing.
        assertEquals(0, FNObjectUtil.doubleValue("n/a"), 0);
        // The fraction is dropped: "7.9" gives 7, not 8.
        assertEquals(7, FNObjectUtil.intValue("7.9"));
        assertEquals(Long.MAX_VALUE, FNObjectUtil.longValue(Long.MAX_VALUE));
        assertTrue(FNObjectUtil.boolValue("TRUE"));
        // Only "true", in any case, is true; "yes" is false.
        assertFalse(FNObjectUtil.boolValue("yes"));
        // Always two decimals: 12.345 rounds up to "12.35" and 3 is padded to "3.00".
        assertEquals("12.35", FNObjectUtil.to2Decimal(12.345, 1));
        assertEquals("3.00", FNObjectUtil.to2Decimal(3, 1));
        assertTrue(FNObjectUtil.isNumber("-1.5"));
        assertFalse(FNObjectUtil.isNumber("1.5.2"));
        // Zero is a value, not empty; blank text, an empty Bundle and an empty array all are
        // empty.
        assertFalse(FNObjectUtil.isEmpty(0));
        assertTrue(FNObjectUtil.isEmpty(" "));
        assertTrue(FNObjectUtil.isEmpty(new Bundle()));
        assertTrue(FNObjectUtil.isEmpty(new String[0]));

        // Key paths go through maps, then a method of the name, then a field.
        Map<String, Object> row = new HashMap<>();
        row.put("site", Collections.singletonMap("name", "Acme East"));
        assertEquals("Acme East", FNObjectUtil.valueForKeyPath("site.name", row));
        // A path through missing keys gives null rather than throwing.
        assertNull(FNObjectUtil.valueForKeyPath("site.name.length", new HashMap<>()));
        FNMenuComp comp = new FNMenuComp();
        comp.compName = HelpMenuFragment.class.getName();
        assertEquals(HelpMenuFragment.class.getName(), FNObjectUtil.valueForKeyPath("compName", comp));

        // Menu assets name the fragment of each page: a class that is missing or of another type gives none.
        assertTrue(comp.compInstance() instanceof HelpMenuFragment);
        // A missing class and a class not of the asked type both give null, not an exception.
        assertNull(FNObjectUtil.objectForClass("com.ralrotix.NoSuchFragment", FNFragment.class));
        assertNull(FNObjectUtil.objectForClass("java.util.ArrayList", FNFragment.class));

        // String resources by name; a number or an unknown name is no resource.
        assertEquals(app().getString(R.string.intg_date_format), FNStringUtil.getStringForName("intg_date_format"));
        assertNull(FNStringUtil.getStringForName("no_such_string"));
        // An id number passed as a name finds no resource and gives 0.
        assertEquals(0, FNStringUtil.getIdForName(String.valueOf(R.string.intg_date_format)));
    }
}
