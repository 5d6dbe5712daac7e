package com.milavan.y2.android.y2library.mtop;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.milavan.y2.android.y2library.mtop.event.ErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** The result events that the y2 mtop listener posts on its bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseBusinessListenerTest {

    /** Notes each result's error type as it is posted. */
    public static class Results {
        final List<Integer> types = new CopyOnWriteArrayList<>();

        public void onEvent(ErrorEvent event) {
            types.add(event.getErrorType());
        }
    }

    @Test
    public void aSuccessAfterAFailureCarriesNoErrorType() {
        EventBus bus = new EventBus();
        Results results = new Results();
        bus.register(results);
        BaseBusinessListener listener = new BaseBusinessListener(null);
        listener.setEventBus(bus);

        listener.onError(new MtopResponse("mtop.y2.load", "1.0", "BATCH_OUT", "批次已出库"), null, 1);
        listener.onSuccess(new MtopResponse("mtop.y2.load", "1.0", "SUCCESS", "调用成功"), new BaseOutDo() {
            @Override
            public Object getData() {
                return null;
            }
        }, null, 1);
        assertEquals(2, results.types.size());
        assertEquals(MtopConstant.MTOP_BIZ_ERROR, (int) results.types.get(0));
        assertEquals(0, (int) results.types.get(1));
    }
}
