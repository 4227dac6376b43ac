package app.io;

import android.content.Context;

import app.consent.WrappedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads single assets out of a .sb3 for the preview screen. */
public final class AssetReader {
    private AssetReader() {}

    /** Returns the bytes of one ZIP entry; a missing entry is an IOException. */
    public static byte[] readBytes(File sb3, String entryName) throws IOException {
        try (ZipFile zip = new ZipFile(sb3)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = open(zip, entryName)) {
                copyBounded(in, out);
            }
            return out.toByteArray();
        }
    }

    /** Copies one ZIP entry to cacheDir/asset_preview (MediaPlayer needs a real file) and returns it. */
    public static File extractAsset(Context context, File sb3, String entryName) throws IOException {
        File dir = new File(context.getCacheDir(), "asset_preview");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Unable to create the preview cache.");
        }
        // Only the last path segment is kept, with reserved file name characters replaced.
        String fileName = entryName.substring(entryName.lastIndexOf('/') + 1).replaceAll("[\\\\/:*?\"<>|]", "_");
        File target = new File(dir, fileName.isEmpty() ? "asset" : fileName);
        try (ZipFile zip = new ZipFile(sb3);
             InputStream in = open(zip, entryName);
             FileOutputStream out = new FileOutputStream(target)) {
            // Mode 1 forwards to the file stream and leaves closing it to this block.
            copyBounded(in, new WrappedOutputStream(out, 1));
        }
        return target;
    }

    private static InputStream open(ZipFile zip, String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null || entry.isDirectory()) {
            throw new IOException("The asset " + entryName + " is missing from the project.");
        }
        return zip.getInputStream(entry);
    }

    /** Copies the whole stream. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[32768];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Counts the bytes actually read against the 100 MiB per-entry cap readProjectInfo applies. */
    private static void copyBounded(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[32768];
        long total = 0L;
        int read;
        while ((read = in.read(buffer)) != -1) {
            total += read;
            if (total > 104857600L) {
                throw new IOException("This asset is too large to open safely.");
            }
            out.write(buffer, 0, read);
        }
    }
}
