package com.velrilor.sb3fileopener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.AdsManager;
import app.billing.BillingConnection;
import app.consent.BillingManager;
import app.consent.ConsentManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared by the tests: .sb3 files made on the spot, and the app's process-wide state reset. */
final class TestSupport {
    /** A stage and one sprite: two image costumes, one sound, two blocks, one variable, one list. */
    static final String PROJECT = "{\"targets\":["
            + "{\"isStage\":true,\"name\":\"Stage\",\"variables\":{\"v\":[\"score\",0]},\"lists\":{\"l\":[\"items\",[]]},"
            + "\"broadcasts\":{},\"blocks\":{},\"currentCostume\":0,\"costumes\":[{\"md5ext\":\"stage.png\"}],"
            + "\"sounds\":[{\"md5ext\":\"pop.wav\"}]},"
            + "{\"isStage\":false,\"name\":\"Cat\",\"variables\":{},\"lists\":{},\"broadcasts\":{},"
            + "\"blocks\":{\"a\":{\"opcode\":\"event_whenflagclicked\"},\"b\":{\"opcode\":\"motion_movesteps\"}},"
            + "\"currentCostume\":0,\"costumes\":[{\"assetId\":\"cat\",\"dataFormat\":\"png\"}],\"sounds\":[]}],"
            + "\"extensions\":[]}";

    /** An owned, acknowledged Pro purchase for the billing stand-in's test hook. */
    static final String OWNED_PRO = "{\"productId\":\"pro_upgrade_lifetime\",\"purchaseState\":1,"
            + "\"acknowledged\":true,\"purchaseToken\":\"t\"}";

    private TestSupport() {}

    /** Writes a ZIP holding project.json (when json is not null) and the named entries. */
    static File sb3(File dir, String name, String json, String... entries) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            if (json != null) {
                put(zip, "project.json", json.getBytes("UTF-8"));
            }
            for (String entry : entries) {
                put(zip, entry, entry.endsWith(".png") ? png() : entry.getBytes("UTF-8"));
            }
        }
        return file;
    }

    /** The default project with its assets. */
    static File project(File dir, String name) throws Exception {
        return sb3(dir, name, PROJECT, "stage.png", "cat.png", "pop.wav");
    }

    static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A 4x4 red PNG. */
    static byte[] png() throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 4; y++) {
            raw.write(0);
            for (int x = 0; x < 4; x++) {
                raw.write(new byte[] {(byte) 255, 0, 0, (byte) 255});
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] packed = new byte[256];
        int length = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 4, 0, 0, 0, 4, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(packed, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Forgets what earlier tests left in the process-wide singletons and ad flags. */
    static void reset() {
        BillingManager.instance = null;
        ConsentManager.instance = null;
        BillingConnection.setTestPurchase(null);
        AdsManager.appOpenAd = null;
        AdsManager.appOpenLoadRequested = false;
        AdsManager.appOpenShowing = false;
        AdsManager.appOpenLoadedAt = 0L;
        AdsManager.interstitialAd = null;
        AdsManager.interstitialLoadRequested = false;
        AdsManager.interstitialShowing = false;
        AdsManager.interstitialLoadedAt = 0L;
    }

    /** Gives billing the owned Pro purchase and waits until BillingManager has stored it. */
    static void becomePro() throws InterruptedException {
        BillingConnection.setTestPurchase(OWNED_PRO);
        BillingManager billing = BillingManager.getInstance(RuntimeEnvironment.getApplication());
        billing.startConnection();
        idleUntil(billing::isProOwned);
    }

    /** Runs the main looper, giving worker threads time, until done holds (at most 10 s). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }
}
