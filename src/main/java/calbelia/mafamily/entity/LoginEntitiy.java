package calbelia.mafamily.entity;

/**
 * 登录成功的回复 (UDPSocket 消息 10000 的 obj): 登录帐号的用户信息
 */
public class LoginEntitiy {

	public UserInfoEntity myInfo;

	public LoginEntitiy(UserInfoEntity myInfo) {
		this.myInfo = myInfo;
	}
}
