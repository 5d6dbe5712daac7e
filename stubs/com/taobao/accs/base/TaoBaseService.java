/* Stand-in for the ACCS push SDK (com.taobao.accs): the handler of one service id's data. The
 * stand-in client creates it by the class name the app's IAppReceiver names (public no-argument
 * constructor) when a message is pushed (ACCSClient.pushData). */
package com.taobao.accs.base;

public abstract class TaoBaseService {
    public abstract void onData(String serviceId, String userId, String dataId, byte[] data);
}
