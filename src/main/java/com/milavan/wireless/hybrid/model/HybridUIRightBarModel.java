package com.milavan.wireless.hybrid.model;

/** A page's right title-bar item request. */
public class HybridUIRightBarModel {
}
