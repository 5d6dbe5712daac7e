/*
 * Produces a generated list response locally, with no network call. On subscribe it builds ten
 * rows around one fixed point and converts each row to a server bean. It then emits a single
 * response holding all ten beans and completes.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.datasorce;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.LocPointInfo;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopGetUnRealtimelist;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeCorrect;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class RealtimeDataSourceMock implements IDataSource {

    @Override
    public Subscription getUnRealtimeList(Subscriber<MtopGetUnRealtimelist.Response> listener) {
        // Nothing runs until subscribe at the end. With no scheduler given, the rows are built and
        // delivered on the subscribing thread before subscribe returns.
        return Observable.create(new Observable.OnSubscribe<MtopGetUnRealtimelist.Response>() {
            @Override
            public void call(Subscriber<? super MtopGetUnRealtimelist.Response> subscriber) {
                List<RealtimeItemData> list = new ArrayList<>();
                List<MtopGetUnRealtimelist.Response.DataBeanX.DataBean> list2 = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    RealtimeItemData itemData = new RealtimeItemData();
                    list.add(itemData);
                    itemData.address = "示例市示例大道示例小区1号1栋1这是一个位置218" + i;
                    // This is string concatenation, not addition: for i = 3 the number ends in
                    // "753".
                    itemData.waybillNo = "745647847464" + 75 + i;
                    // Deviation grows by 200 per row, from "200" for row 0 to "2000" for row 9.
                    itemData.deviation = "" + (i+1) * 200;

                    Random random = new Random();

                    // An integer from 0 to 999 divided by 100000 gives an offset of 0 to 0.00999
                    // degrees. A draw of 500 gives 0.005, so the customer point is at lat
                    // 39.908504, lng 116.479559. Both coordinates get the same offset.
                    double diff  = (double) random.nextInt(1000) / 100000;
                    CNLog.d("diff " + diff);
                    double baseLat = 39.903504 + diff;
                    double baseLng = 116.474559 + diff;
                    itemData.locCustom = new LocPointInfo();
                    itemData.locCustom.name = "客户位置";
                    itemData.locCustom.lat = baseLat;
                    itemData.locCustom.lng = baseLng;

                    itemData.locSigned = new LocPointInfo();
                    itemData.locSigned.name = "签收位置";
                    // The sign point sits 0.0001 degrees north of the customer point, with the
                    // same longitude.
                    itemData.locSigned.lat = baseLat+ 0.0001;
                    itemData.locSigned.lng = baseLng;

                    // Only the converted beans go into the response. Subscribers therefore get the
                    // points as "lng,lat" strings, which genLocPointInfo parses back into points.
                    list2.add(RealtimeItemData.convert(itemData));
                }

                MtopGetUnRealtimelist.Response response = new MtopGetUnRealtimelist.Response();
                response.data = new MtopGetUnRealtimelist.Response.DataBeanX();
                response.data.data = list2;
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribe(listener);
    }

    @Override
    public Subscription ignoreAddress(String address, Subscriber<MtopUnRealtimeIgnore.Response> listener) {
        return null;
    }

    @Override
    public Subscription correct(String upPackageId, String curGis, String address, String gis
            , Subscriber<MtopUnRealtimeCorrect.Response> listener) {
        return null;
    }
}
