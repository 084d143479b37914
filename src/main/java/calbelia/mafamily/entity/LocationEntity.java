/*
 * Stores one position report: uid, fid, longitude and latitude as doubles, a datetime string, an
 * address string and a location type. The only constructor needs all seven values, and each field
 * also has a setter. It is Serializable with a fixed serialVersionUID.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;

public class LocationEntity implements Serializable {

    private static final long serialVersionUID = 6704441118206340069L;

    private String addrStr;
    /**
     * Kept as text; nothing here parses or checks the value.
     */
    private String datetime;
    private String fid;
    private double latitude;

    private String loctype;
    private double longitude;
    private String uid; // 发布这个定位数据的用户UID

    /**
     * Longitude comes before latitude. Both are doubles, so passing them swapped compiles and
     * silently stores the wrong position.
     */
    public LocationEntity(String uid, String fid, double longitude,
            double latitude, String datetime, String addrStr, String loctype) {
        super();
        this.uid = uid;
        this.fid = fid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.datetime = datetime;
        this.addrStr = addrStr;
        this.loctype = loctype;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getFid() {
        return fid;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocType() {
        return loctype;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getUid() {
        return uid;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocType(String loctype) {
        this.loctype = loctype;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
