/*
 * Persists controller key profiles per project and the recent-projects list in SharedPreferences.
 * The constructor picks the preferences file: "controller_profiles" for PlayerActivity and
 * "recent_projects" for MainActivity. Every method then reads and writes whichever file was
 * chosen. saveProfile and loadProfile turn " " into "Space" and back. The recent list is one
 * tab-separated string that saveRecentProjects rebuilds in full and that loadRecentProjects
 * parses, filters and deduplicates with isSameProject.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ControllerProfileStore {
    public final SharedPreferences prefs;

    public ControllerProfileStore(PlayerActivity activity) {
        this.prefs = activity.getSharedPreferences("controller_profiles", Context.MODE_PRIVATE);
    }

    public ControllerProfileStore(MainActivity activity) {
        this.prefs = activity.getSharedPreferences("recent_projects", Context.MODE_PRIVATE);
    }

    public ControllerProfile loadProfile(String stableId) {
        // A null or empty stableId reads the shared default. A project with no saved entry falls
        // back to that default, and with no default either, the "Arrow Keys + Space" name is used.
        String key = (stableId == null || stableId.length() == 0) ? "default_profile" : "controller_profile_".concat(stableId);
        String stored = prefs.getString(key, null);
        if (stored == null) {
            stored = prefs.getString("default_profile", "Arrow Keys + Space");
        }
        // custom profiles are stored as "custom|up|down|left|right|space|action"
        if (stored != null && stored.startsWith("custom|")) {
            // Limit -1 keeps empty trailing fields, so "custom|w|s|a|d||x" still yields seven
            // parts, and encodeKey turns the empty space field into " ". Any other part count
            // falls through to presetByName, which returns the "Arrow Keys + Space" preset for a
            // custom string.
            String[] parts = stored.split("\\|", -1);
            if (parts.length == 7) {
                return new ControllerProfile("Custom", encodeKey(parts[1]), encodeKey(parts[2]), encodeKey(parts[3]), encodeKey(parts[4]), encodeKey(parts[5]), encodeKey(parts[6]));
            }
        }
        return ControllerProfile.presetByName(stored);
    }

    public void saveProfile(String stableId, ControllerProfile profile) {
        SharedPreferences.Editor editor = this.prefs.edit();
        String key = (stableId == null || stableId.length() == 0) ? "default_profile" : "controller_profile_".concat(stableId);
        // name must be a String. A preset profile is stored as just its name, which presetByName
        // maps back on load.
        String value = (String) profile.name;
        if ("Custom".equals(value)) {
            value = "custom|" + decodeKey((String) profile.up) + "|" + decodeKey((String) profile.down) + "|" + decodeKey((String) profile.left) + "|" + decodeKey((String) profile.right) + "|" + decodeKey((String) profile.space) + "|" + decodeKey((String) profile.action);
        }
        editor.putString(key, value).apply();
    }

    public static String encodeKey(String value) {
        // Maps the stored token "Space", null or empty to a space character; other values such as
        // "ArrowUp" pass through unchanged.
        return ("Space".equals(value) || value == null || value.length() == 0) ? " " : value;
    }

    public static String decodeKey(String value) {
        return " ".equals(value) ? "Space" : value == null ? "" : value;
    }

    /**
     * One entry per line, tab-separated: name, file path, source path, size, loadedAt, hash,
     * optional previewAsset. Lines with under six fields are dropped. Entries whose file is gone are
     * dropped. A later duplicate loses to the first entry.
     */
    public ArrayList loadRecentProjects() {
        String serialized = prefs.getString("items", "");
        ArrayList projects = new ArrayList<>();
        if (serialized != null && serialized.length() != 0) {
            // String.split drops trailing empty strings, so the final newline adds no entry. A
            // blank line yields one part and is dropped below.
            for (String line : serialized.split("\n")) {
                // saveRecentProjects always writes seven fields. Limit -1 keeps an empty trailing
                // previewAsset field.
                String[] parts = line.split("\t", -1);
                ProjectEntry entry;
                if (parts.length < 6) {
                    entry = null;
                } else {
                    entry = new ProjectEntry();
                    entry.name = parts[0];
                    entry.file = new File(parts[1]);
                    entry.path = parts[2];
                    long size = 0L;
                    try {
                        size = Long.parseLong(parts[3]);
                    } catch (NumberFormatException e) {
                        // malformed numbers stay 0
                    }
                    entry.fileSize = size;
                    long timestamp = 0L;
                    try {
                        timestamp = Long.parseLong(parts[4]);
                    } catch (NumberFormatException e) {
                        // malformed numbers stay 0
                    }
                    entry.loadedAt = timestamp;
                    entry.hash = parts[5];
                    if (parts.length >= 7 && parts[6].length() > 0) {
                        entry.previewAsset = parts[6];
                    }
                }
                // Each parsed entry is checked against all kept ones, so the first of several
                // matching lines wins and the list keeps its stored order.
                if (entry != null && entry.file != null && entry.file.exists()) {
                    boolean duplicate = false;
                    Iterator entries = projects.iterator();
                    while (entries.hasNext()) {
                        if (isSameProject((ProjectEntry) entries.next(), entry)) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        projects.add(entry);
                    }
                }
            }
        }
        return projects;
    }

    public void saveRecentProjects(ArrayList projects) {
        StringBuilder serialized = new StringBuilder();
        // Every entry needs a non-null file. A null previewAsset is written as an empty field,
        // which loadRecentProjects reads back as no preview.
        for (ProjectEntry entry : (ArrayList<ProjectEntry>) projects) {
            serialized.append(entry.name).append('\t')
                    .append(entry.file.getAbsolutePath()).append('\t')
                    .append(entry.path).append('\t')
                    .append(entry.fileSize).append('\t')
                    .append(entry.loadedAt).append('\t')
                    .append(entry.hash).append('\t')
                    .append(entry.previewAsset != null ? entry.previewAsset : "")
                    .append('\n');
        }
        // The whole list replaces the previous value in a single write.
        prefs.edit().putString("items", serialized.toString()).apply();
    }

    /**
     * Any one rule makes a match: same absolute path, same non-empty hash, same non-empty
     * source path, or equal size with the same non-empty name.
     */
    public static boolean isSameProject(ProjectEntry left, ProjectEntry right) {
        if (left == null || right == null) {
            return false;
        }
        String leftFile = left.file == null ? null : left.file.getAbsolutePath();
        String rightFile = right.file == null ? null : right.file.getAbsolutePath();
        // For example, two entries at different paths with the same size 1024 and the name "Game"
        // match. Two entries whose hashes are both empty never match on hash.
        return equalNonEmpty(leftFile, rightFile)
                || equalNonEmpty(left.hash, right.hash)
                || equalNonEmpty(left.path, right.path)
                || (left.fileSize == right.fileSize && equalNonEmpty(left.name, right.name));
    }

    public static boolean equalNonEmpty(String left, String right) {
        // Only left is checked for null and empty; a null right simply fails equals.
        return left != null && left.length() > 0 && left.equals(right);
    }
}
