/** Stand-in for the ads SDK's client registry (compile only). */
package adclient;

public class ClientRegistry {
    public static final ClientRegistry instance = new ClientRegistry();
    public Object clientFactory;
}
