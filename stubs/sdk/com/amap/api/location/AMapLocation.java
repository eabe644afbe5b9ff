package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocation (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). One fix made by the stand-in AMapLocationClient:
 * position, full address and the address split into province, city, district, street and the
 * rest (house number and so on). The error code is always 0 (success).
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final String address;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNum;

    AMapLocation(double latitude, double longitude, String address, String province, String city,
                 String district, String street, String streetNum) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
    }

    public int getErrorCode() {
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
