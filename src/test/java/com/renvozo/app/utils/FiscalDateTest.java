/*
 * Checks the fiscal year boundary on 1 April: 31 March 2027 still counts as fiscal year 2026, and
 * 1 April 2027 starts fiscal year 2027.
 */
package com.renvozo.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FiscalDateTest {

    @Test
    public void theFinancialYearRunsFromAprilToMarch() {
        assertEquals(2026, new FiscalDate(new GregorianCalendar(2027, Calendar.MARCH, 31)).getFiscalYear());
        assertEquals(2027, new FiscalDate(new GregorianCalendar(2027, Calendar.APRIL, 1)).getFiscalYear());
    }
}
