package com.milavan.bgx.spm;

/**
 * A page that has a name.
 */
public interface IPage {
    String getPageName();
}
