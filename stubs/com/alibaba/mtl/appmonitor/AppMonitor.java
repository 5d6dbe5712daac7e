// Stand-in for the AppMonitor (performance/statistics) SDK. Nothing is uploaded: committed statistics
// are kept in memory (Stat.getCommits).
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.util.ArrayList;
import java.util.List;

public class AppMonitor {

    private static int sampling;

    /**
     * The rate is only stored and nothing here reads it, so commit keeps every statistic, whereas
     * AppMonitor applies this sampling rate when it decides which statistics to report.
     */
    public static void setSampling(int sampling) {
        AppMonitor.sampling = sampling;
    }

    public static class Stat {

        /** One committed statistic. */
        public static class Commit {
            public final String module;
            public final String monitorPoint;
            public final DimensionValueSet dimensions;
            public final double value;

            Commit(String module, String monitorPoint, DimensionValueSet dimensions, double value) {
                this.module = module;
                this.monitorPoint = monitorPoint;
                this.dimensions = dimensions;
                this.value = value;
            }
        }

        private static final List<Commit> COMMITS = new ArrayList<>();

        public static synchronized void commit(String module, String monitorPoint, DimensionValueSet dimensions, double value) {
            COMMITS.add(new Commit(module, monitorPoint, dimensions, value));
        }

        /** The statistics committed so far, oldest first. */
        public static synchronized List<Commit> getCommits() {
            return new ArrayList<>(COMMITS);
        }
    }
}
