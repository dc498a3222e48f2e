/*
 * Static string helpers.
 */
package common.base.helper.util;

public class CommonUtils {

    /**
     * Joins the parts in order; a null part is written as "null".
     */
    public static String concat(String... parts) {
        // For example concat("a", null, "b") gives "anullb"; called with no parts it gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
