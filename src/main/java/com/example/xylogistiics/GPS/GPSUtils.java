package com.example.xylogistiics.GPS;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.xylogistics.util.SpUtils;

/**
 * 定位工具: samples the position with the AMap location client every 2 s between start() and
 * stop(), and keeps the last fix where the screens read it: gps_latitude, gps_longitude (decimal
 * strings), gps_addrstr (full address) and patch_state, patch_city, patch_town, patch_street
 * (province, city, district, street). start() also records GPSStatus for the clock-in screen:
 * 0 fine, 1 no GPS provider, 2 GPS switched off, 4 no location permission.
 */
public class GPSUtils implements AMapLocationListener {

    private final Context context;
    private AMapLocationClient locationClient;
    private double lastlatitude;
    private double lastlongitude;

    public GPSUtils(Context context) {
        this.context = context.getApplicationContext();
        AMapLocationClient.updatePrivacyShow(this.context, true, true);
        AMapLocationClient.updatePrivacyAgree(this.context, true);
        locationClient = new AMapLocationClient(this.context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(false);
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    /** 开始定位 */
    public void start() {
        SpUtils.setInt(context, "GPSStatus", gpsStatus());
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /** 停止定位 */
    public void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /** 销毁定位客户端; start() does nothing afterwards. */
    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public double getLastlatitude() {
        return lastlatitude;
    }

    public double getLastlongitude() {
        return lastlongitude;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        lastlatitude = location.getLatitude();
        lastlongitude = location.getLongitude();
        SpUtils.setString(context, "gps_latitude", String.valueOf(lastlatitude));
        SpUtils.setString(context, "gps_longitude", String.valueOf(lastlongitude));
        SpUtils.setString(context, "gps_addrstr", location.getAddress());
        SpUtils.setString(context, "patch_state", location.getProvince());
        SpUtils.setString(context, "patch_city", location.getCity());
        SpUtils.setString(context, "patch_town", location.getDistrict());
        SpUtils.setString(context, "patch_street", location.getStreet());
    }

    /**
     * 定位是否开启: the GPS or the network location provider is switched on.
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private int gpsStatus() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return 4;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return 1;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return 2;
        }
        return 0;
    }
}
