package com.milavan.wireless.hybrid.service;

/** The app's log, for the hybrid containers. */
public interface HybridLogService {

    enum LOG_LEVEL {
        LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN, LEVEL_ERROR
    }

    void logger(LOG_LEVEL level, String tag, String content);
}
