package app.consent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One opened project: what AdsManager.readProjectInfo reads from the .sb3 and what the recent list
 * stores.
 */
public final class ProjectEntry {
    public File file;
    public String path;
    public String name;
    public long fileSize;
    public long loadedAt;
    public String hash;
    public String previewAsset;
    public int entryCount;
    public long totalSize;
    public int spriteCount;
    public int costumeCount;
    public int soundCount;
    public int blockCount;
    public int variableCount;
    public int listCount;
    public int broadcastCount;
    public boolean usesCloudVariables;
    public final List<String> extensions = new ArrayList<>();
    public final List<String> warnings = new ArrayList<>();
}
