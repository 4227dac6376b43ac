/** Stand-in for the library's StringBuilder helpers used by lenientToString. */
package strings;

public class BuilderUtils {
    public static String appendAndBuild(StringBuilder builder, String... parts) {
        appendParts(builder, parts);
        return builder.toString();
    }

    public static void appendParts(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }
}
