/*
 * Describes one app's record: its name and package, a start time and an end time, several String
 * identifiers and a date, optional version data and an icon. The seven-argument constructor fills
 * the identity and timing fields and leaves differs, the version fields and the icon to their
 * setters. toString shows only the name, the package and the two times, and formats the times
 * through TimeUtils.getDateTimeStr.
 */
package calbelia.mafamily.entity;

import android.graphics.drawable.Drawable;

import com.melvador.java.utils.TimeUtils;

public class AppInfo {

	/**
	 * Name and package start as empty strings rather than null, so even the no-argument
	 * constructor gives an object whose name and package can be read without a null check.
	 */
	private String appName ="";
	/**此app的PackageName **/
	private String packageName ="";
	  /**应用开始的时间  **/
    private  long startTime ;
    /**应用结束的时间 **/
    private  long endTime ;
    /**
     * This value is set only through setDiffers; nothing here computes it from startTime and
     * endTime, so it stays 0 until a caller supplies it.
     */
    private long  differs;
    private String uid;
    /**这个app的版本号**/
    private int versionCode = 0;
    private String versionName = "";
    private String fid;
    private String date;
    /**
     * The icon stays null unless setAppIcon is called, so code that draws it must handle the null
     * case.
     */
    private Drawable appIcon = null;


    public AppInfo() {
    }

    public AppInfo(String appName, String packageName, long startTime,
            long endTime, String uid, String fid, String date) {
        super();
        this.appName = appName;
        this.packageName = packageName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.uid = uid;
        this.fid = fid;
        this.date = date;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getDate() {
        return date;
    }

    public long getDiffers() {
        return differs;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFid() {
        return fid;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUid() {
        return uid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiffers(long differs) {
        this.differs = differs;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "{appName:'" + appName + "', packageName:'" + packageName
                + "', startTime:'" + TimeUtils.getDateTimeStr(startTime)
                + "', endTime:'" + TimeUtils.getDateTimeStr(endTime) + "'}";
    }

	
}
