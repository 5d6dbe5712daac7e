package com.milavan.middleware.common.hybrid.h5;

public class WindvaneFragment extends com.milavan.middleware.common.base.MFragment {
}
