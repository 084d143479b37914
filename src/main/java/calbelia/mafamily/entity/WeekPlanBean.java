/*
 * Serializable record of one weekly plan entry: start and end times, week, an enabled flag, and
 * family, user, target and plan ids, all kept as strings exactly as set. Getters and setters read
 * and write each field with no checks, and toString builds a one-line summary.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;

public class WeekPlanBean implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -3502406731394974571L;
	private String start_time;
	private String enabled;
	private String end_time;
	private String week;
	private String family_id;
	private String user_id;
	private String target_id;
	private String plan_id;

	public String getEnabled() {
		return enabled;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getFamily_id() {
		return family_id;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTarget_id() {
		return target_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getWeek() {
		return week;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	/**
	 * Values are written unquoted and, after the fid value, each label follows the previous value
	 * directly: plan_id "7", family_id "3", user_id "5" start as {"plan_id":7,"fid":3uid:5start:
	 * and so on.
	 */
	@Override
	public String toString() {
		return "{" + "\"plan_id\":" + plan_id + "," + "\"fid\":" + family_id
				+ "uid:" + user_id + "start:" + start_time + "endtime:"
				+ end_time + "week:" + week + "enable" + enabled;
	}
}
