/** Stand-in for the ads SDK's video controller handle (compile only). */
package adclient;

public class VideoHandle {
}
