// Stand-in for the APM (page performance monitor) SDK: the pages left out of or taken into monitoring.
package com.taobao.monitor.impl.processor.launcher;

import java.util.HashSet;
import java.util.Set;

public class PageList {
    private static final Set<String> BLACK = new HashSet<>();
    private static final Set<String> WHITE = new HashSet<>();

    public static synchronized void addBlackPage(String page) {
        BLACK.add(page);
    }

    public static synchronized void addWhitePage(String page) {
        WHITE.add(page);
    }
}
