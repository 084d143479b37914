package calbelia.mafamily.utils;

import android.content.Context;

import com.melvador.android.base.L;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.ActionModel;
import calbelia.mafamily.entity.ActionEntity;

/**
 * 事件采集: 事件 (如 3 启动, 5 内存不足/应用终止) 以发生时刻 (秒) 记入行为表,
 * 随行为记录一起上报到 gpc_activity.php
 */
public class EventCollectingUtils {

	private static EventCollectingUtils instance;

	private Context mContext;

	private EventCollectingUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static EventCollectingUtils getInstance(Context context) {
		synchronized (EventCollectingUtils.class) {
			if (instance == null) {
				instance = new EventCollectingUtils(context);
			}
			return instance;
		}
	}

	/**
	 * 记录事件
	 * 
	 * @param type 事件类型
	 * @param extra 附加说明, 只写入日志, 可为 null
	 */
	public void keepEvent(int type, Object extra) {
		long now = System.currentTimeMillis() / 1000;
		new ActionModel(mContext).insertAction(new ActionEntity(type, now, now));
		L.d("event " + type + (extra == null ? "" : " " + extra));
	}

	/**
	 * 上报记下的事件 (有网络时)
	 */
	public void sendEventLog() {
		if (NetUtils.getInstance().netstate() != 0) {
			FS.getInstance().doApplyAction2Server();
		}
	}
}
