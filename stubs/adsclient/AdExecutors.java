/** Stand-in for the ads SDK's executors (compile only: the flags keep initialisation off them). */
package adsclient;

import java.util.concurrent.Executor;

public class AdExecutors {
    public static Executor backgroundExecutor;
    public static Executor workerExecutor;
}
