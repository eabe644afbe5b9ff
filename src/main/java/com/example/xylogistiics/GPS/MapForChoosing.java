/*
 * The screen works in three steps over shared fields: onCreate builds the map and a one-shot AMap
 * location client, onLocationChanged stores the fix in chosen and time and draws it, and confirm
 * turns those fields into the result intent. The MapView gets every lifecycle call the activity
 * gets (create, resume, pause, save state, destroy), and onDestroy also releases the location
 * client. Nothing is sent back until 确定 is tapped.
 */
package com.example.xylogistiics.GPS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 地图选点: shows the current position from the AMap location client on the map with its
 * address, and 确定 hands it back with result code 5 (which StoresDetailsActivity and
 * CreateClientInfoActivity wait for): latitude, longitude (double), patch_state, patch_city,
 * patch_town, patch_street (province, city, district, street), patch_address (the rest of the
 * address) and time (yyyy-MM-dd HH:mm:ss of the fix). Before a fix only time is returned, which
 * the callers report as no GPS. Back returns nothing.
 */
public class MapForChoosing extends BaseActivity implements AMapLocationListener {

    /**
     * Passed to setResult in place of RESULT_OK, so callers must compare against 5 rather than
     * RESULT_OK.
     */
    private static final int RESULT_ADDRESS = 5;

    private LinearLayout img_back;
    private TextView tv_title;
    private MapView mapView;
    private AMap aMap;
    private TextView hqwz;
    private TextView jwd;
    private Button hqwzan;

    private AMapLocationClient locationClient;
    /**
     * Stays null until the first fix with error code 0; confirm uses null to choose the time-only
     * result.
     */
    private AMapLocation chosen;
    /**
     * Set when the fix arrives, not when 确定 is tapped, so the returned time is the moment of the
     * fix.
     */
    private String time;
    /**
     * Kept so that a later fix replaces the old marker instead of adding a second one.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mapforchoosing);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        mapView = findViewById(R.id.map);
        hqwz = findViewById(R.id.hqwz);
        jwd = findViewById(R.id.jwd);
        hqwzan = findViewById(R.id.hqwzan);

        // The MapView must get onCreate with the saved state before getMap is called on it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        tv_title.setText("选择位置");
        hqwz.setText("正在定位...");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hqwzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Privacy consent is declared before the client is built, in the same order GPSUtils uses.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Only a single fix is requested, so onLocationChanged normally runs once; the marker
        // removal below covers a repeat.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix is ignored, so chosen, the "正在定位..." text and any earlier marker all stay
        // as they were.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        chosen = location;
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker != null) {
            marker.remove();
        }
        marker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker))
                .position(latLng)
                .title("当前位置")
                .snippet(location.getAddress()));
        // Centres the camera on the fix at zoom 17, with tilt 0 and bearing 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));

        hqwz.setText(location.getAddress());
        jwd.setText("经度：" + location.getLongitude() + "  纬度：" + location.getLatitude());
    }

    /** 确定: return the chosen point and its address parts. */
    private void confirm() {
        Intent data = new Intent();
        if (chosen != null) {
            data.putExtra("latitude", chosen.getLatitude());
            data.putExtra("longitude", chosen.getLongitude());
            data.putExtra("patch_state", chosen.getProvince());
            data.putExtra("patch_city", chosen.getCity());
            data.putExtra("patch_town", chosen.getDistrict());
            data.putExtra("patch_street", chosen.getStreet());
            // patch_address carries only the street number, since province, city, district and
            // street already have their own keys.
            data.putExtra("patch_address", chosen.getStreetNum());
            data.putExtra("time", time);
        } else {
            // With no fix, the time is taken at the tap instead.
            data.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        setResult(RESULT_ADDRESS, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Null only if onCreate failed before building the client.
            locationClient.onDestroy();
        }
        mapView.onDestroy();
    }
}
