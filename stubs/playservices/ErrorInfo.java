/** Stand-in for the ads SDK's ad error (compile only: shows never fail). */
package playservices;

public class ErrorInfo {
    public String message;
}
