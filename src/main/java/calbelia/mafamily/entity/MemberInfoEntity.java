/*
 * Holds one member's details as Strings: uid, name, phone, role, avatar, fid, lockpwd and the
 * urad, irad and frad values. toString prints only uid, urad, name and phone.
 */
package calbelia.mafamily.entity;

/**手机成员的详细属性数据**/
public class MemberInfoEntity {

	private String uid;   //成员的uid
	private String name;  //手机成员的名字
	private String phone; //手机号
	private String role;  //家庭中成员的权限
	private String urad;
	private String fid;   //家庭的Fid
	private String irad;
	private String frad;
	private String avatar; //头像
	/**
	 * Stored as plain text like the other fields, and left out of toString.
	 */
	private String lockpwd;//锁屏密码
	
	public MemberInfoEntity() {
		super();
	}
	/**
	 * Sets six fields in the order uid, urad, name, role, phone, avatar, while fid, irad, frad and
	 * lockpwd stay null until their setters run. All the parameters are Strings, so a call with
	 * the arguments in the wrong order still compiles.
	 */
	public MemberInfoEntity(String uid, String urad, String name, String role,	String phone, String avatar) {
		super();
		this.uid = uid;
		this.urad = urad;
		this.name = name;
		this.role = role;
		this.phone = phone;
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}

	public String getFid() {
		return fid;
	}

	public String getFrad() {
		return frad;
	}

	public String getIrad() {
		return irad;
	}

	public String getLockpwd() {
		return lockpwd;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getRole() {
		return role;
	}

	public String getUid() {
		return uid;
	}

	public String getUrad() {
		return urad;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFrad(String frad) {
		this.frad = frad;
	}

	public void setIrad(String irad) {
		this.irad = irad;
	}

	public void setLockpwd(String lockpwd) {
		this.lockpwd = lockpwd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUrad(String urad) {
		this.urad = urad;
	}

	@Override
    public String toString() {
        return "{uid:'" + uid + "', urad:'" + urad + "', name:'" + name
                + "', phone:'" + phone + "'}";
    }

}
