package com.android.foundation.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Column formulas as the DAR report writes them: "+ - * %" (% divides), one operator a bracketed group. */
public class FNFormulaTest extends AppTest {

    private static double compute(String expression, Map<String, Object> row) {
        // The row is passed as an Object. Its values may be numeric strings, doubles or ints.
        return FNFormulaParser.getFormula(expression).compute((Object) row).doubleValue();
    }

    @Test
    public void computesGroupsOnTheRowValues() {
        Map<String, Object> row = new HashMap<>();
        row.put("netSales", "1216.50");
        row.put("laborCost", 360.0);
        row.put("guests", 57);
        row.put("net sales", "10");
        row.put("voids_total", "3");
        // 360 ÷ 1216.5 × 100 ≈ 29.594.
        assertEquals(29.594, compute("((laborCost%netSales)*100)", row), 0.001);
        assertEquals(1633.5, compute("(netSales+laborCost+guests)", row), 0.001);
        assertEquals(856.5, compute("(netSales-laborCost)", row), 0.001);
        // a bracketed group followed by another operator is part of the whole expression
        assertEquals(1713, compute("(netSales-laborCost)*2", row), 0.001);
        // Quotes let a key contain a space.
        assertEquals(20, compute("('net sales'*2)", row), 0.001);
        assertEquals(6, compute("(voids_total*2)", row), 0.001);
        // a missing key counts as 0, and dividing by 0 gives 0
        assertEquals(0, compute("(netSales%missing)", row), 0.001);
        // subtract and divide take two operands; a third makes the group 0
        assertEquals(0, compute("(netSales-laborCost-guests)", row), 0.001);
        // without outer brackets the tokens still form one group
        assertEquals(21.342, compute("netSales%guests", row), 0.001);
        assertEquals(57, compute("guests", row), 0.001);

        FNFormula ratio = FNFormulaParser.getFormula("((laborCost%netSales)*100)");
        assertTrue(ratio.containsDivideOpr());
        assertFalse(FNFormulaParser.getFormula("(netSales*guests)").containsDivideOpr());
        // Keys come back in the order they appear in the formula.
        assertEquals(Arrays.asList("laborCost", "netSales"), ratio.formulaKeys());
    }
}
