/* Stand-in for the ACCS push SDK (com.taobao.accs): the session a client is bound with. */
package com.taobao.accs;

public interface ILoginInfo {
    String getSsoToken();

    String getSid();

    String getUserId();

    String getNick();

    String getHeadPicLink();

    boolean getCommentUsed();

    String getEcode();
}
