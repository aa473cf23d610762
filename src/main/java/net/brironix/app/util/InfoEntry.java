/*
 * Record for one device-info line, stamped with the local time at which it was built.
 */
package net.brironix.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

final class InfoEntry {
    String type;
    String name;
    String value;
    String time;

    /**
     * One formatter shared by every entry: year-month-day then 24-hour time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    InfoEntry() {
        type = "I";
        name = "";
        value = "";
        Date current = new Date();
        time = dateFormat.format(current);
    }
}
