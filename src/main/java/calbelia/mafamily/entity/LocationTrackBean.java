/*
 * Holds one tracked position: fid, uid, longitude, latitude, a datetime string and a location
 * type. The single constructor needs all six values. Unlike LocationEntity, it carries no address
 * and is not Serializable.
 */
package calbelia.mafamily.entity;

/** 位置追踪的实体类对象 **/
public class LocationTrackBean {

    private String fid; // 家庭ID
    private String uid; // 用户UID
    private double longitude; // 经度
    private double latitude; // 纬度
    private String datetime; // 发布定位数据记录的时间
    private String locationType; // 定位数据的类型

    /**
     * Here fid comes before uid, while LocationEntity takes uid first. Both are Strings, and the
     * coordinates are both doubles with longitude first, so a swap in either pair compiles
     * silently.
     */
    public LocationTrackBean(String fid, String uid, double longitude,
            double latitude, String datetime, String locationType) {
        super();
        this.fid = fid;
        this.uid = uid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.datetime = datetime;
        this.locationType = locationType;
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

    public String getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getUid() {
        return uid;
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

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
