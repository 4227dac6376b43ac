/** Stand-in for the ads SDK's flag holder: every flag reads false. */
package flags;

public class FlagsHolder {
    public static final FlagsHolder instance = new FlagsHolder();
    public final Flags flags = new Flags();

    public static class Flags {
        public Object read(Object flag) {
            return Boolean.FALSE;
        }
    }
}
