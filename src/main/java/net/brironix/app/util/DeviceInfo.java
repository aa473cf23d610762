/*
 * Collects device build properties into a static list of InfoEntry records and renders them as
 * tab-separated text. collectBuildInfo appends one timestamped entry per label/value pair, and
 * dump writes each entry as time, type, name and value on its own line. The list is shared by all
 * callers and only grows, so calling collectBuildInfo twice duplicates every entry.
 */
package net.brironix.app.util;

import android.os.Build;

import java.util.Date;
import java.util.Vector;

public final class DeviceInfo {

    /**
     * Raw Vector holding InfoEntry objects in insertion order; dump casts each element back.
     */
    private static Vector entries;
    static {
        entries = new Vector();
    }

    public static String dump() {
        StringBuffer d = new StringBuffer();
        InfoEntry ie = null;
        for (int i = 0; i < entries.size(); i++) {
            ie = (InfoEntry) entries.get(i);
            // Example line: the entry time, a tab, I, a tab, BRAND, a tab, the brand value and a
            // newline.
            d.append(ie.time).append("\t").append(ie.type).append('\t').append(
                    ie.name).append('\t').append(ie.value).append('\n');
        }
        return d.toString();
    }

    public static void collectBuildInfo() {
        // Each row is {label, value}; TIME turns the build timestamp in milliseconds into a GMT
        // string.
        String[][] buildInfos = { { "android.os.Build.VERSION.INCREMENTAL",
                Build.VERSION.INCREMENTAL }, { "android.os.Build.VERSION.SDK",
                Build.VERSION.SDK }, { "android.os.Build.VERSION.RELEASE",
                Build.VERSION.RELEASE }, { "BOARD", Build.BOARD },
                { "BRAND", Build.BRAND }, { "DEVICE", Build.DEVICE },
                { "DISPLAY", Build.DISPLAY },
                { "FINGERPRINT", Build.FINGERPRINT }, { "ID", Build.ID },
                { "Product Model", Build.MODEL },
                { "PRODUCT", Build.PRODUCT }, { "TAGS", Build.TAGS },
                { "TIME", new Date(Build.TIME).toGMTString() },
                { "TYPE", Build.TYPE }, { "USER", Build.USER } };
        for (int i = 0; i < buildInfos.length; i++) {
            InfoEntry ie = new InfoEntry();
            ie.name = buildInfos[i][0];
            ie.value = buildInfos[i][1];
            entries.add(ie);
        }
    }
}
