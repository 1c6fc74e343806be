/*
 * A Date subclass adding colorForCellCalendar, which always returns zero.
 */
package com.ValreTra.KPT.Categories;

import java.util.Date;

public class KPTDates extends Date
{
    private static final long serialVersionUID = 1L;

    public int colorForCellCalendar()
    {
        return 0;
    }

}
