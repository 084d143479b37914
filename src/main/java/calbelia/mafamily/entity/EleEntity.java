/*
 * Carries one record as plain strings, including its coordinates, its radius and its enabled flag,
 * so any numeric or boolean use means the caller must parse them. It is Serializable and exposes
 * its fixed serialVersionUID through a static getter. toString shows uid, the coordinates, radius,
 * enabled and desc, and leaves out id, cid and fid.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;

/**地图围栏的实体对象**/
public class EleEntity implements Serializable {

	
	/**
	 * Keeping this value fixed lets instances serialized earlier still deserialize; changing it
	 * makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 381695978537527576L;
	/** 围栏ID **/
	private String id;
    private String cid;
	/**这个围栏，是属于哪个家庭**/
	private String fid;
	/**创建这围栏，这个用户的UID**/
	private String uid;
	/**电子围栏中心点经度**/
	private String longitude;
	/**电子围栏中心点纬度**/
	private String latitude;
	/**半径大小**/
	private String radius;
	/**是否开启**/
	private String enabled;
	/**地址描述**/
	private String desc;
	
	public EleEntity() {
		super();
	}
	public EleEntity(String id) {
        super();
        this.id = id;
    }
    /**
     * The parameters come as id, cid, uid, fid, while the fields are declared in the order cid,
     * fid, uid. All of them are Strings, so a swapped argument compiles without complaint.
     */
    public EleEntity(String id, String cid, String uid, String fid,
            String longitude, String latitude, String radius, String enabled,
            String desc) {
        super();
        this.id = id;
        this.cid = cid;
        this.uid = uid;
        this.fid = fid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.enabled = enabled;
        this.desc = desc;
    }
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getCid() {
        return cid;
    }
    public String getDesc() {
        return desc;
    }
    public String getFid() {
        return fid;
    }
    public String getId() {
        return id;
    }
    public String getLatitude() {
        return latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public String getRadius() {
        return radius;
    }
    public String getUid() {
        return uid;
    }
    /**
     * Returns the stored String, not a boolean, so the caller must interpret the text, for example
     * by comparing it with an expected value.
     */
    public String isEnabled() {
        return enabled;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public void setRadius(String radius) {
        this.radius = radius;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "{uid:'" + uid + "', longitude:'" + longitude + "', latitude:'"
                + latitude + "', radius:'" + radius + "', enabled:'" + enabled
                + "', desc:'" + desc + "'}";
    }
	
	
}
