package com.renvozo.app.utils;

import java.util.Calendar;

/**
 * A month & year's representation with fiscal year logic, i.e. month index equal to or greater
 * than {@link #FIRST_FISCAL_MONTH} is shown with same year else the previous year.
 */
public class FiscalDate {

    /*
       Months in Calendar are zero based, hence first fiscal year month (April) is specified
       as '3' below
   */
    private static final int FIRST_FISCAL_MONTH = 3;
    private Calendar calendarDate;

    public FiscalDate(Calendar calendarDate) {
        this.calendarDate = calendarDate;
    }

    public int getCurrentYear() {
        return calendarDate.get(Calendar.YEAR);
    }

    /**
     * Calendar months count from zero, so January (0) to March (2) belong to the previous
     * year. For example, March 2024 gives 2023 and April 2024 gives 2024.
     */
    public int getFiscalYear() {
        int currentMonth = calendarDate.get(Calendar.MONTH);
        int currentYear = calendarDate.get(Calendar.YEAR);
        return currentMonth < FIRST_FISCAL_MONTH ? currentYear - 1 : currentYear;
    }

}
