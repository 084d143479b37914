/*
 * Serializable holder for one user's profile, filled through either constructor or the setters and
 * read back through getters. Fields start at defaults (uid and fid "0", role -1, empty strings, a
 * preset lock password), and each constructor overwrites only the fields it takes. The two lists
 * start null and no constructor touches them, so only their setters fill them. toString writes a
 * brace-wrapped summary of the scalar profile fields.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoEntity implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -1215504007516738118L;
	private String uid = "0";
	private String fid = "0";
	private String nickname = "";
	private String icon = "";
	private String birthday = "";
	private String gender = "";
	private int role = -1;
	private String scLockPwd = "123456";
	private String telephone = "";
	private int eCallNum;
	private int weekNum;
	private int durationTime;
	private boolean scLockState;
	private List<ECall> eCalls;
	private List<WeekPlanBean> WeekPlans;


	/**
	 * Sets identity and contact fields only; icon, birthday, gender, lock password, counters and
	 * lock state keep their field defaults.
	 */
	public UserInfoEntity(String uid, String fid, String nickname, int role, String telephone) {
		super();
		this.uid = uid;
		this.fid = fid;
		this.nickname = nickname;
		this.role = role;
		this.telephone = telephone;
	}

	/**
	 * Sets every scalar field; both lists stay null.
	 */
	public UserInfoEntity(String uid, String fid, String nickname,
						  String icon, String birthday, String gender, int role,
						  String scLockPwd, String telephone, int eCallNum,
						  int weekNum, boolean scLockState, int durationTime) {
		super();
		this.uid = uid;
		this.fid = fid;
		this.nickname = nickname;
		this.icon = icon;
		this.birthday = birthday;
		this.gender = gender;
		this.role = role;
		this.scLockPwd = scLockPwd;
		this.telephone = telephone;
		this.eCallNum = eCallNum;
		this.weekNum = weekNum;
		this.scLockState = scLockState;
		this.durationTime = durationTime;
	}

	public UserInfoEntity() {
	}
	/**
	 * Returns an instance holding only the field defaults, e.g. uid "0", fid "0" and role -1.
	 */
	public static UserInfoEntity getVisitorInfo() {
		UserInfoEntity mUserInfoEntity = new UserInfoEntity();
		return mUserInfoEntity;
	}
	public String getBirthday() {
		return birthday;
	}

	public int getDurationTime() {
		return durationTime;
	}

	public String getFid() {
		return fid;
	}

	public String getGender() {
		return gender;
	}

	public String getIcon() {
		return icon;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRole() {
		return role;
	}

	public String getScLockPwd() {
		return scLockPwd;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getUid() {
		return uid;
	}

	public int getWeekNum() {
		return weekNum;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this entity.
	 */
	public List<WeekPlanBean> getWeekPlans() {
		return WeekPlans;
	}

	public int geteCallNum() {
		return eCallNum;
	}

	public List<ECall> geteCalls() {
		return eCalls;
	}

	public boolean isScLockState() {
		return scLockState;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setScLockPwd(String scLockPwd) {
		this.scLockPwd = scLockPwd;
	}

	public void setScLockState(boolean scLockState) {
		this.scLockState = scLockState;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}

	public void setWeekPlans(List<WeekPlanBean> weekPlans) {
		WeekPlans = weekPlans;
	}

	public void seteCallNum(int eCallNum) {
		this.eCallNum = eCallNum;
	}

	public void seteCalls(List<ECall> eCalls) {
		this.eCalls = eCalls;
	}

	/**
	 * Leaves out eCallNum, weekNum, durationTime, scLockState and both lists; role is printed
	 * between quotes even though it is an int.
	 */
	@Override
	public String toString() {
		return "{" +
				"uid:'" + uid + '\'' +
				", fid:'" + fid + '\'' +
				", nickname:'" + nickname + '\'' +
				", icon:'" + icon + '\'' +
				", birthday:'" + birthday + '\'' +
				", gender:'" + gender + '\'' +
				", role:'" + role + '\'' +
				", scLockPwd:'" + scLockPwd + '\'' +
				", telephone:'" + telephone + '}';
	}
}
