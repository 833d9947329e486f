/*
 * Classifies a duration string into one of five period labels by parsing it with
 * Duration.parseStrict and testing units from largest to smallest.
 */
package rendaria;

import dallalia.Duration;

public final class PeriodType {

    public static final String WEEK     = "week";
    public static final String MONTH    = "month";
    public static final String QUARTER  = "quarter";
    public static final String HALF_YEAR= "halfyear";
    public static final String YEAR     = "year";

    public static String fromDuration(String duration) {
        Duration components = Duration.parseStrict(duration);
        if (components.getYears() >= 1) {
            return YEAR;
        }
        int months = components.getMonths();
        // Months from 5 up give halfyear, 2 to 4 give quarter and 1 gives month, so 3 months gives
        // quarter. Weeks are checked only when years and months are zero, and if no checked unit
        // reaches 1, IllegalStateException is thrown.
        if (months >= 5) {
            return HALF_YEAR;
        }
        if (months >= 2) {
            return QUARTER;
        }
        if (months >= 1) {
            return MONTH;
        }
        if (components.getWeeks() >= 1) {
            return WEEK;
        }
        throw new IllegalStateException(StringUtils.concat("Not supported ", duration));
    }
}
