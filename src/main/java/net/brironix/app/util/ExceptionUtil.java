/*
 * Formats an exception as its toString line followed by one line per stack frame.
 */
package net.brironix.app.util;

public final class ExceptionUtil {
    /**
     * 显示异常信息及堆栈信息
     * 
     * @param e
     */
    public final static String formatException(Exception e) {
        StackTraceElement[] stacke = e.getStackTrace();
        StringBuffer sb = new StringBuffer();
        // A null trace is skipped; an empty trace yields only the first line and a newline.
        if (stacke != null)
            for (int i = 0; i < stacke.length; i++)
                sb.append(stacke[i].toString()).append('\n');
        return new StringBuilder(e.toString()).append("\n")
                .append(sb.toString()).toString();
    }
}
