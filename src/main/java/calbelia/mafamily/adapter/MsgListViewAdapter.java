/*
 * Binds chat messages to list rows, reusing one layout per row for all message kinds. It picks the
 * side, colours and which content view is visible from the message sender and the first character
 * of its sort. getView compares the message uid with SPUtils.getUID(): other senders go on the
 * left with a nickname and black text, and the current user goes on the right with white text and
 * no nickname. Clicks on the avatar, voice bubble and picture are wired again on every bind and
 * capture that bind's message. Missing voice, picture and preview files are requested through the
 * TCPSocket singleton, and picture requests also post message 175 to the handler given to the
 * constructor.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;

import java.io.File;
import java.util.List;

import calbelia.family.voice.SpeexPlayer;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.member.MemberInfoActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.db.model.MessageDBModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.facesystem.FaceTextView;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.UIUtils;

public class MsgListViewAdapter extends BaseAdapter {

    /**
     * Avatar side length: 50 dp converted to pixels once, when the class loads, and used for both
     * width and height of the avatar on either side.
     */
    private static final int USER_ICON_R = UIUtils.dip2px(50);
    private List<MessageBean> msgList;
    private Context con;
    /**
     * Shared by every row: each voice click overwrites it with the animation of the bubble just
     * tapped, and that drawable is what is handed to the player.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Created once per adapter and used only when the avatar of another sender is tapped, to look
     * up that member's details.
     */
    private UserModel userModel;

    /**
     * Receives message 175 each time a picture click has to fetch the full image instead of
     * opening a local file.
     */
    private Handler m_handler;

    /**
     * The list is kept as the same object, so later changes made by the caller show up on the next
     * notifyDataSetChanged; getCount and getItem read it directly.
     */
    public MsgListViewAdapter(Context context, List<MessageBean> objects, Handler handler) {
        this.con = context;
        this.msgList = objects;
        this.m_handler = handler;
        userModel = new UserModel(context);
    }

    @Override
    public int getCount() {
        return this.msgList.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageBean msg = getItem(position);
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups below run
        // only when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // One layout serves both sides and all four kinds; placement comes only from the
            // LayoutParams set on each bind, so every branch below must set them again.
            convertView = View.inflate(con, R.layout.item_fc_mlv_msg_mytext, null);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_item_mlv_time);
            holder.ftv = (FaceTextView) convertView
                    .findViewById(R.id.ftv_item_mlv_text);
            holder.tv_nickname = (TextView) convertView
                    .findViewById(R.id.tv_item_mlv_nickname);
            holder.img_icon = (ImageView) convertView
                    .findViewById(R.id.img_item_mlv_icon);
            holder.tv_voice_listen = (ImageView) convertView
                    .findViewById(R.id.tv_item_mlv_voice_listen);
            holder.img_pic = (ImageView) convertView
                    .findViewById(R.id.img_item_mlv_pic);
            holder.showvoiceLayout = (LinearLayout) convertView.findViewById(R.id.showvoiceLayout);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.voice3 = (ImageView) convertView.findViewById(R.id.voice3);
            holder.receiverVoiceLayout = (LinearLayout) convertView.findViewById(R.id.receiveVoiceLayout);
            holder.receiverTimeTv = (TextView) convertView.findViewById(R.id.receiveTimeTv);
            holder.receiverVoice3 = (ImageView) convertView.findViewById(R.id.receiveVoice3);
            convertView.setTag(holder);
        }// end else
        // getUid() must not be null, because equals is called on it; the same comparison is
        // repeated in the avatar click handler.
        if (!msg.getUid().equals(SPUtils.getUID())) {
            // 左边头像
            RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(
                    USER_ICON_R, USER_ICON_R);
            // setMargins takes raw pixels, so this 10 is not scaled by density, unlike
            // USER_ICON_R.
            temp.setMargins(10, 0, 0, 0);
            temp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            temp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.img_icon.setLayoutParams(temp);
            // 对方昵称
            holder.tv_nickname.setVisibility(View.VISIBLE);
            holder.tv_nickname.setText(msg.getUnickname());
            // 消息字体颜色（黑色）
            holder.ftv.setTextColor(Color.BLACK);
            // 消息时间
            holder.tv_time.setText(msg.getTime());
            // 判断消息类型

            switch (msg.getSort().charAt(0)) {
                // getSort() must be non-empty, or charAt(0) throws. A character other than 0 to 3
                // matches no case, so the row keeps the content visibility and layout from its
                // previous use.
                case '0':
                    RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl1.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl1.addRule(RelativeLayout.RIGHT_OF, R.id.img_item_mlv_icon);

                    // 坐标，背景，宽高
                    holder.ftv
                            .setBackgroundResource(R.drawable.maf_message_kuang_o);
                    holder.ftv.setLayoutParams(rl1);
                    holder.ftv.setVisibility(View.VISIBLE);
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.GONE);
                    // 内容
                    holder.ftv.setText(msg.getText());

                    break;
                // Handled exactly like case 0: the text is shown in the left bubble under the
                // nickname.
                case '1':
                    RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl2.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl2.addRule(RelativeLayout.RIGHT_OF, R.id.img_item_mlv_icon);

                    // 坐标，背景，宽高
                    holder.ftv
                            .setBackgroundResource(R.drawable.maf_message_kuang_o);
                    holder.ftv.setLayoutParams(rl2);
                    holder.ftv.setVisibility(View.VISIBLE);
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.GONE);
                    // 内容
                    holder.ftv.setText(msg.getText());
                    break;
                case '2':
                    RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl4.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl4.addRule(RelativeLayout.RIGHT_OF, R.id.img_item_mlv_icon);

                    // Each case sets the visibility of all five content views, because a recycled
                    // row may still show another kind of content from its last message.
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.VISIBLE);
                    holder.receiverVoiceLayout.setLayoutParams(rl4);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.ftv.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.GONE);
                    holder.receiverVoice3.setImageResource(R.drawable.playblue3);
                    // For voice messages, the text holds what goes in the duration label next to
                    // the play icon.
                    holder.receiverTimeTv.setText(msg.getText());

                    // A new listener replaces the old one on every bind, so a recycled row never
                    // plays the voice of the message it showed before.
                    holder.receiverVoiceLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The drawable swapped in here is cast to AnimationDrawable on the
                            // next line, so that resource has to be an animation, or the click
                            // throws ClassCastException.
                            holder.receiverVoice3.setImageResource(R.drawable.transitionreceiver);
                            animationDrawable = (AnimationDrawable) holder.receiverVoice3.getDrawable();

                            // This runs on every click, before getVoice_path() is read, so the
                            // null check below sees whatever the message holds after this call.
                            MessageDBModel.updataMessageVoicePath(con, msg);

                            // With no path, this click only asks the socket for the voice through
                            // get_voice; nothing is played until a later click finds a path.
                            if (msg.getVoice_path() != null) {
                                SpeexPlayer mPlayer = new SpeexPlayer();
                                mPlayer.startPlay(msg.getVoice_path(), animationDrawable);
                            } else {
                                TCPSocket socket = TCPSocket.getInstance();
                                socket.get_voice(msg);
                            }
                            holder.tv_voice_listen.setVisibility(View.GONE);
                        }
                    });

                    break;
                // Only placement, background and visibility are set here; the picture itself comes
                // from the preview logic after the switch.
                case '3':
                    RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl3.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl3.addRule(RelativeLayout.RIGHT_OF, R.id.img_item_mlv_icon);

                    holder.img_pic
                            .setBackgroundResource(R.drawable.maf_message_kuang_o);

                    holder.img_pic.setLayoutParams(rl3);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.ftv.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.VISIBLE);

                    break;
            }// end switch
        } else { // 自己发
            // 发送者头像
            RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(
                    USER_ICON_R, USER_ICON_R);
            // Mirrors the left side: the avatar is pinned to the right edge, and content is placed
            // LEFT_OF it instead of RIGHT_OF.
            temp.setMargins(0, 0, 10, 0);
            temp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            temp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.img_icon.setLayoutParams(temp);
            // 发送者昵称
            holder.tv_nickname.setVisibility(View.GONE);
            // 我的消息体白色
            holder.ftv.setTextColor(Color.WHITE);
            // 消息时间
            holder.tv_time.setText(msg.getTime());
            switch (msg.getSort().charAt(0)) {
                case '0':
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl.addRule(RelativeLayout.LEFT_OF, R.id.img_item_mlv_icon);

                    // 背景
                    holder.ftv
                            .setBackgroundResource(R.drawable.maf_message_kuang_m);
                    holder.ftv.setLayoutParams(rl);
                    holder.ftv.setVisibility(View.VISIBLE);
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.GONE);
                    // 消息内容
                    holder.ftv.setText(msg.getText());

                    break;
                case '1':
                    RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl1.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl1.addRule(RelativeLayout.LEFT_OF, R.id.img_item_mlv_icon);
                    // 背景
                    holder.ftv
                            .setBackgroundResource(R.drawable.maf_message_kuang_m);
                    holder.ftv.setLayoutParams(rl1);
                    holder.ftv.setVisibility(View.VISIBLE);
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.GONE);
                    // 消息内容
                    holder.ftv.setText(msg.getText());
                    break;
                case '2':
                    RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl4.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl4.addRule(RelativeLayout.LEFT_OF, R.id.img_item_mlv_icon);

                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.ftv.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    // The own voice bubble uses the showvoice views and the play3 icon, while the
                    // other sender's bubble uses the receiver views and playblue3.
                    holder.showvoiceLayout.setLayoutParams(rl4);
                    holder.showvoiceLayout.setVisibility(View.VISIBLE);
                    holder.voice3.setImageResource(R.drawable.play3);
                    holder.timeTv.setText(msg.getText());
                    holder.showvoiceLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Same requirement as the other voice branch: transition must be an
                            // animation drawable for the cast below.
                            holder.voice3.setImageResource(R.drawable.transition);
                            animationDrawable = (AnimationDrawable) holder.voice3.getDrawable();

                            MessageDBModel.updataMessageVoicePath(con, msg);

                            // The voice is played only if the file exists; otherwise the click
                            // changes the icon and plays nothing, and no download is asked for on
                            // this side.
                            File file = new File(msg.getVoice_path());
                            if (file.exists()) {
                                SpeexPlayer mPlayer = new SpeexPlayer();
                                mPlayer.startPlay(msg.getVoice_path(), animationDrawable);
                            }

                        }
                    });
                    holder.voice3.setImageResource(R.drawable.play3);
                    break;
                case '3': // 自己发的图片
                    RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rl2.addRule(RelativeLayout.BELOW, R.id.tv_item_mlv_nickname);
                    rl2.addRule(RelativeLayout.LEFT_OF, R.id.img_item_mlv_icon);

                    // 背景
                    holder.img_pic
                            .setBackgroundResource(R.drawable.maf_message_kuang_m);
                    holder.img_pic.setLayoutParams(rl2);
                    holder.showvoiceLayout.setVisibility(View.GONE);
                    holder.receiverVoiceLayout.setVisibility(View.GONE);
                    holder.tv_voice_listen.setVisibility(View.GONE);
                    holder.ftv.setVisibility(View.GONE);
                    holder.img_pic.setVisibility(View.VISIBLE);
                    break;
            }// end switch
        }

        // 加载头像
        FS.getInstance().loadIcon(con, holder.img_icon, msg.getUid(), 0);
        // Tapping another sender's avatar opens MemberInfoActivity with that member's stored
        // details; tapping your own opens MyCenterActivityNew.
        holder.img_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!msg.getUid().equals(SPUtils.getUID())) {

                    // If no stored user matches the uid, the result is null and the click does
                    // nothing.
                    UserInfoEntity userInfoEntity = userModel.queryUserInfo(msg.getUid());

                    if (userInfoEntity != null) {
                        Intent intent = new Intent(con, MemberInfoActivity.class);
                        intent.putExtra("member", userInfoEntity);
                        con.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(con, MyCenterActivityNew.class);
                    con.startActivity(intent);
                }

            }
        });

        // This listener is set for every row, including text and voice rows, but it only matters
        // where img_pic is visible; the preview block below may remove it again.
        holder.img_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no full-image path, or a path whose file is missing, both branches take the
                // same steps: notify the handler, request the image, extend the path, and show a
                // toast.
                if (msg.getImage_path() == null) {
                    m_handler.obtainMessage(175).sendToTarget();
                    TCPSocket socket = TCPSocket.getInstance();
                    socket.get_image(msg);
                    String imgPath = msg.getImage_path();
                    // The message id is appended as the file name; for example, a path of dir and
                    // a cid of 42 give dir/42.jpg.
                    imgPath = imgPath + "/" + msg.getCid() + ".jpg";
                    msg.setImage_path(imgPath);
                    Toast.makeText(FS.getInstance(), "正在为你下载原图\n请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    File imageFile = new File(msg.getImage_path());
                    if (!imageFile.exists()) { // 不存在原就访问网络
                        m_handler.obtainMessage(175).sendToTarget();
                        TCPSocket socket = TCPSocket.getInstance();
                        socket.get_image(msg);
                        String imgPath = msg.getImage_path();
                        imgPath = imgPath + "/" + msg.getCid() + ".jpg";
                        msg.setImage_path(imgPath);
                        Toast.makeText(FS.getInstance(), "正在为你下载原图\n请稍后...", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent inp = new Intent(Intent.ACTION_VIEW);
                        inp.setDataAndType(Uri.fromFile(imageFile), "image/*");
                        con.startActivity(inp);
                    }
                }
            }
        });

        //直接设置预览图片
        if (msg.getImage_preview_path() == null) {
            // This runs after the click listener above has been set, so a row with no preview path
            // ends up with no picture click handler at all.
            holder.img_pic.setImageDrawable(con.getResources().getDrawable(R.drawable.loading_text));
            holder.img_pic.setOnClickListener(null);
        } else {
            File imagPre = new File(msg.getImage_preview_path());
            // While the preview file is missing, the image view shows the loading drawable and the
            // preview is requested on every bind until a later getView finds the file.
            if (!imagPre.exists()) {
                holder.img_pic.setImageDrawable(con.getResources().getDrawable(R.drawable.loading_text));
                TCPSocket socket = TCPSocket.getInstance();
                socket.get_imagepreview(msg);
            } else {
                // With the preview on disk, it is shown directly from the file; the full image is
                // only fetched when the picture is clicked.
                holder.img_pic.setImageURI(Uri.fromFile(imagPre));
            }

        }

        return convertView;
    }

    /**
     * Holds the row's views so that a recycled convertView skips findViewById; the adapter creates
     * one per inflated row.
     */
    private static class ViewHolder {
        private TextView tv_nickname;
        private TextView tv_time;
        private FaceTextView ftv;
        private ImageView img_icon;
        private ImageView tv_voice_listen;
        private LinearLayout showvoiceLayout;
        private LinearLayout receiverVoiceLayout;
        private TextView timeTv;
        private TextView receiverTimeTv;
        private ImageView voice3;
        private ImageView receiverVoice3;
        private ImageView img_pic;
    }

    public static Handler receiveVoiceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

        }
    };

}
