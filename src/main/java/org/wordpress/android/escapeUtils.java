/*
 * Static helpers that HTML-escape and unescape text by delegating to the Entities tables
 * HTML40_escape and HTML40. Each String overload writes into a StringWriter through its Writer
 * overload and returns the collected text.
 */
package org.wordpress.android;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class escapeUtils {
    public static String escapeHtml(String str){
        if (str == null) {
            return null;
        }
        try {
            // The writer's initial capacity is 1.5 times the input length; for example, 10
            // characters gives 15. The buffer grows if the output is longer.
            StringWriter writer = new StringWriter((int) (str.length() * 1.5));
            escapeHtml(writer, str);
            return writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void escapeHtml(Writer writer, String string) throws IOException {
        // A null writer is rejected, while a null string writes nothing and returns normally.
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null.");
        }
        if (string == null) {
            return;
        }
        Entities.HTML40_escape.escape(writer, string);
    }

    public static String unescapeHtml(String str){
        if (str == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter((int) (str.length() * 1.5));
            unescapeHtml(writer, str);
            return writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void unescapeHtml(Writer writer, String string) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null.");
        }
        if (string == null) {
            return;
        }
        Entities.HTML40.unescape(writer, string);
    }
}
