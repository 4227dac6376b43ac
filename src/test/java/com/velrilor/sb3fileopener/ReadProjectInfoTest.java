/*
 * Checks AdsManager.readProjectInfo, which reads an .sb3 into a ProjectEntry of counts, a
 * thumbnail name and warnings, or throws an ExportError carrying a numeric code. It also checks
 * the entry path check and ErrorMapper's conversion of other exceptions. Archives are built with
 * TestSupport.sb3. declare() rewrites sizes in the ZIP central directory, so size limits can be
 * hit without writing large files.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.ads.AdsManager;
import app.consent.ExportError;
import app.consent.ProjectEntry;
import app.errors.ErrorMapper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadProjectInfoTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A sprite with three costumes (an svg named by md5ext, one named by assetId and dataFormat,
     * and a jpg), currentCostume 2, two sounds, three blocks and one list.
     */
    static final String SPRITE = "{\"costumes\":[{\"md5ext\":\"x.svg\"},{\"assetId\":\"y\",\"dataFormat\":\"png\"},{\"md5ext\":\"z.jpg\"}],"
            + "\"currentCostume\":2,\"sounds\":[{},{}],\"blocks\":{\"a\":{},\"b\":{},\"c\":{}},\"lists\":{\"l\":[]}}";

    private File sb3(String json, String... entries) throws Exception {
        return TestSupport.sb3(folder.getRoot(), "p.sb3", json, entries);
    }

    private ProjectEntry read(String json) throws Exception {
        return AdsManager.readProjectInfo(sb3(json), "Game.sb3", "content://docs/game");
    }

    /**
     * Returns "none" on success, otherwise "code: message", so a test can compare the code alone
     * or the whole text.
     */
    private static String error(File file) {
        try {
            AdsManager.readProjectInfo(file, "Game.sb3", "");
            return "none";
        } catch (ExportError e) {
            return e.code + ": " + e.getMessage();
        }
    }

    private static File declare(File file, String prefix, int compressed, int size) throws Exception {
        byte[] zip = Files.readAllBytes(file.toPath());
        ByteBuffer buffer = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Scans for the central directory header signature 0x02014b50. The entry name starts 46
        // bytes into that header, and the loop bound keeps the name inside the array.
        for (int i = 0; i + 46 + prefix.length() < zip.length; i++) {
            if (buffer.getInt(i) == 0x02014b50 && new String(zip, i + 46, prefix.length(), "UTF-8").equals(prefix)) {
                // Offsets 20 and 24 hold the compressed and uncompressed sizes. Every entry whose
                // name starts with prefix is changed, so an empty prefix changes all of them.
                buffer.putInt(i + 20, compressed).putInt(i + 24, size);
            }
        }
        Files.write(file.toPath(), zip);
        return file;
    }

    /** Counts over all targets and the thumbnail choice: currentCostume, else the first image, else none. */
    @Test
    public void countsAndThumbnail() throws Exception {
        String stage = "{\"isStage\":true,\"costumes\":[{\"md5ext\":\"s.svg\"}],\"variables\":{\"v\":[\"a\",0]},\"broadcasts\":{\"b\":\"go\"}}";
        // The targets are the stage, SPRITE, the non-object 7 and an empty object. The expected
        // counts are 2 sprites (SPRITE and {}), 4 costumes (1 + 3), 2 sounds, 3 blocks, 1
        // variable, 1 list and 1 broadcast, and currentCostume 2 selects z.jpg.
        ProjectEntry info = read("{\"targets\":[" + stage + "," + SPRITE + ",7,{}]}");
        assertEquals("Game.sb3 content://docs/game 2 4 2 3 1 1 1 z.jpg", info.name + " " + info.path + " " + info.spriteCount + " " + info.costumeCount
                + " " + info.soundCount + " " + info.blockCount + " " + info.variableCount + " " + info.listCount + " " + info.broadcastCount + " " + info.previewAsset);
        // currentCostume 0 points at the svg and 9 is out of range. Both fall back to y.png, built
        // from assetId and dataFormat, so the svg is passed over.
        assertEquals("y.png", read("{\"targets\":[" + SPRITE.replace("\"currentCostume\":2", "\"currentCostume\":0") + "]}").previewAsset);
        assertEquals("y.png", read("{\"targets\":[" + SPRITE.replace("\"currentCostume\":2", "\"currentCostume\":9") + "]}").previewAsset);
        // The stage's only costume is an svg, so there is no thumbnail.
        assertNull(read("{\"targets\":[" + stage + "]}").previewAsset);
    }

    /** Warnings: the standard note only without extensions or cloud variables; pen and music noted, others flagged. */
    @Test
    public void warnings() throws Exception {
        String cloud = "{\"variables\":{\"v\":[\"a\",0,true]}}";
        // A blank extension name still yields the standard note.
        assertEquals(List.of("Standard Scratch 3 project structure detected."), read("{\"targets\":[],\"extensions\":[\" \"]}").warnings);
        assertEquals(List.of("This project uses cloud variables, which may not work offline."), read("{\"targets\":[" + cloud + "]}").warnings);
        // Compared as sets, so neither the order nor the repeated pen is checked.
        assertEquals(new HashSet<>(List.of("Extension detected: pen.", "Extension detected: Music.", "This project uses an extension that may not be supported: videoSensing.")),
                new HashSet<>(read("{\"targets\":[],\"extensions\":[\"pen\",\"Music\",\"videoSensing\",\"pen\"]}").warnings));
    }

    /** Each error code and limit of the import check. */
    @Test
    public void errorCodes() throws Exception {
        File notZip = folder.newFile("x.sb3");
        Files.write(notZip.toPath(), new byte[] {1, 2, 3});
        // Expected codes: 2 for non-ZIP bytes, 3 for no project.json, 4 for truncated JSON, 1 for
        // JSON without targets, 6 for a parent-step entry.
        assertEquals("2", error(notZip).split(":")[0]);
        assertEquals("3", error(sb3(null, "a.png")).split(":")[0]);
        assertEquals("4", error(sb3("{\"targets\":")).split(":")[0]);
        assertEquals("1", error(sb3("{}")).split(":")[0]);
        assertEquals("6", error(sb3(TestSupport.PROJECT, "../evil.png")).split(":")[0]);
        String[] names = new String[10000];
        java.util.Arrays.setAll(names, i -> i + ".bin");
        // 10000 extra entries plus project.json are over the file count limit.
        assertEquals("5: This project has too many files to open safely.", error(sb3(TestSupport.PROJECT, names)));
        // One byte declared to expand to 200 passes while 201 fails, so a ratio of 200 to 1 is the
        // highest accepted.
        assertEquals("none", error(declare(sb3(TestSupport.PROJECT, "0.bin"), "0.", 1, 200)));
        String unsafe = "5: This project is too large or may be unsafe to open.";
        assertEquals(unsafe, error(declare(sb3(TestSupport.PROJECT, "0.bin"), "0.", 1, 201)));
        // The empty prefix sets all seven entries, project.json included, to 100 MiB (104857600
        // bytes), 700 MiB in total.
        assertEquals(unsafe, error(declare(sb3(TestSupport.PROJECT, names[0], names[1], names[2], names[3], names[4], names[5]), "", 104857600, 104857600)));
        // A single entry one byte over 100 MiB.
        assertEquals("5: This project contains a file that is too large to open safely.", error(declare(sb3(TestSupport.PROJECT, "0.bin"), "0.", 104857601, 104857601)));
        String big = "{\"targets\":[]" + " ".repeat(20971520) + "}";
        // The body holds 20 MiB (20971520) of spaces while its header claims 1,000,000 bytes, and
        // the file is still rejected.
        assertEquals("5: This project.json is too large to open safely.", error(declare(sb3(big), "p", 1000000, 1000000)));
    }

    /** Entry paths: empty, absolute, parent steps (also with backslashes) and depth over 12 are unsafe. */
    @Test
    public void zipEntryPaths() throws Exception {
        // The last path has 13 directory levels; 12 levels are accepted below.
        for (String bad : new String[] {"", "/etc/x", "a/../b", "..\\x", "a\\..\\b", "a/".repeat(13) + "x"}) {
            try {
                AdsManager.validateZipEntryPath(new ZipEntry(bad));
                throw new AssertionError(bad);
            } catch (ExportError e) {
                assertEquals(6, e.code);
            }
        }
        // ".." inside a name is accepted; only a whole parent step is refused.
        AdsManager.validateZipEntryPath(new ZipEntry("a/".repeat(12) + "b..c.png"));
    }

    /** A coded error passes through; any other failure becomes code 9 with its message or a default. */
    @Test
    public void errorMapping() {
        ExportError coded = new ExportError("x", 3);
        assertSame(coded, ErrorMapper.fromException(coded));
        IOException io = new IOException("disk");
        ExportError mapped = ErrorMapper.fromException(io);
        assertEquals("9 disk", mapped.code + " " + mapped.getMessage());
        // The original exception is kept as the cause.
        assertSame(io, mapped.getCause());
        // An exception without a message gets the default text.
        assertEquals("The project could not be read.", ErrorMapper.fromException(new IllegalStateException()).getMessage());
    }
}
