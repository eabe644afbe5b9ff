/*
 * Shows one store's details (name, phone, image, delivery info and review status) fetched from the
 * server by shopId, and marks the store and the device's cached GPS position on an embedded AMap
 * map. onCreate binds views in initui, then initdate wires the calibration button and starts the
 * first UStoresDetails load, then initEvent attaches click handlers. Calibration runs in a loop:
 * the button opens MapForChoosing for a result, onActivityResult stores the picked coordinates and
 * address parts, Confirmthatthecalibration posts them, and a success reloads the details. gpsState
 * and startAddress are set while loading and read later by getInfoWindow when it draws marker
 * bubbles. A LoadStoreImageEvent on EventBus triggers a silent reload; registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package com.example.xylogistics.ywy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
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
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.LoadStoreImageEvent;
import com.example.xylogistics.bean.MapCheckEvent;
import com.example.xylogistics.bean.StoresDetailsBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.views.CircleImageView;
import com.example.xylogistiics.GPS.AmapTTSController;
import com.example.xylogistiics.GPS.GPSUtils;
import com.example.xylogistiics.GPS.MapForChoosing;
import com.example.xylogstics.dan.StoreImageSettingActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the listener interfaces implemented here have empty bodies; the active ones are the info
 * window adapter (getInfoWindow), onMarkerClick, and this activity passed as the navigation page
 * callback.
 */
public class StoresDetailsActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, View.OnClickListener, AMap.InfoWindowAdapter, INaviInfoCallback, AMap.OnMarkerClickListener {

    private Context context;
    private LinearLayout img_back;
    private TextView tv_title;
    private CircleImageView iv_store;
    private TextView tv_store_name;
    private TextView tv_phone;
    private ImageView iv_status;
    private TextView tv_path;
    private ScrollView scrollView;
    private MapView mapView;
    private AMap aMap;
    private LatLng latlng;
    private MarkerOptions markerOption;
    private Marker marker;
    private Marker oldMarker;
    private GPSUtils gpsUtils;
    private Context mContext;
    private Timer timer;
    private TextView tv_submit;
    /**
     * onActivityResult uses this value twice: as the request code, and as the result code the
     * picker must return before its data is read.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 0x05;
    private AmapTTSController amapTTSController;
    private Get2Api server;
    /**
     * Set only from the picker result in onActivityResult, then joined as "longitude,latitude"
     * when the correction is submitted.
     */
    private double latitude, longitude;
    /**
     * Stays null until a load succeeds, so tapping the phone number before then only shows the
     * no-phone toast.
     */
    private String shopTel;
    /**
     * Read from the "shopId" extra in onCreate; every server request and the image settings screen
     * depend on it.
     */
    private String shopId;
    /**
     * Filled from the loaded details; tapping the image opens the settings screen only when it is
     * non-empty.
     */
    private String shopIcon;
    /**
     * UStoresDetails maps values 1 to 5 to status icons, and getInfoWindow shows its tip label
     * only for 3 and 4.
     */
    private  int gpsState = 1;//门店审核状态

    View infoWindow = null;

    /**
     * Becomes true only when the picker is launched with location permission granted, and
     * Confirmthatthecalibration refuses to submit until then.
     */
    private boolean isGPS = false;


    /**
     * The address parts sent with a correction. Each successful load refills them from
     * SharedPreferences, and a picker result then overwrites them. Because they start empty, the
     * patch_state check blocks submission until one of those sources has filled it.
     */
    private String patch_state="";
    private String patch_city="";
    private String patch_town="";
    private String patch_street="";
    private String patch_address="";

    /**
     * 门店标记的地址
     */
    private String startAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = StoresDetailsActivity.this;
        addActivity(this);
        setContentView(R.layout.activity_storesdetails);
//      设置状态栏颜色
        setStatusBarColor(this,getResources().getColor(R.color.bg_driver_title_bg));
        Bundle bundle = getIntent().getExtras();
        // Every request in this class uses shopId, so the launching Intent must supply it as a
        // string extra.
        shopId = bundle.getString("shopId");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before its map is used; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the other lifecycle calls.
        mapView.onCreate(savedInstanceState);
        gpsUtils = new GPSUtils(this);
        // GPS updates run from here until the first successful load stops them, or until onDestroy
        // if no load ever succeeds.
        gpsUtils.start();
        mContext=this;
        // initui must run first because initdate writes into the views it binds and starts the
        // first network load.
        initui();
        initdate();
        initEvent();
        //注册
        EventBus.getDefault().register(this);
    }

    private void initEvent() {
        tv_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shopTel)) {
                    // Dials directly with ACTION_CALL. Without CALL_PHONE permission the handler
                    // returns without calling and without any message.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopTel));
                    // 权限检查
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_store.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current image URL and shopId go to StoreImageSettingActivity; without an
                // image URL only a toast is shown.
                if (!TextUtils.isEmpty(shopIcon)) {
                    Intent intent = new Intent(mContext, StoreImageSettingActivity.class);
                    intent.putExtra("imageStr", shopIcon);
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only fine location is checked, both before opening the picker and in
     * get_location_permission.
     */
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    public void get_location_permission() {
        // Requests only the permissions still missing, so nothing happens when everything is
        // granted.
        ArrayList<String> applyPermission = getApplyPermission(LOCATION_PERMISSION);
        if (applyPermission.size() != 0) {
            initPermission(applyPermission);
        }
    }

    public void initui() {
        tv_submit = findViewById(R.id.tv_submit);
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        iv_store = findViewById(R.id.iv_store);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_status = findViewById(R.id.iv_status);
        tv_path = findViewById(R.id.tv_path);
        scrollView = findViewById(R.id.scrollView);


        // The speech controller is a shared instance from getInstance; it is initialised here and
        // destroyed in onDestroy.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
    }

    public void initdate() {
        tv_title.setText("门店详情");
        tv_submit.setText("位置校准");
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //位置校准
        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means every permission is granted (below API 23 it is always
                // empty). Otherwise the permission is requested and the user must tap again once
                // it is granted, because the picker is not opened automatically.
                ArrayList<String> applyPermission = getApplyPermission(LOCATION_PERMISSION);

                if (applyPermission.size() == 0) {
                    // Setting this before the picker opens is what lets Confirmthatthecalibration
                    // proceed when the result comes back.
                    isGPS = true;
                    Intent intent = new Intent(getApplication(), MapForChoosing.class);
                    startActivityForResult(intent,REQUEST_SELECT_ADDRESS_CODE);
                } else {
                    initPermission(applyPermission);
                }
            }
        });

        // The first load shows the loading dialog; event-driven reloads pass false instead.
        UStoresDetails(true);

    }

    /**
     * 确定校准
     */
    public void Confirmthatthecalibration() {

        // Three guards run in order: the picker was launched, a cached "gps_longitude" exists in
        // preferences, and patch_state is non-empty. Each failure shows a toast and returns before
        // any request.
        if (!isGPS){
            Toast.makeText(getApplication(),"请获取门店位置!",Toast.LENGTH_SHORT).show();
            return;
        }

        String gps_jingdu = SpUtils.getString(getApplication(), "gps_longitude", null);

        if(TextUtils.isEmpty(gps_jingdu)){
            Toast.makeText(getApplication(),"未获取到门店位置!",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(patch_state)) {
            Toast.makeText(getApplication(),"未获取到门店位置!",Toast.LENGTH_SHORT).show();
            return;
        }
        String coordinate;
        // Longitude comes first, so longitude 113.26 and latitude 23.13 become "113.26,23.13".
        // UStoresDetails parses newApplyGPS in the same order: split[0] is the longitude and
        // split[1] the latitude.
        coordinate = longitude + "," + latitude;

        // Both callbacks below dismiss this dialog, whether the request succeeds or fails.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
//        获取提交数据
        Map<String, String> map = server.put_shop_correct(shopId, coordinate, patch_state, patch_city, patch_town, patch_street, patch_address);
//        返回提交信息
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUT_SHOP_CORRECT, "put_shop_correct", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                // A null response skips parsing but still reaches the dismiss call.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // Code "0" means the correction was accepted: a MapCheckEvent is broadcast
                        // and the details are reloaded to show the new review state and markers.
                        // Any other code shows the server's "error" text in a dialog.
                        if (code.equals("0")) {
                            EventBus.getDefault().post(new MapCheckEvent(0, "校验成功"));
                            showToast("校验成功，等待后台审核");
                            UStoresDetails(true);
                        }else {
                            String error=jsonObject.getString("error");
                            showDialog(error,true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据解析失败");
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the store's correction info and fills the header views, the status icon and the map.
     * showDaLog chooses whether a loading dialog appears during the request.
     */
    public void UStoresDetails(boolean showDaLog) {
        if (showDaLog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = server.get_shop_correct_info(shopId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_SHOP_CORRECT_INFO_V2, "get_shop_correct_info", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Parsing runs inside the try, so malformed JSON or unparsable coordinates
                        // end in the catch and the dialog is still dismissed.
                        StoresDetailsBean storesDetailsBean = BaseApplication.mGson.fromJson(result, StoresDetailsBean.class);
                        if (storesDetailsBean.getCode() == 0) {
                            StoresDetailsBean.ResultBean resultBean = storesDetailsBean.getResult();
                            tv_path.setText(resultBean.getDeliveryInfo());
                            tv_store_name.setText(resultBean.getShopName());
                            shopTel = resultBean.getShopTel();
                            tv_phone.setText(resultBean.getShopTel());
                            GlideUtils.loadImageRound(context, resultBean.getShopIcon(), R.drawable.mdzwt, iv_store);
                            shopIcon = resultBean.getShopIcon();

                            // States 1 and 4 share the checking icon, 2 shows passed, 3 unchecked
                            // and 5 recheck. Any other value leaves the previous icon in place.
                            gpsState = resultBean.getGpsState();
                            if (gpsState == 1) {
                                iv_status.setBackgroundResource(R.drawable.icon_store_checking);
                            } else if (gpsState == 2) {
                                iv_status.setBackgroundResource(R.drawable.icon_store_pass_check);
                            } else if (gpsState == 3) {
                                iv_status.setBackgroundResource(R.drawable.icon_store_uncheck);
                            } else if (gpsState == 4) {
                                iv_status.setBackgroundResource(R.drawable.icon_store_checking);
                            } else if (gpsState == 5) {
                                iv_status.setBackgroundResource(R.drawable.icon_store_recheck);
                            }

                            // aMap is null only before the first successful load, so the store
                            // marker and touch listener are added once. Later reloads refresh only
                            // the second marker below.
                            if (aMap == null) {
                                aMap = mapView.getMap();
                                double shopLat = Double.parseDouble(resultBean.getShopLat());
                                double shopLng = Double.parseDouble(resultBean.getShopLng());

                                String shopAddress = resultBean.getShopAddress();

                                // When an old address exists, the main marker shows it and
                                // addMarkersToMap stores it in startAddress. getInfoWindow
                                // compares against that to label the pre-calibration marker.
                                if (!TextUtils.isEmpty(resultBean.getOldAddress())) {
                                    shopAddress = resultBean.getOldAddress();
                                }
                                addMarkersToMap(resultBean.getShopName(), shopAddress, shopLat, shopLng);
                                // While a finger is on the map, the ScrollView is told not to
                                // intercept touches so drags pan the map. ACTION_UP gives
                                // scrolling back to the page.
                                aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                                    @Override
                                    public void onTouch(MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            scrollView.requestDisallowInterceptTouchEvent(false);
                                        } else {
                                            scrollView.requestDisallowInterceptTouchEvent(true);
                                        }
                                    }
                                });
                            }

                            // A second marker for the newly applied position appears only when an
                            // old address exists and newApplyGPS has the "lng,lat" form. For
                            // "113.30,23.12" the marker goes to latitude 23.12, longitude 113.30.
                            if (aMap != null && !TextUtils.isEmpty(resultBean.getOldAddress())) {
                                String newApplyGPS = resultBean.getNewApplyGPS();

                                if (!TextUtils.isEmpty(newApplyGPS) && newApplyGPS.contains(",")) {
                                    String[] split = newApplyGPS.split(",");
                                    // Removing the previous marker first keeps repeated reloads
                                    // from stacking copies at the applied position.
                                    if (oldMarker != null) {
                                        oldMarker.remove();
                                    }
                                    // addOldMarkersToMap moves the camera last, so the view ends
                                    // centred on the applied position rather than on the store.
                                    oldMarker = addOldMarkersToMap(resultBean.getShopName(), resultBean.getShopAddress(), Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                                }
                            }

                            // Resets the submitted address parts from the values cached in
                            // preferences; the street-level address comes from the "gps_addrstr"
                            // key.
                            patch_state=SpUtils.getString(getApplication(),"patch_state","");
                            patch_city=SpUtils.getString(getApplication(),"patch_city","");
                            patch_town=SpUtils.getString(getApplication(),"patch_town","");
                            patch_street=SpUtils.getString(getApplication(),"patch_street","");
                            patch_address=SpUtils.getString(getApplication(),"gps_addrstr","");

                            // GPS updates stop once details have loaded, and clearing the
                            // reference makes onDestroy skip its own stop call.
                            gpsUtils.stop();
                            gpsUtils = null;

                        } else {
                            showToast(storesDetailsBean.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on success, server error and parse exception alike, because every
                // exception is caught above.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gpsUtils is null here when a load succeeded, so it is stopped only if no load finished.
        if (gpsUtils != null)
            gpsUtils.stop();
        amapTTSController.destroy();
        if (timer != null)
            timer.cancel();
        if (mapView != null)
            mapView.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose result code equals REQUEST_SELECT_ADDRESS_CODE are read; a cancelled
        // picker or RESULT_OK is ignored.
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE) {
            if (resultCode == REQUEST_SELECT_ADDRESS_CODE) {
                // A missing coordinate extra becomes 0.0.
                latitude = data.getDoubleExtra("latitude", 0.0);
                longitude = data.getDoubleExtra("longitude", 0.0);


                patch_state=data.getStringExtra("patch_state");
                patch_city=data.getStringExtra("patch_city");
                patch_town=data.getStringExtra("patch_town");
                patch_street=data.getStringExtra("patch_street");
                patch_address=data.getStringExtra("patch_address");

                data.getStringExtra("time");

                // A null province part is taken to mean the picker had no location fix, so nothing
                // is submitted.
                if (patch_state == null){
                    Toast.makeText(getApplication(),"手机GPS无法获取经纬度~!",Toast.LENGTH_LONG).show();
                    return;
                }

                String  gpsaddrstr= "";

                if (!patch_state.toString().contains("null")){

                    gpsaddrstr = gpsaddrstr + patch_state;
                }
                if (!patch_city.toString().contains("null")){

                    gpsaddrstr = gpsaddrstr + patch_city;
                }
                if (!patch_town.toString().contains("null")){

                    gpsaddrstr = gpsaddrstr + patch_town;
                }
                if (!patch_street.toString().contains("null")){

                    gpsaddrstr = gpsaddrstr + patch_street;
                }
                if (!patch_address.toString().contains("null")){

                    gpsaddrstr = gpsaddrstr + patch_address;
                }

                if (gpsaddrstr.toString().contains("null")){
                }
                // Submits straight away; the isGPS flag set when the picker opened lets the first
                // guard pass.
                Confirmthatthecalibration();
            }
        }
        // super runs for every request code, including the picker's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 在地图上添加marker
     */
    private Marker addMarkersToMap(String shopName, String shopAddress, double lat, double lng) {
        // Routing bubbles through this activity makes getInfoWindow build every marker's info
        // window.
        aMap.setInfoWindowAdapter(this);
        // The device marker is added only when both cached coordinates exist. It is titled "当前位置",
        // which getInfoWindow checks to hide the status tip.
        String gpsLat = SpUtils.getString(getApplication(), "gps_latitude", "");
        String gpsLon = SpUtils.getString(getApplication(), "gps_longitude", "");
        if (!TextUtils.isEmpty(gpsLat) && !TextUtils.isEmpty(gpsLon)) {
            double v = Double.parseDouble(gpsLat);
            double v1 = Double.parseDouble(gpsLon);
            latlng = new LatLng(v, v1);

            markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker))
                    .anchor(0.5f, 0.5f)
                    .position(latlng)
                    .title("当前位置")
                    .snippet(SpUtils.getString(getApplication(), "gps_addrstr", null))
                    .setFlat(true)
                    .draggable(true);
            aMap.addMarker(markerOption);
        }

        // Camera settings: zoom 12, tilt 30 degrees, bearing 0, centred on the store, after any
        // device marker has been placed.
        latlng = new LatLng(lat, lng);
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 12, 30, 0)));

        // getInfoWindow compares each marker's snippet with this value to decide which marker gets
        // the "校准前" label.
        startAddress = shopAddress;
        // A z-index of 100001 draws the store marker above markers that keep the default z-index,
        // such as the device marker.
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_nav_remark))
                .anchor(0.5f, 0.5f)
                .position(latlng)
                .title(shopName)
                .snippet(shopAddress)
                .visible(true)
                .setFlat(true)
                .infoWindowEnable(true)
                .zIndex(100001)
                .draggable(true);
        Marker aMarker = aMap.addMarker(markerOption);
        // Opens the store's bubble right away instead of waiting for a tap.
        aMarker.showInfoWindow();
        return aMarker;
    }

    /**
     * Builds the same store-style marker as addMarkersToMap, but leaves startAddress unchanged and
     * centres the camera on this position. The returned marker is kept in oldMarker so the next
     * reload can remove it.
     */
    private Marker addOldMarkersToMap(String shopName, String shopAddress, double lat, double lng) {
        aMap.setInfoWindowAdapter(this);
        latlng = new LatLng(lat, lng);
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 12, 30, 0)));
         markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_nav_remark))
                .anchor(0.5f, 0.5f)
                .position(latlng)
                .title(shopName)
                .snippet(shopAddress)
                .visible(true)
                .setFlat(true)
                .infoWindowEnable(true)
                .zIndex(100001)
                .draggable(true);
        Marker aMarker = aMap.addMarker(markerOption);
        aMarker.showInfoWindow();
        return aMarker;
    }

    /**
     * 地图位置移动
     *
     * @param update
     */
    private void changeCamera(CameraUpdate update) {
        // Jumps without animation.
        aMap.moveCamera(update);
    }

    /**
     * The location-source callbacks are empty. The device position shown on the map comes only
     * from the gps_latitude and gps_longitude preferences read in addMarkersToMap.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }



    @Override
    public void deactivate() {

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here is harmless because getInfoWindow already returns a complete view,
        // which becomes the whole bubble.
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // Inflates a fresh view on each call, so the text and tip reflect gpsState and
        // startAddress at the moment the bubble is drawn.
        View infowindow = LayoutInflater.from(this).inflate(R.layout.map_bubble_back, null);
        TextView infowindow_text = (TextView) infowindow.findViewById(R.id.inforwindow_text);
        TextView infowindow_snippet = (TextView) infowindow.findViewById(R.id.inforwindow_snippet);
        ImageView dtdh = (ImageView) infowindow.findViewById(R.id.dtdh);
        TextView tv_checking_tip = infowindow.findViewById(R.id.tv_checking_tip);


        infowindow_text.setText(marker.getTitle());
        if ("当前位置".equals(marker.getTitle())) {
            tv_checking_tip.setVisibility(View.GONE);
        } else {
            // For store markers the tip appears only in states 3 and 4. In state 3 every store
            // marker gets the "校准前" label. In state 4 only the marker whose snippet equals
            // startAddress gets that label; the other marker shows the tip with the layout's own
            // text.
            if (gpsState == 3 || gpsState == 4) {
                tv_checking_tip.setVisibility(View.VISIBLE);
                if (gpsState == 3) {
                    tv_checking_tip.setText("校准前");
                    tv_checking_tip.setBackgroundResource(R.drawable.bg_round_blue_3);
                }
                if (startAddress.equals(marker.getSnippet())) {
                    tv_checking_tip.setText("校准前");
                    tv_checking_tip.setBackgroundResource(R.drawable.bg_round_blue_3);
                }
            } else {
                tv_checking_tip.setVisibility(View.GONE);
            }
        }
        infowindow_snippet.setText(marker.getSnippet());
        dtdh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The navigation button plans a driving route to this marker's position with
                // built-in voice. This activity is the callback, and its navigation callbacks are
                // empty.
                LatLng latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                AmapNaviParams params = new AmapNaviParams(null, null,
                        new Poi(marker.getTitle(), latLng, ""), AmapNaviType.DRIVER);
                params.setUseInnerVoice(true);
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, StoresDetailsActivity.this);
            }
        });
        return infowindow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty because each view has its own listener, set in initEvent and initdate.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle only through these forwarded calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {
        //播报回调
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the map's default click handling in place after the bubble is
        // shown.
        return false;
    }

    /**
     * 检测权限
     */
    public ArrayList<String> getApplyPermission(String[] PERMISSIONS_STORAGE) {
        // Returns the permissions that are not yet granted. Below API 23, or for a null array, the
        // list is empty, which callers read as all granted.
        ArrayList<String> mPermissionList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PERMISSIONS_STORAGE != null) {
                for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                    if (ContextCompat.checkSelfPermission(this,
                            PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(PERMISSIONS_STORAGE[i]);
                    }
                }
            }
        }
        return mPermissionList;
    }


    private void initPermission(ArrayList<String> mPermissionList) {
        String[] permissions = new String[mPermissionList.size()];
        if (!mPermissionList.isEmpty()) {
            // Request code 123 is the one onRequestPermissionsResult matches; an empty list sends
            // no request.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(permissions), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Only the first result is checked. A denial shows a toast; a grant starts
                // nothing, so the original action has to be repeated.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("未开启权限");
                }
                break;
        }
    }

    /**
     * The remaining navigation callbacks are empty, so route, arrival and mode changes have no
     * effect on this screen.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public View getCustomNaviBottomView() {
        // Returning null for these custom views keeps the navigation page's default layout.
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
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
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    /**
     * 更新门店信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStoreImageEvent(LoadStoreImageEvent event) {
        // Reloads without a loading dialog. MAIN thread delivery lets the callback update views
        // directly.
        UStoresDetails(false);
    }
}
