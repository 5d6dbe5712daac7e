package com.milavan.middleware.common.hybrid.h5;

public class TMSWindvaneActivity extends com.milavan.middleware.common.base.BaseActivity {
}
