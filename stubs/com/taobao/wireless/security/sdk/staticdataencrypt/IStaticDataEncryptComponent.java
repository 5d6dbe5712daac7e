// Stand-in for SecurityGuard's static-key encryption: encrypts data with a secret kept in the
// SecurityGuard store under a key name. The stand-in holds no secret of its own: it uses only what
// the static store gives for that name, and answers null when the store has none.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {

    /** RC4 with the store's secret; the result is Base64 text. */
    int ALGORITHM_ARCFOUR = 16;

    String staticSafeEncrypt(int algorithm, String key, String data);
}
