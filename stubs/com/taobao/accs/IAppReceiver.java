/* Stand-in for the ACCS push SDK (com.taobao.accs): the app's receiver of binding results and of
 * the service class names that handle each service id's data. */
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onData(String serviceId, String dataId, byte[] data);

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    String getService(String serviceId);

    Map<String, String> getAllServices();
}
