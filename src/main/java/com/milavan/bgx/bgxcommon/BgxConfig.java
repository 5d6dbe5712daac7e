package com.milavan.bgx.bgxcommon;

import com.milavan.sdk.common.security.BlackBoxes;

/**
 * The app config with the signer for TOP requests.
 */
public class BgxConfig extends AppConfig {
    public BlackBoxes blackBoxes;
}
