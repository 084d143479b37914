package calbelia.mafamily.entity;

import java.io.Serializable;

/**
 * 紧急呼叫号码 (UserInfoEntity.eCalls 的列表项)
 */
public class ECall implements Serializable {
	private static final long serialVersionUID = 1L;
}
