package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AMap's AMapLocationClient (com.amap.api:navi-3dmap needs native libraries and
 * AMap's servers; it does not run under Robolectric). It plays the device: the position comes
 * from the system property "xylogistics.location" as "latitude,longitude[,address]" (read at
 * every fix, so a run can move the driver), or a fixed point in Hangzhou when it is unset or
 * unreadable. startLocation delivers a fix to the listener on the main thread at once and, unless
 * the option asks for a single fix, again every interval until stopLocation. Province, city,
 * district and street are cut out of the address by their suffixes (省/市/区/县/路/街…); an
 * address without them leaves those parts empty, and no address gives an empty one.
 */
public class AMapLocationClient {

    private static final String PROPERTY = "xylogistics.location";
    private static final String DEFAULT_LOCATION = "30.279660,120.130710,浙江省杭州市西湖区文三路90号";
    private static final Pattern ADDRESS_PARTS = Pattern.compile(
            "^(.+?(?:省|自治区|特别行政区))?(.+?(?:自治州|市|盟|地区))?(.+?(?:区|县|旗|市))?"
                    + "(.+?(?:街道|大道|路|街|巷|镇|乡))?(.*)$");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentFix() {
        AMapLocation fix = parse(System.getProperty(PROPERTY));
        return fix != null ? fix : parse(DEFAULT_LOCATION);
    }

    private static AMapLocation parse(String setting) {
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",", 3);
        if (parts.length < 2) {
            return null;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        String address = parts.length > 2 ? parts[2].trim() : "";
        Matcher m = ADDRESS_PARTS.matcher(address);
        m.matches();
        String province = nonNull(m.group(1));
        String city = nonNull(m.group(2));
        // A municipality (北京市, 上海市 …) is its own province.
        if (province.isEmpty()) {
            province = city;
        }
        return new AMapLocation(latitude, longitude, address, province, city,
                nonNull(m.group(3)), nonNull(m.group(4)), nonNull(m.group(5)));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
