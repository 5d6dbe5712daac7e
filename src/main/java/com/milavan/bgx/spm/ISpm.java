package com.milavan.bgx.spm;

/**
 * A page that names itself for spm tracking: the page name (spm b) and its spm c.
 */
public interface ISpm {
    String getPageName();

    String getSpmC();
}
