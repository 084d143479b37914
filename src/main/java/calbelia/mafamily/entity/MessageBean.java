/*
 * Describes one message whose kind is the String sort, which is matched against the constants TEXT
 * through GIF ("0" to "5"). Its content lives in text, in image_path and image_preview_path, or in
 * voice_path with voice_mins, alongside sender, time and id fields, all of them Strings. The
 * one-argument constructor sets only sort, and every other field stays null until it is set.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;

public class MessageBean implements Serializable {
    private static final long serialVersionUID = -5028149583398630904L;
    /**
     * message的类型是文本
     **/
    public static final String TEXT = "0";
    /**
     * messsage的类型是系统消息
     **/
    public static final String SYSTEM = "1";
    /** message的类型是语音 **/
    public static final String VOICE = "2";

    /**
     * IMAGE, MOVIE and GIF, like the constants above them, are Strings compared against sort, so
     * comparisons need equals. Using == tests references and can fail for equal text built at run
     * time.
     */
    public static final String IMAGE = "3";

    public static final String MOVIE = "4";

    public static final String GIF = "5";

    private String _id;
    private String cid;
    private String fid; // 消息属于哪个家庭
    private String image_path;
    private String image_preview_path;
    private String sort;
    private String text;
    private String time;
    private String uid; // 发送消息的手机UID
    private String unickname;
    /**
     * Held as text like the other fields, so any arithmetic on it needs parsing first.
     */
    private String voice_mins;
    private String voice_path;

    public MessageBean() {
        super();
    }

    /**
     * Builds a message with only its kind set; for example, new MessageBean(MessageBean.VOICE)
     * gives sort "2" and leaves every other field null.
     */
    public MessageBean(String sort) {
        super();
        this.sort = sort;
    }

    public String getCid() {
        return cid;
    }

    public String getFid() {
        return fid;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getImage_preview_path() {
        return image_preview_path;
    }

    public String getSort() {
        return sort;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getUnickname() {
        return unickname;
    }

    public String getVoice_mins() {
        return voice_mins;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public String get_id() {
        return _id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setImage_preview_path(String image_preview_path) {
        this.image_preview_path = image_preview_path;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public void setVoice_mins(String voice_mins) {
        this.voice_mins = voice_mins;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    public void set_id(String id) {
        this._id = id;
    }

    @Override
    public String toString() {

        // Prints the image and voice paths, sort under the label type, and text; uid, fid, time
        // and the other fields are left out.
        return "imagepath:" + image_path + ",image_preview_path:"
                + image_preview_path + ",voicepath:" + voice_path + ",type:"
                + sort + ",text:" + text;

    }

}
