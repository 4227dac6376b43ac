package storage;

import java.util.List;

/** Stand-in for DataStore's migration-running update block; compile-only. */
public class UpdateBlock {
    public UpdateBlock(List<?> migrations, List<?> cleanUps, Object continuation) {
    }
}
