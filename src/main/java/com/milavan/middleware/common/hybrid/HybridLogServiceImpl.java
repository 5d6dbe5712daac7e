/*
 * Forwards hybrid log calls to CNLog debug output, joining tag and content with no separator; only
 * LEVEL_INFO is written and other levels are dropped.
 */
package com.milavan.middleware.common.hybrid;

import com.milavan.android.log.CNLog;
import com.milavan.wireless.hybrid.service.HybridLogService;

public class HybridLogServiceImpl implements HybridLogService {

    @Override
    public void logger(LOG_LEVEL level, String tag, String content) {
        switch (level) {
            case LEVEL_INFO:
                CNLog.d(tag + content);
                break;

            default:
                break;
        }
    }

}
