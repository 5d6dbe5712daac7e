package com.milavan.wireless.cache.loader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Text contents kept as files (one per key) in a folder, at most maxSize bytes in all: a read
 * marks the entry as used, and after a save the least recently used entries are removed until the
 * folder fits.
 */
public class DiskLruContentCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;
    private final long maxSize;

    public DiskLruContentCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
        dir.mkdirs();
    }

    /** The content saved under the key, or null. */
    public synchronized String get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), UTF8);
            file.setLastModified(System.currentTimeMillis());
            return content;
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves the content under the key; false when it could not be written. */
    public synchronized boolean save(String key, String content) {
        if (key == null || content == null) {
            return false;
        }
        File file = new File(dir, key);
        try {
            Files.write(file.toPath(), content.getBytes(UTF8));
        } catch (IOException e) {
            file.delete();
            return false;
        }
        trim();
        return true;
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            size -= f.length();
            f.delete();
        }
    }
}
