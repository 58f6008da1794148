package com.ellelor.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The weight units the scale jobs hand to the caller: kg as read, pounds in tenths, stone:pounds. */
public class UnitFormatterTest {

    @Test
    public void kilogramsConvertToPoundsAndStone() {
        // Kilograms are returned as read, to tenths.
        assertEquals("70.2", UnitFormatter.formatWeight("kg", 70.2f));
        // kg rounds half up to tenths.
        assertEquals("60.0", UnitFormatter.formatWeight("kg", 60.04f));
        assertEquals("64.5", UnitFormatter.formatWeight("kg", 64.45f));
        assertEquals("220.4", UnitFormatter.formatWeight("lbs", 100f));
        // 100 kg = 220.46 lb = 15 st 10.46 lb, given as "15:10".
        assertEquals("15:10", UnitFormatter.formatWeight("st", 100f));
        // Leftover pounds are cut, not rounded: 63.5 kg = 139.99 lb = 9 st 13.99 lb gives "9:13",
        // not "10:0".
        assertEquals("9:13", UnitFormatter.formatWeight("st", 63.5f));
        // An unknown unit gives an empty string.
        assertEquals("", UnitFormatter.formatWeight("g", 100f));
    }
}
