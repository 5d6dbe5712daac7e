package com.milavan.wireless.hybrid.model;

/** A page's title bar request. */
public class HybridUITitleModel {
}
