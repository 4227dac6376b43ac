package app.consent;

/** One file of a .sb3 other than project.json; type is "image", "sound" or "other". */
public final class AssetEntry {
    public final String name;
    public final String type;

    public AssetEntry(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
