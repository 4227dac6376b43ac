/** Stand-in for the ads SDK's client flag store: every flag reads false. */
package adclient;

public class ClientFlags {
    public static final ClientFlags instance = new ClientFlags();
    public final Reader reader = new Reader();

    public static class Reader {
        public Object get(Object flag) {
            return Boolean.FALSE;
        }
    }
}
