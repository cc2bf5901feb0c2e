package app.text;

/**
 * String building shared by the value types and the streaming screen.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Appends the two parts to the builder and returns the whole text.
     */
    public static String buildString(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
