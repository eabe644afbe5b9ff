/*
 * Shows stores on an AMap map. The stores arrive as a JSON array in the "arr" extra and are parsed
 * with Gson. Each store with usable coordinates gets a marker, and stores are split into two
 * counts by GPS state. A marker is also added for the last position saved in SpUtils. The camera
 * jumps to that saved position. Tapping a marker opens a custom bubble whose icon starts AMap's
 * driving route page to that store, and spoken navigation text is forwarded to AmapTTSController.
 * The activity passes its lifecycle on to MapView and pairs GPSUtils start and stop. The
 * location-source and location-listener methods are empty, and most navigation callbacks are empty
 * or return null.
 */
package com.example.xylogistics.wd;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.StoresListBean;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistiics.GPS.AmapTTSController;
import com.example.xylogistiics.GPS.GPSUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 地图可视化
 */
public class MapVisualizationActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.InfoWindowAdapter, INaviInfoCallback {

    private MapView mapView;
    private AMap aMap;
    //方位
    private ImageView dw;
    private Marker marker;
    private MarkerOptions markerOption;
    /**
     * Counts stores drawn with the icon_store_nav_tip icon (GPS state 1, 3, 4 or 5); yzx_number
     * counts those drawn with icon_store_nav_mark. Both start at zero and are only incremented.
     */
    private int wxz_number = 0;
    private int yzx_number = 0;
    /**
     * Scratch value reused for each store marker, the saved-position marker and the camera target.
     */
    private LatLng latlng;
    private List<StoresListBean.ResultEntity> mListData;
    //返回
    private LinearLayout img_back;

    private TextView tv_title, wxz, yxz;

    private AmapTTSController amapTTSController;//导航播报
    private GPSUtils gpsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mapvisualization);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Bundle bundle = getIntent().getExtras();
        // Requires extras: getString is called on the bundle without a null check.
        String arr = bundle.getString("arr");
        mListData = BaseApplication.mGson.fromJson(arr, new TypeToken<List<StoresListBean.ResultEntity>>() {
        }.getType());

        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap and the other lifecycle
        // calls are used.
        mapView.onCreate(savedInstanceState);
        gpsUtils = new GPSUtils(this);
        // Started here and stopped in onDestroy.
        gpsUtils.start();
        initui();
        initdate();
    }

    //初始化
    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        dw = (ImageView) findViewById(R.id.dw);
        wxz = (TextView) findViewById(R.id.wxz);
        yxz = (TextView) findViewById(R.id.yxz);
    }

    private void initdate() {
        tv_title.setText("地图可视化");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Privacy consent is recorded with the AMap SDK before the map is fetched. Markers are
        // added only inside this guard and only when the parsed list is non-null.
        if (aMap == null) {
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            aMap = mapView.getMap();
            if (mListData != null) {
                addMarkersToMap(mListData);
            }

        }

        //定位
        dw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePerspective();
            }
        });

        //声明AmapTTSController
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        // Initialised once here; onGetNavigationText and onStopSpeaking rely on this instance.
        amapTTSController.init();
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(List<StoresListBean.ResultEntity> arr) {

        // Example: stores with GPS states 1, 2 and 4 give two tip markers and one mark marker, so
        // the counts read 2 and 1. Each store has its own try. A bad coordinate skips only that
        // store, and since the increment follows addMarker, that store is not counted.
        for (int i = 0; i < arr.size(); i++) {
            try {
            if (arr.get(i).getGpsState() == 1 || arr.get(i).getGpsState() == 3 || arr.get(i).getGpsState() == 4 || arr.get(i).getGpsState() == 5) {
                // Coordinates are strings from the server; an empty or non-numeric value makes
                // parseDouble throw and that store is skipped.
                latlng = new LatLng(Double.parseDouble(arr.get(i).getShopLat()), Double.parseDouble(arr.get(i).getShopLng()));
                // Anchor 0.5, 0.5 centres the icon on the point. The title is the shop name and
                // the snippet is its address; getInfoWindow shows both, and navigation uses the
                // snippet as the destination name.
                MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_nav_tip)).anchor(0.5f, 0.5f).position(latlng).title(arr.get(i).getShopName()).snippet(arr.get(i).getShopAddress()).draggable(true);
                marker = aMap.addMarker(options);

                wxz_number++;
            } else {
                latlng = new LatLng(Double.parseDouble(arr.get(i).getShopLat()), Double.parseDouble(arr.get(i).getShopLng()));
                MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_nav_mark)).anchor(0.5f, 0.5f).position(latlng).title(arr.get(i).getShopName()).snippet(arr.get(i).getShopAddress()).draggable(true);
                marker = aMap.addMarker(options);

                yzx_number++;
            }
            } catch (NumberFormatException | NullPointerException e) {
                // 坐标无效的门店不添加标记
            }
        }
        //获取当前点位置
        if (SpUtils.getString(getApplication(), "gps_latitude", null) != null) {
            // The saved position is stored as strings under gps_latitude and gps_longitude, and
            // its marker takes its snippet from gps_addrstr.
            latlng = new LatLng(Double.parseDouble(SpUtils.getString(getApplication(), "gps_latitude", null)), Double.parseDouble(SpUtils.getString(getApplication(), "gps_longitude", null)));
            markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_nav_remark)).anchor(0.5f, 0.5f).position(latlng).title("当前位置").snippet(SpUtils.getString(getApplication(), "gps_addrstr", null)).draggable(true);
            marker = aMap.addMarker(markerOption);
        }

        // Written once after the loop, so an empty store list shows 0 and 0.
        wxz.setText(wxz_number + "");
        yxz.setText(yzx_number + "");

        //更新视角
        UpdatePerspective();

        //点击信息窗口
        AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker maker) {
                // Returning false leaves the click to the map's default handling as well as
                // opening the bubble.
                maker.showInfoWindow();
                return false;
            }
        };
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        // Makes getInfoWindow build the bubble for every marker.
        aMap.setInfoWindowAdapter(this);

    }

    /**
     * 更新视角
     */

    public void UpdatePerspective() {
        // 尚无保存的定位时不移动视角
        if (SpUtils.getString(getApplication(), "gps_latitude", null) == null
                || SpUtils.getString(getApplication(), "gps_longitude", null) == null) {
            return;
        }
        // Example: saved values "30.5" and "114.3" give a camera at that point with zoom 8, tilt
        // 30 and bearing 0.
        latlng = new LatLng(Double.parseDouble(SpUtils.getString(getApplication(), "gps_latitude", null)), Double.parseDouble(SpUtils.getString(getApplication(), "gps_longitude", null)));
        CameraPosition build = new CameraPosition(latlng, 8, 30, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(build);
        changeCamera(cameraUpdate);
    }


    /*
     * 设置地图指标变化
     */
    private void changeCamera(CameraUpdate update) {

        // moveCamera jumps straight to the position without animation.
        aMap.moveCamera(update);

    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * 自定义infowinfow窗口
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // A new bubble view is inflated on every call. getInfoContents returns null because this
        // method supplies the whole window.
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.map_bubble_back, null);
        TextView name = infoWindow.findViewById(R.id.inforwindow_text);
        TextView details = infoWindow.findViewById(R.id.inforwindow_snippet);
        ImageView dtdh = infoWindow.findViewById(R.id.dtdh);

        name.setText(marker.getTitle());
        details.setText(marker.getSnippet());
        dtdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                // Start and waypoints are null, so only the destination is given: the marker's
                // position, named by its snippet, for driving.
                AmapNaviParams params = new AmapNaviParams(null, null, new Poi(marker.getSnippet(), latLng, ""), AmapNaviType.DRIVER);
                params.setUseInnerVoice(true);
                // Passing this activity as the callback routes navigation events back here,
                // including the spoken text sent on to the TTS controller.
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, MapVisualizationActivity.this);
            }
        });
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the saved state on to MapView so it can restore itself in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            // Null-checked here; gpsUtils is stopped after the map is destroyed.
            mapView.onDestroy();
        }
        if (gpsUtils != null)
            gpsUtils.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keeps MapView in step with the activity; onPause below does the same for pausing.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    /**
     * @param type 开始导航回调
     */
    @Override
    public void onStartNavi(int type) {

    }

    /**
     * 当前位置回调
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onGetNavigationText(String s) {
        // Hands each navigation sentence to the TTS controller initialised in initdate.
        amapTTSController.onGetNavigationText(s);
    }

    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onStopSpeaking() {
        // Stops the TTS controller when navigation asks speech to stop.
        amapTTSController.stopSpeaking();
    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }
}
