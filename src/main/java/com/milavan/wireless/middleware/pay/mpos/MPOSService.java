/*
 * Background service that resends locally stored card payment notices to a server over a socket
 * until the server acknowledges them. onCreate publishes the instance through getInstance, opens
 * the socket transfer and starts a timer that sends one ConsumeNotifyRequest per stored
 * OrderPayModel, unless a send started by cardConsumeNotify is still waiting. onEventMainThread
 * handles replies: it clears the sending flag and, on response code "00", deletes the stored
 * record by its trace number so it is not sent again.
 */
package com.milavan.wireless.middleware.pay.mpos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.milavan.middleware.common.utils.Dlog;
import com.milavan.wireless.middleware.pay.XPayDaoManager;
import com.milavan.wireless.middleware.pay.mpos.bean.request.ConsumeNotifyRequest;
import com.milavan.wireless.middleware.pay.mpos.bean.response.ConsumeNotifyResponse;
import com.milavan.wireless.sdk.database.OrderPayModel;
import com.quavanex.framework.base.CommonException;
import com.quavanex.framework.log.Logger;
import com.quavanex.framework.log.LoggerFactory;
import com.quavanex.framework.tcp.SimpleSocketTransfer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MPOSService extends Service {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static MPOSService instance;
    private SimpleSocketTransfer defaultSocketTransfer;
    private Timer timer;
    private Logger logger = LoggerFactory.getLogger(MPOSService.class);
    /**
     * True from cardConsumeNotify until the next message reaches onEventMainThread; while it is
     * set, the timer skips its pass.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs when started.
        return null;
    }

    public static MPOSService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.info("main service is starting...");
        instance = this;
        defaultSocketTransfer = new SimpleSocketTransfer(this);
        startTransMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further monitor passes; a pass that is already running is not interrupted.
        if (timer != null) {
            timer.cancel();
        }
        defaultSocketTransfer.unregister(this);
    }

    public void startTransMonitor(){
        timer = new Timer();
        // The first pass runs 10 seconds after start, then every 3*60*1000 = 180000 ms, i.e. every
        // three minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(sending.get()){
                    return;
                }
                // Pending records come from the payment database; null or empty means nothing is
                // sent this pass.
                List<OrderPayModel> models = XPayDaoManager.findYinshiModels();
                if(models!=null && models.size()>0){
                    for(OrderPayModel model : models){
                        if(model!=null){
                            // Each non-null record goes out as its own request; the timer pass
                            // itself does not set sending.
                            defaultSocketTransfer.sendRequest(getNofifyRequest(model));
                        }
                    }
                }
            }
        },10000L, 3*60*1000);
    }

    /**
     * Copies the stored payment fields into a notice; the transaction type is always "01", which
     * the reply handler logs as a payment.
     */
    private ConsumeNotifyRequest getNofifyRequest(OrderPayModel model){
        ConsumeNotifyRequest consumeNotifyRequest = new ConsumeNotifyRequest();
        consumeNotifyRequest.setAmount(model.getAmount()).
                setPan(model.getPan()).
                setMid(model.getMid()).
                setTid(model.getTid()).
                setRrn(model.getRrn()).
                setSystrace(model.getSystrace()).
                setBatchNo(model.getBatchNo()).
                setTransType("01").
                setElecSign(model.getElecSign()).
                setReqTime(model.getReqTime());
        return consumeNotifyRequest;
    }

    public void cardConsumeNotify(ConsumeNotifyRequest consumeNotifyRequest){
        // Set before sending so the timer holds back stored records while this notice waits for
        // its reply.
        sending.set(true);
        defaultSocketTransfer.sendRequest(consumeNotifyRequest);
    }

    public void onEventMainThread(Message msg) {
        // Any message, error or not, ends the wait and lets the timer resume.
        sending.set(false);
        if (msg.obj instanceof CommonException) {
            Dlog.e("MainService_XXXXXX",  "刷卡缴费失败[" + ((CommonException) msg.obj).getLocalizedMessage() + "]");
        } else {
            if (msg.obj instanceof ConsumeNotifyResponse) {
                ConsumeNotifyResponse response = (ConsumeNotifyResponse) msg.obj;
                String errorCode = response.getRespcode();
                // Only code "00" removes the stored record; other codes and exceptions leave it
                // for the next timer pass.
                if ("00".equals(errorCode)) {
                    String systrace = response.getSystrace();
                    String transType = response.getTransType();
                    XPayDaoManager.delete(systrace);
                    // Type "01" is logged as a payment; any other type is logged as a deposit.
                    if ("01".equals(transType)) {
                        Dlog.e("MainService_XXXXXX", "刷卡缴费成功，成功流水号[" + systrace + "]");
                    } else {
                        Dlog.e("MainService_XXXXXX",  "刷卡缴存成功，成功流水号[" + systrace + "]");
                    }
                } else {
                    Dlog.e("MainService_XXXXXX", "刷卡缴费失败[" + errorCode + "]");
                }
            }
        }
    }

}
