// Stand-in for SecurityGuard's static data store (keys shipped with the app, read by index or name).
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);

    String getExtraData(String key);
}
