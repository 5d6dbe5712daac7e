package com.milavan.middleware.mtop;

import com.milavan.middleware.common.mtop.MtopConfigManager;
import com.milavan.middleware.common.mtop.ProjectTag;

/**
 * Request base used with AppMtopHelper, which sends the scm project tag with each call.
 */
public class BaseMtopRequest extends XMtopRequest {

    /**
     * A ProjectTag annotation on the request class wins over the configured tag.
     */
    public String getScmProject() {
        ProjectTag tag = getClass().getAnnotation(ProjectTag.class);
        if (tag != null) {
            return tag.tag();
        }
        return MtopConfigManager.getInstance().getProjectTag();
    }
}
