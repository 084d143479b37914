/*
 * Schedules phone locking from locally stored weekly plans and relays plan edits to the server.
 * loopWeekPlan reads every plan from WeekPlanDBModel and checks each enabled one against the
 * current GMT+8 weekday and minute. It combines per-plan active flags kept in SPUtils with the
 * static FS.lockPlanTag to choose between LockActivity.lockPhone and unLockPhone. The add, change,
 * delete and load methods check a WeekPlanBean for null fields and forward it over the shared
 * UDPSocket. The doAdd, doDel and doUpdate methods send an encrypted HTTP POST and report the
 * outcome to a Handler using the public message codes.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import calbelia.mafamily.act.eye.LockActivity;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.WeekPlanDBModel;
import calbelia.mafamily.entity.WeekPlanBean;
import calbelia.mafamily.model.UDPSocket;

public class WeekPlanManager {
    /**
     * Reset to false at the start of every loopWeekPlan pass, then set when the current minute
     * falls inside any enabled plan for today, whether or not that plan is still active.
     */
    private boolean lockPlanTag=false;//是否有手机锁定标志
    private Context context;
    /**
     * Shared UDPSocket instance obtained in the constructor; every add, change, delete and load
     * request goes through it.
     */
    private UDPSocket socket;
     /**
      * Message what codes posted to the caller's Handler by doAddPlanPolicy, doUpdatePlanPolicy
      * and doDelPlanPolicy; each operation has one success code and one error code.
      */
     public static final int ADDPLAN_SUCCESS=741;
    public static final int ADDPLAN_ERROR=742;
    public static final int UPDATEPLAN_SUCCESS=743;
    public static final int UPDATEPLAN_ERROR=744;
    public static final int DELPLAN_SUCCESS=745;
    public static final int DELPLAN_ERROR=746;


    public WeekPlanManager(Context context){
        this.context = context;
        socket=UDPSocket.getInstance(context);
    };
    /**
     * Meant to be called repeatedly, and the map is passed unchanged to LockActivity. The outcome
     * depends on three kinds of state: the local tag computed in this pass, FS.lockPlanTag, which
     * persists between calls, and the SPUtils hand-lock and locked-state flags.
     */
    public void loopWeekPlan(Map<String , String> map){
            lockPlanTag=false;
            List<WeekPlanBean> lists=WeekPlanDBModel.queryAll(context);
            // Time is read in a fixed GMT+8 zone, so plan times are compared in that zone
            // regardless of the device setting.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            int hour=cal.get(Calendar.HOUR_OF_DAY);
            int minute=cal.get(Calendar.MINUTE);
            // Reactivation only happens if a call lands within the 00:00 minute; if no pass runs
            // during that minute, plans consumed the day before stay inactive.
            if(hour==0){//每天0点重新将全部时间表计划设为激活状态
                if(minute==0){//仅在0点0分执行
            for(int i=0;i<lists.size();i++) {
                SPUtils.setWeekPlanClose(lists.get(i).getPlan_id(),lists.get(i).getWeek(),lists.get(i).getStart_time(),lists.get(i).getEnd_time(),true);
            }
                }
            }
            for (int i=0;i<lists.size();i++){
                if (lists.get(i).getEnabled().equals("1")) {
                    // Converts Calendar's Sunday=1..Saturday=7 numbering to Monday=1..Sunday=7;
                    // for example, Wednesday (4) becomes 3 and Sunday (1) becomes 7.
                    int temp=cal.get(Calendar.DAY_OF_WEEK);
                    switch (temp){//获取当天属于星期的几
                        case 1:
                            temp=7;
                            break;
                        case 2:
                            temp= 1;
                            break;
                        case 3:
                            temp= 2;
                            break;
                        case 4:
                            temp= 3;
                            break;
                        case 5:
                            temp= 4;
                            break;
                        case 6:
                            temp= 5;
                            break;
                        case 7:
                            temp= 6;
                            break;
                    }
                    // The plan's week string is searched for the day digit, so a week value such
                    // as "135" matches Monday, Wednesday and Friday.
                    if (lists.get(i).getWeek().indexOf(temp+"")!=-1) {//判断当天属于当前时间表的星期之内
                        int hour2=cal.get(Calendar.HOUR_OF_DAY);
                        int minute2=cal.get(Calendar.MINUTE);
                        int now=hour2*60+minute2;//当前时间距当天0点的分钟数
                        // Times are expected as HH:mm. For "08:30" the two substrings give 8 and
                        // 30, so start is 8*60+30 = 510. A time in any other shape makes substring
                        // or parseInt throw and ends the pass.
                        int start_hour = Integer.parseInt(lists.get(i).getStart_time().substring(0,2));
                        int start_minute = Integer.parseInt(lists.get(i).getStart_time().substring(3,5));
                        int start=start_hour*60+start_minute;//计划开始锁定时间距离当天0点的分钟数
                        int stop_hour = Integer.parseInt(lists.get(i).getEnd_time().substring(0,2));
                        int stop_minute = Integer.parseInt(lists.get(i).getEnd_time().substring(3,5));
                        int stop=stop_hour*60+stop_minute;//计划结束锁定时间距离当天0点的分钟数
                        // The window is half-open: with start 510 and stop 600 the plan covers
                        // 08:30 through 09:59. A plan whose stop is not after its start never
                        // matches.
                        if (now>=start&&now<stop) {
                            lockPlanTag=true;
                        }
                        // Only a plan still marked active triggers locking. It is then marked
                        // inactive until the next midnight reset, so each plan sets FS.lockPlanTag
                        // at most once per day.
                        if (now>=start&&now<stop){
                            if (SPUtils.isWeekPlanClose(lists.get(i).getPlan_id(),lists.get(i).getWeek(),lists.get(i).getStart_time(),lists.get(i).getEnd_time())) {//时间表处于激活状态才执行
                                FS.lockPlanTag = true;
                                SPUtils.setWeekPlanClose(lists.get(i).getPlan_id(),lists.get(i).getWeek(),lists.get(i).getStart_time(),lists.get(i).getEnd_time(),false);//一旦进入时间表计划锁定时间，将该时间表计划置为不再激活状态，直至明天0点
                                 // The key is plan id, week, start and end joined together. If it
                                 // equals the stored key, the auth tip is suppressed; otherwise
                                 // the key is stored and the tip enabled, so the tip shows once
                                 // per distinct plan. Either way the loop stops at this first
                                 // triggering plan.
                                 if (SPUtils.getWeekPlanTime().equals(lists.get(i).getPlan_id()+lists.get(i).getWeek()+lists.get(i).getStart_time()+lists.get(i).getEnd_time())){//将Key相同的计划时间表执行一次默认显示
                                     SPUtils.setCanShowAuthTips(false);
                                     break;
                                 }else {
                                     SPUtils.setWeekPlanTime(lists.get(i).getPlan_id(),lists.get(i).getWeek(),lists.get(i).getStart_time(),lists.get(i).getEnd_time());
                                     SPUtils.setCanShowAuthTips(true);
                                     break;
                                 }
                            }
                        }
                    }
                }
            }
            // Locks while both flags are true. If FS.lockPlanTag is still set but no plan window
            // covers the current minute, the plan lock is over: the phone is unlocked and the flag
            // cleared, unless it was locked by hand.
            if (FS.lockPlanTag){//时间到，锁定该手机，需FS.lockPlanTag与lockPlanTag同时为true
                if (lockPlanTag){
                LockActivity.lockPhone(map);//调用LockActivity静态函数
                }else if (!SPUtils.getIsLockedByHand())
                {//不在锁定时间内并且FS.lockPlanTag为true,直接解锁
                    LockActivity.unLockPhone(map);//调用LockActivity静态函数
                    FS.lockPlanTag = false;
                }
            }
            else if (!SPUtils.getIsLockedByHand() && SPUtils.getIsLockedState()){//非手动锁机状态，时间未到，仍锁着就解锁
                LockActivity.unLockPhone(map);//调用LockActivity静态函数
            }
    };

    /**
     * Sends the update only when all eight fields are non-null. Otherwise a toast names the first
     * null field in the order checked, and nothing is sent.
     */
    public  void changeWeekPlan(WeekPlanBean weekPlanBean) {
        if (weekPlanBean.getFamily_id()!= null) {
            if (weekPlanBean.getUser_id() != null) {
                if (weekPlanBean.getTarget_id() != null) {
                    if (weekPlanBean.getPlan_id()!= null) {
                        if (weekPlanBean.getStart_time() != null) {
                            if (weekPlanBean.getEnd_time() != null) {
                                if (weekPlanBean.getWeek()!= null) {
                                    if (weekPlanBean.getEnabled()!= null) {
                                        socket.change_LockPhone_Strategy(weekPlanBean.getFamily_id(), weekPlanBean.getUser_id(), weekPlanBean.getTarget_id(), weekPlanBean.getPlan_id(), weekPlanBean.getStart_time(), weekPlanBean.getEnd_time(), weekPlanBean.getWeek(), weekPlanBean.getEnabled());
                                    } else {
                                        ToastShow("getEnabled is null");
                                    }
                                } else {
                                    ToastShow("getWeek is null");
                                }
                            } else {
                                ToastShow("getEnd_time is null");
                            }
                        } else {
                            ToastShow("getStart_time is null");
                        }
                    } else {
                        ToastShow("getPlan_id is null");
                    }
                } else {
                    ToastShow("getTarget_id is null");
                }
            } else {
                ToastShow("getUser_id is null");
            }
        } else {
            ToastShow("Family_id is null");
        }
    }
    /**
     * Deletion needs only the family, user, target and plan ids; the same first-null toast rule
     * applies.
     */
    public  void deleteWeekPlan(WeekPlanBean weekPlanBean) {
        if (weekPlanBean.getFamily_id()!= null) {
            if (weekPlanBean.getUser_id() != null) {
                if (weekPlanBean.getTarget_id() != null) {
                    if (weekPlanBean.getPlan_id()!= null) {
                        socket.delete_LockPhone_Strategy(weekPlanBean.getFamily_id(), weekPlanBean.getUser_id(), weekPlanBean.getTarget_id(), weekPlanBean.getPlan_id());
                    } else {
                        ToastShow("getPlan_id is null");
                    }
                } else {
                    ToastShow("getTarget_id is null");
                }
            } else {
                ToastShow("getUser_id is null");
            }
        } else {
            ToastShow("Family_id is null");
        }
    }
    /**
     * Builds one batch request. The ids come from the first bean only, each bean contributes its
     * start, stop and week, and Enabled is always sent as "1" whatever the bean holds. An empty
     * list sends nothing.
     */
    public void addWeekPlan(List<WeekPlanBean> weekPlanBeans){

        if (weekPlanBeans.size()>0){
            List<Map<String,String>> lists = new ArrayList<Map<String,String>>();
            String family_id=weekPlanBeans.get(0).getFamily_id();
            String user_id=weekPlanBeans.get(0).getUser_id();
            String target_id=weekPlanBeans.get(0).getTarget_id();
            for (int i=0;i< weekPlanBeans.size();i++){
            Map<String,String> map=new HashMap<>();
                map.put("starttime",weekPlanBeans.get(i).getStart_time());
                map.put("stoptime",weekPlanBeans.get(i).getEnd_time());
                map.put("WeekDay",weekPlanBeans.get(i).getWeek());
                map.put("Enabled","1");
                lists.add(map);
            }
            socket.add_LockPhone_Strategy_All(family_id,user_id,target_id,lists);
        }

    }
    /**
     * Same checks as changeWeekPlan except the plan id, which the add request does not carry.
     */
    public  void addWeekPlan(WeekPlanBean weekPlanBean) {
        if (weekPlanBean.getFamily_id()!= null) {
            if (weekPlanBean.getUser_id() != null) {
                if (weekPlanBean.getTarget_id() != null) {
                    if (weekPlanBean.getStart_time() != null) {
                        if (weekPlanBean.getEnd_time() != null) {
                            if (weekPlanBean.getWeek()!= null) {
                                if (weekPlanBean.getEnabled()!= null) {
                                    socket.add_LockPhone_Strategy(weekPlanBean.getFamily_id(), weekPlanBean.getUser_id(), weekPlanBean.getTarget_id(), weekPlanBean.getStart_time(), weekPlanBean.getEnd_time(), weekPlanBean.getWeek(), weekPlanBean.getEnabled());
                                } else {
                                    ToastShow("getEnabled is null");
                                }
                            } else {
                                ToastShow("getWeek is null");
                            }
                        } else {
                            ToastShow("getEnd_time is null");
                        }
                    } else {
                        ToastShow("getStart_time is null");
                    }
                } else {
                    ToastShow("getTarget_id is null");
                }
            } else {
                ToastShow("getUser_id is null");
            }
        } else {
            ToastShow("Family_id is null");
        }

    }
    /**
     * Only issues the request over the socket; nothing in this method receives the reply.
     */
    public void loadWeekPlan(String family_id,String user_id,String target_id){
            socket.loadLockstrategy(family_id,user_id,target_id);
    }
    public  void loadWeekPlanByBaby( String familyID ,String babyID){
    }

    /**
     * Validation failures in this class are reported only through this toast, never by an
     * exception or a return value.
     */
    private void ToastShow(String info) {
    Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
}
    /**
     * 生成添加计划的加密请求数据
     *
     * @param target_id
     * @param starttime
     * @param stoptime
     * @param WeekDay
     * @param enabled
     * @return
     */
    private String addData(String target_id, String starttime, String stoptime, String WeekDay, String enabled) {

        // The body uses the server-side field names target_uid, start_time, stop_time and week,
        // which differ from the keys in the socket batch request built by addWeekPlan.
        Map<String, String> map = new HashMap<>();
        map.put("uid", SPUtils.getMySelf("myuid"));
        map.put("target_uid", target_id);
        map.put("start_time", starttime);
        map.put("stop_time", stoptime);
        map.put("week", WeekDay);
        map.put("enabled", enabled);

        String json = MyTaskUtils.getInstance().map2json(map);
        // The JSON is encoded with TripleDESUtil.CBCEncode using the stored myuid and myurad
        // values; the response handlers decode with the same pair.
        json = TripleDESUtil.CBCEncode(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"), json);

        return json;
    }

    /**
     * The outer form carries the action name in from, the uid in plain text and the encoded body
     * in data.
     */
    private Map<String, String> getAddPlanPara(String target_id, String starttime, String stoptime, String WeekDay, String enabled) {
        Map<String, String> map = new HashMap<>();
        map.put("from", "add_policy");
        map.put("uid", SPUtils.getMySelf("myuid"));
        map.put("data", addData(target_id, starttime, stoptime, WeekDay, enabled));
        return map;
    }
    /**
     * The callback checks, in order, transport success, a non-empty decoded response and a status
     * field equal to "true"; a failure at any step posts ADDPLAN_ERROR. With a null handler the
     * result is dropped.
     */
    public void doAddPlanPolicy(String target_id, String starttime, String stoptime, String WeekDay, String enabled,final Handler handler) {
        HttpUtils.startHttpPost("http://api.family.example/api/gpc_set_api.php", getAddPlanPara(target_id, starttime, stoptime, WeekDay, enabled), new HttpUtils.HttpResultCallback() {

            @Override
            public void result(String url, boolean success, String result) {

                if (success) {
                    String jsonStr = TripleDESUtil.getJsonObjStr(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"), result);
                    if (TextUtils.isEmpty(jsonStr)) {
                        if (handler != null) {
                            handler.obtainMessage(ADDPLAN_ERROR).sendToTarget();
                        }

                    } else {
                        String status = JSONParser.getString(JSONParser.getJSONObject(jsonStr), "status");
                        if ("true".equals(status)) {
                            if (handler != null) {
                                handler.obtainMessage(ADDPLAN_SUCCESS).sendToTarget();
                            }

                        } else {
                            if (handler != null) {
                                handler.obtainMessage(ADDPLAN_ERROR).sendToTarget();
                            }
                        }
                    }
                } else if (handler != null) {
                    handler.obtainMessage(ADDPLAN_ERROR).sendToTarget();
                }

            }
        });
    }
    /**
     * 生成删除计划的加密请求数据
     *
     * @param target_id
     * @param plan_id
     * @return
     */
    private String delData(String target_id, String plan_id) {
        // The delete body carries only the user, the target and the plan id, under the key pid.
        Map<String, String> map = new HashMap<>();
        map.put("uid", SPUtils.getMySelf("myuid"));
        map.put("target_uid", target_id);
        map.put("pid", plan_id);

        String json = MyTaskUtils.getInstance().map2json(map);
        json = TripleDESUtil.CBCEncode(SPUtils.getMySelf("myuid"),SPUtils.getMySelf("myurad"), json);

        return json;
    }

    private Map<String, String> getDelPlanPara(String target_id, String plan_id) {
        Map<String, String> map = new HashMap<>();
        map.put("from", "delete_policy");
        map.put("uid", SPUtils.getMySelf("myuid"));
        map.put("data", delData(target_id, plan_id));
        return map;
    }
    /**
     * Result handling matches doAddPlanPolicy, posting DELPLAN_SUCCESS or DELPLAN_ERROR.
     */
    public void doDelPlanPolicy(String target_id, String plan_id,final Handler handler) {
        HttpUtils.startHttpPost("http://api.family.example/api/gpc_set_api.php", getDelPlanPara(target_id, plan_id), new HttpUtils.HttpResultCallback() {

            @Override
            public void result(String url, boolean success, String result) {

                if (success) {
                    String jsonStr = TripleDESUtil.getJsonObjStr(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"), result);
                    if (TextUtils.isEmpty(jsonStr)) {
                        if (handler != null) {
                            handler.obtainMessage(DELPLAN_ERROR).sendToTarget();
                        }

                    } else {
                        String status = JSONParser.getString(JSONParser.getJSONObject(jsonStr), "status");
                        if ("true".equals(status)) {
                            if (handler != null) {
                                handler.obtainMessage(DELPLAN_SUCCESS).sendToTarget();
                            }

                        } else {
                            if (handler != null) {
                                handler.obtainMessage(DELPLAN_ERROR).sendToTarget();
                            }

                        }
                    }
                } else if (handler != null) {
                    handler.obtainMessage(DELPLAN_ERROR).sendToTarget();
                }

            }
        });
    }
    /**
     * 生成修改计划的加密请求数据
     */
    private String updateData(String target_id,String plan_id, String starttime, String stoptime,String WeekDay,String  enabled) {
        // Carries the same fields as the add body plus pid, which identifies the plan being
        // replaced.
        Map<String, String> map = new HashMap<>();
        map.put("uid", SPUtils.getMySelf("myuid"));
        map.put("target_uid", target_id);
        map.put("pid", plan_id);
        map.put("start_time", starttime);
        map.put("stop_time", stoptime);
        map.put("week", WeekDay);
        map.put("enabled", enabled);

        String json = MyTaskUtils.getInstance().map2json(map);
        json = TripleDESUtil.CBCEncode(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"), json);

        return json;
    }

    private Map<String, String> getUpdatePlanPara(String target_id,String plan_id, String starttime, String stoptime,String WeekDay,String  enabled) {
        Map<String, String> map = new HashMap<>();
        map.put("from", "update_policy");
        map.put("uid", SPUtils.getMySelf("myuid"));
        map.put("data", updateData( target_id, plan_id,starttime, stoptime,WeekDay,enabled));
        // Logs the whole form, including the encoded data field, under the changeplan tag.
        Log.i("changeplan", "LLL"+map.toString());
        return map;
    }
    /**
     * Result handling matches doAddPlanPolicy, posting UPDATEPLAN_SUCCESS or UPDATEPLAN_ERROR.
     */
    public void doUpdatePlanPolicy(String target_id,String plan_id, String starttime, String stoptime,String WeekDay,String  enabled, final Handler handler) {
        HttpUtils.startHttpPost("http://api.family.example/api/gpc_set_api.php", getUpdatePlanPara(target_id,plan_id, starttime, stoptime,WeekDay,enabled), new HttpUtils.HttpResultCallback() {

            @Override
            public void result(String url, boolean success, String result) {

                if (success) {
                    String jsonStr = TripleDESUtil.getJsonObjStr(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"), result);
                    if (TextUtils.isEmpty(jsonStr)) {
                        if (handler != null) {
                            handler.obtainMessage(UPDATEPLAN_ERROR).sendToTarget();
                        }

                    } else {
                        String status = JSONParser.getString(JSONParser.getJSONObject(jsonStr), "status");
                        if ("true".equals(status)) {
                            if (handler != null) {
                                handler.obtainMessage(UPDATEPLAN_SUCCESS).sendToTarget();
                            }

                        } else {
                            if (handler != null) {
                                handler.obtainMessage(UPDATEPLAN_ERROR).sendToTarget();
                            }

                        }
                    }
                } else if (handler != null) {
                    handler.obtainMessage(UPDATEPLAN_ERROR).sendToTarget();
                }

            }
        });
    }

}
