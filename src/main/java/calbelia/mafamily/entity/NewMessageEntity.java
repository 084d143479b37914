package calbelia.mafamily.entity;

/**
 * 锁屏通知列表的一条消息: 应用通知 (type 2) 或成员位置 (type 1, title 为成员 uid)。
 * time 的格式为 "yyyy-MM-dd HH:mm:ss"。
 */
public class NewMessageEntity {

	private String packageName;
	private String title;
	private String text;
	private String time;
	private String content;
	private int type;
	private int role;

	public NewMessageEntity(String packageName, String title, String text, String time, String content) {
		this.packageName = packageName;
		this.title = title;
		this.text = text;
		this.time = time;
		this.content = content;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
