/*
 * Contract for starting, cancelling and ending a trade, with results reported to an
 * ISpdbTransResult listener, plus SDK and version queries.
 */
package com.newland.mispos;

import com.newland.sdk.spdbtrans.ISpdbTransResult;

import java.util.Map;

public interface TradeController {

    public void startTrade(int amount, double orderId, ISpdbTransResult listener);

    public void startTrade(int nothing, Map<String, Object> map, final ISpdbTransResult listener);


    public void cancelTrade();

    public void endTrade(boolean isSuccess, boolean toSignin);

    public String getSdkVersion();

    public void getVersion();

}
