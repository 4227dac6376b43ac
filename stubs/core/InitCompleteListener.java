/** Stand-in for the ads SDK's initialisation-complete listener. */
package core;

public class InitCompleteListener {
}
