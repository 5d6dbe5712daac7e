/*
 * Collects device locations through a bound LocationService and uploads them in batches with an
 * alarm-driven broadcast. requestPosParamete fetches the parameters into sParamInfo and binds or
 * unbinds the service depending on the HHmm window. Once connected, the service feeds fixes to
 * callback, which drops invalid, out-of-window and too-close points and stores the rest with
 * XLocationDaoManager. requestUploadLocation joins the stored points into one string, sends them,
 * deletes them on success and schedules the next alarm, whose broadcast calls it again. init has
 * to register the receiver before alarms fire, and requestPosParamete starts the first upload.
 */
package com.milavan.ntms.app.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.ntms.app.main.dao.XLocationDaoManager;
import com.milavan.ntms.app.main.mtop.request.DoLocationUploadRequest;
import com.milavan.ntms.app.main.mtop.request.GetLocationParamRequest;
import com.milavan.ntms.app.main.mtop.response.DoLocationUploadResponse;
import com.milavan.ntms.app.main.mtop.response.GetLocationParamResponse;
import com.milavan.wireless.sdk.database.LocationModel;
import com.milavan.wireless.sdk.map.location.ILocationListener;
import com.milavan.wireless.sdk.map.location.ILocationManager;
import com.milavan.wireless.sdk.map.location.LatLngHelper;
import com.milavan.wireless.sdk.map.location.LocationEntity;
import com.milavan.wireless.sdk.map.location.LocationService;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class LocationConfigParser_old {

    private static final String TAG = "LocationConfigParser_old";

    public final static LocationConfigParser_old instance = new LocationConfigParser_old();

    /**
     * The same action string is used for the alarm intent and the receiver's filter, so the two
     * must match.
     */
    private final static String ALARM_ACTION = "com.milavan.android.zpb.config.ALARM_ACTION";

    private static String mPermissionCode;

    private static GetLocationParamResponse.LocationParamInfo sParamInfo = new GetLocationParamResponse.LocationParamInfo();

    /**
     * One static connection is shared by every bind and unbind call, so unbinding releases the
     * binding that requestPosParamete made.
     */
    private static ServiceConnectionImpl mConnection = new ServiceConnectionImpl();

    /**
     * Each upload schedules the next alarm, so this receiver keeps a repeating upload chain going.
     */
    private static BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ALARM_ACTION.equals(intent.getAction())) {
                requestUploadLocation();
            }
        }
    };

    /**
     * Assigned in the constructor, before any getCalendar call can use it.
     */
    private static Calendar mCalendar;


    private LocationConfigParser_old() {
        mPermissionCode = PermissionManager.PermissionDef.PAGE_ARRIVER.getCode();
        mCalendar = Calendar.getInstance();
    }

    /**
     * Without this registration, alarms would fire with nothing to receive them and no upload
     * would run.
     */
    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALARM_ACTION);
        XCommonManager.getContext()
                      .registerReceiver(mUploadReceiver, filter);
    }

    /**
     * The service is unbound first; if unregistering fails, for example because init never
     * registered the receiver, the exception is only printed.
     */
    public void destory() {
        LocationService.unBindService(XCommonManager.getContext(), mConnection);
        try {
            XCommonManager.getContext()
                          .unregisterReceiver(mUploadReceiver);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Current time of day encoded as HHmm
    private static int getCalendar() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        return mCalendar.get(Calendar.HOUR_OF_DAY) * 100 + mCalendar.get(Calendar.MINUTE);
    }

    public void requestPosParamete() {
        GetLocationParamRequest request = new GetLocationParamRequest(mPermissionCode);
        request.setPostmanId(UserManager.getUserInfo()
                                        .getUserId());
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<GetLocationParamResponse>() {
                    @Override
                    protected void onResult(GetLocationParamResponse result, Object tag) {
                        setData(result);
                    }

                    @Override
                    protected void onError(Throwable e, Object tag) {
                        setData(null);
                    }

                    private void setData(GetLocationParamResponse paramResponse) {
                        if(paramResponse == null) paramResponse = new GetLocationParamResponse();
                        sParamInfo = paramResponse.getData()
                                           .splitTimeSpan();
                        //开启轨迹上报
                        int calendar = getCalendar();
                        if (sParamInfo.isCollection && calendar >= sParamInfo.timeStart && calendar <= sParamInfo.timeEnd) {
                            LocationService.bindService(XCommonManager.getContext(), mConnection);
                        } else {
                            LocationService.unBindService(XCommonManager.getContext(), mConnection);
                        }
                    }
                });

        // Runs right away without waiting for the parameter response, so the first alarm uses the
        // uploadFrequency held at that moment.
        requestUploadLocation();
    }

    /**
     * Sets a one-shot wake-up alarm uploadFrequency seconds ahead, for example 60 becomes 60000
     * ms; the long literal keeps the multiplication in long. The same action and request code
     * yield a matching PendingIntent, so AlarmManager replaces any pending alarm instead of adding
     * a second one.
     */
    private static void setAlerm(int uploadFrequency) {
        Context context = XCommonManager.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alerIntent = new Intent(ALARM_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alerIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + uploadFrequency * 1000l,
                pendingIntent);
    }

    private static void requestUploadLocation() {
        UserInfo userInfo = UserManager.getUserInfo();
        // With no user, no alarm is set either, so the upload chain stops until requestPosParamete
        // runs again.
        if (null == userInfo) return;

        final List<LocationModel> entites = XLocationDaoManager.readEntities();
        // The alarm is set before the empty check, so an empty store still schedules the next
        // attempt.
        setAlerm(sParamInfo.uploadFrequency);
        if (entites.size() <= 0) return;
        StringBuilder sb = new StringBuilder();
        // Each point is written as time#longitude,latitude; followed by a semicolon, so two points
        // give "t1#x1,y1;t2#x2,y2;". The final semicolon is then cut off, and the size check above
        // ensures there is one to cut.
        for (Iterator<LocationModel> it = entites.iterator(); it.hasNext(); ) {
            LocationModel next = it.next();
            sb.append(next.getTime())
              .append("#")
              .append(next.getLongitude())
              .append(",")
              .append(next.getLatitude())
              .append(";");
        }
        String positions = sb.substring(0, sb.length() - 1);
        Dlog.e("XXXXX", positions);
        DoLocationUploadRequest request = new DoLocationUploadRequest(mPermissionCode);
        request.setPostmanId(userInfo.getUserId());
        request.setCurrentPositions(positions);
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DoLocationUploadResponse>() {
                    @Override
                    protected void onResult(DoLocationUploadResponse result, Object tag) {
                        // Only the entities that were sent are deleted, and only on success; after
                        // an error they stay stored and go out with the next alarm.
                        XLocationDaoManager.delete(entites);
                    }

                    @Override
                    protected void onError(Throwable e, Object tag) {

                    }
                });
    }

    private static ILocationListener.Stub callback = new ILocationListener.Stub() {
        // Caches the last stored point, loaded from the store on the first fix, so distance
        // filtering keeps working across service rebinds.
        private LocationModel mLastLocationModel;

        @Override
        public void onLocationMessage(boolean success, LocationEntity locationEntity) throws RemoteException {
            //数据超时暂停
            // save into database
            if (!(success && locationEntity != null)) return;

            Dlog.e(TAG, success + "[" + locationEntity.latitude + ":" + locationEntity.longitude + "]");

            // The latitude is truncated to an int, so any latitude between -1 and 1, such as 0.5,
            // is dropped along with the exact 0.
            if (Double.valueOf(Double.parseDouble(locationEntity.latitude))
                     .intValue() == 0) return;

            int calendar = getCalendar();
            // A fix arriving outside the window unbinds the service, which stops collection until
            // requestPosParamete binds it again.
            if (calendar < sParamInfo.timeStart || calendar > sParamInfo.timeEnd) {
                LocationService.unBindService(XCommonManager.getContext(), mConnection);
                return;
            }

            if (mLastLocationModel == null) {
                mLastLocationModel = XLocationDaoManager.readEntity();
            }

            if (mLastLocationModel != null) {
                double distance = LatLngHelper.D_jw(mLastLocationModel.getLatitude(),
                        mLastLocationModel.getLongitude(), Double.parseDouble(locationEntity.latitude),
                        Double.parseDouble(locationEntity.longitude));
                // The distance is scaled by 1000 and truncated before comparing: 0.012 becomes 12,
                // which is dropped when minDistance is 20.
                int result = (int) (distance * 1000);
                if (result < sParamInfo.minDistance) {
                    return;
                }
            }

            LocationModel model = new LocationModel();
            model.setLatitude(Double.valueOf(locationEntity.latitude));
            model.setLongitude(Double.valueOf(locationEntity.longitude));
            // The cache advances only after a successful insert, so the next distance is measured
            // from the last point actually stored.
            if (XLocationDaoManager.insert(model)) {
                mLastLocationModel = model;
            }
        }
    };

    /**
     * Registers callback when the service connects and starts location with the stored collection
     * frequency.
     */
    private static class ServiceConnectionImpl implements ServiceConnection {
        ILocationManager mLocationListener;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            this.mLocationListener = ILocationManager.Stub.asInterface(iBinder);
            try {
                this.mLocationListener.registerCallback(callback);
                if (sParamInfo != null) {
                    this.mLocationListener.startLocation(sParamInfo.colFrequency);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                // The listener is cleared in finally, so it is reset even when unregistering
                // throws.
                this.mLocationListener.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                this.mLocationListener = null;
            }
        }
    }
}
