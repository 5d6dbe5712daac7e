package com.milavan.logintest;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import mtopsdk.stub.MtopBackend;

/**
 * The login tests' mtop answers: a copy of the project's answer folder that a test may change,
 * made the backend's folder until clear().
 */
public class Answers {
    private final File dir;

    public Answers(File dir) throws IOException {
        this.dir = dir;
        for (File f : new File(MtopBackend.DEFAULT_DIR).listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        System.setProperty(MtopBackend.DIR_PROPERTY, dir.getPath());
    }

    public void put(String api, String json) throws IOException {
        Files.write(new File(dir, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public void remove(String api) {
        new File(dir, api + ".json").delete();
    }

    public static void clear() {
        System.clearProperty(MtopBackend.DIR_PROPERTY);
    }

    /** Runs the main looper until the condition holds; the answers come on the mtop threads. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }
}
