/*
 * Keeps one shared, lazily created record of the family member list, the signed-in user and the
 * member being viewed, and builds the popups that switch that member or add new ones. The member
 * list starts as FS.getInstance().mMemberAll and is replaced when a member fetch succeeds. A fetch
 * passes the response through TripleDESUtil, builds UserInfoEntity objects whose uid is the phone
 * field, stores them, and reports GET_MEMBERS or GET_MEMBERS_ERROR to a Handler. The popups call
 * setCurrentUser on a pick and post MEMBER_CHANGER or MAP_ALLMEMBER_LOCATION so the calling screen
 * can refresh. Several lookups iterate members without a null check, so it must be set before they
 * run.
 */
package calbelia.mafamily.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.main.LoginRegActivity;
import calbelia.mafamily.act.member.AddByAcountActivity;
import calbelia.mafamily.act.member.CaptureActivity;
import calbelia.mafamily.act.member.MemberInfoActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.adapter.MemberSpinnerAdapter;
import calbelia.mafamily.db.model.MembersModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.code.CodeUtils;
import calbelia.mafamily.widgets.CircleView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭成员listview/
 */
public class MemberListUtils {
	
	/**
	 * Handler message codes and screen identifiers. Within this class the only act value compared
	 * is ACT_LOCK, which showList uses to pick the child list. MEMBER_CHANGER,
	 * MAP_ALLMEMBER_LOCATION, GET_MEMBERS and GET_MEMBERS_ERROR are posted as message what values.
	 */
	public static final int MAIN_EYE = 10;
	public static final int ACT_LOCK = 11;
	public static final int ACT_HISTIME = 12;//足迹
	public static final int MEMBER_CHANGER = 13;//切换当前成员
	public static final int MAP_ALLMEMBER_LOCATION = 14;//该家所有家庭成员地图统一定位
	/**
	 * GET_MEMBERS carries the new List<UserInfoEntity> as the message obj; GET_MEMBERS_ERROR
	 * carries nothing.
	 */
	public static final int GET_MEMBERS = 360;
	public static final int GET_MEMBERS_ERROR = 361;//获取家庭成员失败

	/**
	 * Holds the same list object that was passed to setMembers; nothing here copies it.
	 */
	private List<UserInfoEntity> members;//所有成员
	/**
	 * babyMembers and nowMembers are buffers reused by their getters: each call clears and refills
	 * the same list, so a list returned earlier changes on the next call.
	 */
	private List<UserInfoEntity> babyMembers;//所有的孩子
	private List<UserInfoEntity> nowMembers;//除当前成员外的所有成员
	/**
	 * Cached by getMySelf and kept when a later scan finds no match.
	 */
	private UserInfoEntity mySelf;//自已
	/**
	 * Filled lazily from SPUtils by getCurrentUser while null, but getNowMembers and
	 * getBabyMembers read the field directly and need it set first.
	 */
	private UserInfoEntity currentUser;//当前家庭成员

	/**
	 * 记录家人位置,uid为key
	 */
	private Map<String, String> locMap;

	/**
	 * Single instance, created on the first getInstance call.
	 */
	private static MemberListUtils instance;

	/**
	 * Takes the list currently held in FS.getInstance().mMemberAll; if that field is later
	 * reassigned, this class does not see it until setMembers is called again.
	 */
	private MemberListUtils() {
		setMembers(FS.getInstance().mMemberAll);
		nowMembers = new ArrayList<UserInfoEntity>();
		babyMembers = new ArrayList<UserInfoEntity>();

		locMap = new HashMap<String, String>();
	}

	public static MemberListUtils getInstance() {
		// Creation and return both happen under the class lock, so concurrent first calls still
		// share one instance.
		synchronized (MemberListUtils.class) {
			if (instance == null) {
				instance = new MemberListUtils();
			}
			return instance;
		}
	}

	/**
	 * @category 添加家人
	 */
	public void showAddMember(final Context c,FrameLayout ly_content){
		  // Shows a focusable popup anchored to the top-right of ly_content, half the screen wide,
		  // with three entries: scan (CaptureActivity), add by account (AddByAcountActivity), and
		  // a dialog showing the user's own code. Each entry dismisses the popup after acting.
		  LayoutInflater mLayoutInflater = LayoutInflater.from(c);
		  View view = mLayoutInflater.inflate(R.layout.popview_addmember,null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		int x_weight = UIUtils.currentScreenX()/2;
		mPopupWindow.setWidth(x_weight);
		// The empty BitmapDrawable gives the popup a non-null background, which PopupWindow needs
		// before outside touches will dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources(), (Bitmap) null));
		mPopupWindow.showAtLocation(ly_content, Gravity.RIGHT | Gravity.TOP, (int)c.getResources().getDimension(R.dimen.hor_spacing8), (int)c.getResources().getDimension(R.dimen.oldaddmember_verspacing));
		LinearLayout scanner_ly = (LinearLayout)view.findViewById(R.id.addmember_popview_scanner);
		scanner_ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scanerIntent = new Intent(c,CaptureActivity.class);
				c.startActivity(scanerIntent);
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
				}
				MySelfUtils.getInstance().getTagClick(c,110700);
			}
		});
		LinearLayout byacount_ly = (LinearLayout)view.findViewById(R.id.addmember_popview_byacount);
		byacount_ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addByAccountIntent = new Intent(c,AddByAcountActivity.class);
				c.startActivity(addByAccountIntent);
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
				}
				MySelfUtils.getInstance().getTagClick(c,110700);
			}
		});
		LinearLayout code_ly = (LinearLayout)view.findViewById(R.id.addmember_popview_code);
		code_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View mylayout = LayoutInflater.from(c).inflate(R.layout.dlg_mycode,null);
				ImageView iv_qrcode = (ImageView)mylayout.findViewById(R.id.iv_dl_qrcode);
				// If writing the QR bitmap throws WriterException, the image stays empty and the
				// dialog is still shown with the icon, nickname and uid.
				try {
					Bitmap mbitmap = CodeUtils.getInstance(c).qr_code(BarcodeFormat.QR_CODE);
					iv_qrcode.setImageBitmap(mbitmap);
				} catch (WriterException e) {
					L.e("maf", "error--", e);
				}
				ImageView iv_headericon = (ImageView)mylayout.findViewById(R.id.iv_mycode_headericon);
				FS.getInstance().loadIcon(c,iv_headericon, FS.getInstance().self().getUid(),1);
				TextView tv_nickname = (TextView)mylayout.findViewById(R.id.tv_mycode_nickname);
				tv_nickname.setText(FS.getInstance().self().getNickname());
				TextView tv_code = (TextView)mylayout.findViewById(R.id.tv_mycode_uid);
				tv_code.setText(FS.getInstance().self().getUid());
				new AlertDialog.Builder(c).setView(mylayout).show();
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * 获取当前成员的成员信息
	 * @param context
	 * @return
	 */
	public MemberInfoEntity getCurMemberURAD(Context context){
		// Scans the locally stored members for the one whose phone equals the current user's uid.
		// This match works because the fetch methods store the phone value as each
		// UserInfoEntity's uid. Returns null when the store returns null or nothing matches.
		MemberInfoEntity model = null;
		List<MemberInfoEntity> lst = MembersModel.queryMembers(context);
		if(lst!=null){
			for(int i=0;i<lst.size();i++){
				MemberInfoEntity temp = lst.get(i);	
				if(temp.getPhone().equals(MemberListUtils.getInstance().getCurrentUser().getUid())){
					model = temp;
					break;
				}
			}
		}
		return model;
	}

	/**
	 * 获取除当前成员外的所有成员
	 */
	public List<UserInfoEntity> getNowMembers() {
		// Rebuilds nowMembers from every member whose uid differs from currentUser; e.g. members
		// A, B, C with current B give [A, C]. Throws NullPointerException if members or
		// currentUser is null.
		nowMembers.clear();
		for (UserInfoEntity member : members) {
			if (!member.getUid().equals(currentUser.getUid())) {
				nowMembers.add(member);
			}
		}
		return nowMembers;
	}

	public Map<String, String> getLocMap() {
		// Returns the live map, so writes by one caller are seen by all users of the singleton.
		// This class never adds entries itself.
		return locMap;
	}

	public UserInfoEntity getCurrentUser() {
		// When no member has been chosen yet, builds a separate entity from the fid, uid, role and
		// nickname saved in SPUtils. It is not taken from members, so it is a different object
		// from the matching list entry.
		if (currentUser == null) {
			currentUser = new UserInfoEntity();
			currentUser.setFid(SPUtils.getFID());
			currentUser.setUid(SPUtils.getUID());
			currentUser.setRole(SPUtils.getRole());
			currentUser.setNickname(SPUtils.getNickName());
		}
		return currentUser;
	}

	public void setCurrentUser(UserInfoEntity currentUser) {
		this.currentUser = currentUser;
	}

	public List<UserInfoEntity> getMembers() {
		return members;
	}

	public void setMembers(List<UserInfoEntity> members) {
		// Only the reference is stored; the nowMembers and babyMembers buffers are rebuilt from it
		// on their next getter call.
		this.members = members;
	}

	public void setCurrentUser(String uid) {
		// Keeps the last member whose uid matches. With no match, currentUser is left unchanged.
		for (UserInfoEntity m : members) {
			if (m.getUid().equals(uid)) {
				currentUser = m;
			}
		}
	}

	public UserInfoEntity getMySelf() {
		// Scans for the uid saved in SPUtils. With no match it returns whatever mySelf held
		// before, which is null until a first match.
		for (UserInfoEntity m : members) {
			if (m.getUid().equals(SPUtils.getUID())) {
				mySelf = m;
			}
		}
		return mySelf;
	}

	public void setMySelf() {

	}

	/**
	 * 判断是不是一家人
	 * 
	 * @param uid
	 * @return
	 */
	public boolean isAFamily(String uid) {
		// True only when uid appears in members and is not the signed-in user's own uid, so asking
		// about yourself gives false. A null or empty list also gives false.
		boolean flag = false;
		if (members != null && !members.isEmpty()) {
			int size = members.size();
			for (int i = 0; i < size; i++) {
				if (members.get(i).getUid().equals(uid)
						&& !FS.getInstance().self().getUid()
								.equals(uid)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 请求是否在线
	 * 
	 * @param uid
	 */
	public void requestStatus(String uid) {
		// Sends two UDP requests from the signed-in uid about the given uid: a user state request
		// and a top app request.
		UDPSocket.getInstance(FS.getInstance())
				.sendGetUserStateRequest(
						FS.getInstance().self().getUid(), uid);
		UDPSocket
				.getInstance(FS.getInstance())
				.sendGetUserTopAppRequest(
						FS.getInstance().self().getUid(), uid);
	}
	
	public void requestStatusToNotifyEveryOnline(String uid) {
		// Same as requestStatus, but sends only the top app request.
		UDPSocket
				.getInstance(FS.getInstance())
				.sendGetUserTopAppRequest(
						FS.getInstance().self().getUid(), uid);
	}

	/**
	 * 获取成员角色
	 * 
	 * @param uid
	 */

	public int getRole(String uid) {
		// Falls back to 4 when members is null or empty or no uid matches. With duplicate uids the
		// last match wins.
		int role = 4;
		if (members != null && !members.isEmpty()) {
			for (UserInfoEntity user : members) {
				if (user.getUid().equals(uid)) {
					role = user.getRole();
				}
			}
		}

		return role;
	}

	/**
	 * 获取成员昵称
	 * 
	 * @param uid
	 */

	public String getName(String uid) {
		// Falls back to the empty string when no member matches. With duplicate uids the last
		// match wins.
		String name = "";
		if (members != null && !members.isEmpty()) {
			for (UserInfoEntity user : members) {
				if (user.getUid().equals(uid)) {
					name = user.getNickname();
				}
			}
		}
		return name;
	}

	public void goMemberInfo(Context context) {
		// Opens the login screen when no member is chosen or FS.getLoginState() is false.
		// Otherwise it opens MyCenterActivityNew when the chosen member is the signed-in user, or
		// MemberInfoActivity with the entity in the "member" extra.
		if (currentUser != null && FS.getLoginState()) {
			if(currentUser.getUid().equals(FS.getInstance()
					.self().getUid())){
				context.startActivity(new Intent(context,MyCenterActivityNew.class));
			}else{
				Intent intent = new Intent(context, MemberInfoActivity.class);
				intent.putExtra("member", currentUser);
				context.startActivity(intent);
			}
		} else {
			context.startActivity(new Intent(context, LoginRegActivity.class));
		}
	}

	/**
	 * 初始化信息
	 */
	public void initCurMember() {
		// If the signed-in user has role 2, they become current. Otherwise the first member with
		// role 2 in list order is chosen, falling back to the user; e.g. [P role 1, X role 2, Y
		// role 2] picks X.
		if (FS.getInstance().self().getRole() == 2) {
			// 当前用户自已为孩子
			setCurrentUser(FS.getInstance().self());
		} else {
			boolean findChild = false;
			// members must be non-null here; the loop has no guard.
			for (int i = 0; i < members.size(); i++) {
				UserInfoEntity entity = members.get(i);
				// 看是否有孩子
				if (entity.getRole() == 2) {
					findChild = true;
					setCurrentUser(entity);
					break;
				}
			}
			if (!findChild) {
				setCurrentUser(FS.getInstance().self());
			}
		}
	}

	public void getMembersUID(final Context context, final Handler handler) {
		// The request text comes from getMembersQuertStr. The result arrives in the
		// HttpResultCallback, and each outcome is sent to handler when it is non-null.
		String memberUrl = "http://api.app.example//api/gpc_get_api.phps?"
				+ getMembersQuertStr();
		HttpUtils.startHttpGet(memberUrl, new HttpUtils.HttpResultCallback(){
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if(isSuccess){
							try {
								// The raw body goes through TripleDESUtil.getJsonArrStr with the
								// stored myfid and myfrad values. An empty result, one starting
								// with {" (an object, not an array), or an empty array each end in
								// GET_MEMBERS_ERROR.
								String resultJson = TripleDESUtil
										.getJsonArrStr(
												SPUtils.getMySelf("myfid"),
												SPUtils.getMySelf("myfrad"),
												result);
								if(TextUtils.isEmpty(resultJson)){
									if (handler != null) {
										handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								if (resultJson.startsWith("{\"")) {
									if (handler != null) {
										handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								
								JSONArray array = JSONParser
										.getJSONArray(resultJson);
								if (array.length() == 0) {
									if (handler != null) {
										handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								// For each entry, a MemberInfoEntity with the server uid is
								// stored, while the UserInfoEntity gets the phone value as its
								// uid. List lookups by uid therefore compare against phone values.
								List<UserInfoEntity> mMemberPage = new ArrayList<UserInfoEntity>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									String uid = JSONParser.getString(obj, "uid");
									String nickName = JSONParser.getString(obj,	"name");
									String phone = JSONParser.getString(obj,"phone");
									String role = JSONParser.getString(obj,"role");
									String urad = JSONParser.getString(obj,"urad");
									String icon = JSONParser.getString(obj,	"avatar");
									
									MemberInfoEntity memberInfoEntity = new MemberInfoEntity(
											uid, urad, nickName, role,
											phone, icon);
									// 更新权限和角色
									UserInfoEntity entity = new UserInfoEntity();
									entity.setUid(phone);
									entity.setNickname(nickName);
									entity.setIcon(icon);
									// Integer.parseInt throws NumberFormatException for a missing
									// or non-numeric role, which lands in the catch below and
									// reports GET_MEMBERS_ERROR. Entries already stored by
									// insertMembers stay stored, and mMemberAll is not replaced;
									// e.g. with three entries where the second has role "", only
									// the first is stored.
									entity.setRole(Integer
											.parseInt(role));
									entity.setTelephone(phone);
									entity.setFid(SPUtils.getMySelf("myfid"));
									mMemberPage.add(entity);

									MembersModel.insertMembers(context,
											memberInfoEntity);
									// An icon download is requested only when both phone and
									// avatar are non-null and non-empty. The "".equals form cannot
									// throw on null.
									if (!"".equals(phone) && !"".equals(icon) && phone!=null && icon!=null) {
										IconImageUtils.getInstance()
												.downIconImgIfNotExits(phone,
														icon);
									}
								}
								// Publishing order: the FS list is set first, then the UserModel
								// table is emptied and refilled, then
								// FS.getInstance().updateDBData() runs. Finally this singleton's
								// members points at the same new list, and only then is the
								// handler told.
								FS.getInstance().mMemberAll = mMemberPage;
								UserModel userModel = new UserModel(FS.getInstance());
								userModel.deleteUserInfoTable();
								userModel.insertMemberAll(FS.getInstance().mMemberAll);
								FS.getInstance().updateDBData();								
								MemberListUtils.getInstance().setMembers(mMemberPage);
								
								if (handler != null) {
									handler.obtainMessage(GET_MEMBERS, mMemberPage)
											.sendToTarget();
								}
								
							} catch (Exception e) {
								L.e("maf", "error--", e);
								if (handler != null) {
									handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
								}
							}
						} else if (handler != null) {
							// A failed HTTP call is also reported as GET_MEMBERS_ERROR in this
							// variant.
							handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
						}
					}	
		});
	}
	
	/**
	 * Same steps as getMembersUID, but it reports to MainService.serviceHandler, which is checked
	 * for null at each send. When the HTTP call itself fails, nothing is sent.
	 */
	public void getMembersUID2(final Context context) {
		String memberUrl = "http://api.app.example//api/gpc_get_api.phps?"
				+ getMembersQuertStr();
		HttpUtils.startHttpGet(memberUrl, new HttpUtils.HttpResultCallback(){
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if(isSuccess){
							try {
								String resultJson = TripleDESUtil
										.getJsonArrStr(
												SPUtils.getMySelf("myfid"),
												SPUtils.getMySelf("myfrad"),
												result);
								if(TextUtils.isEmpty(resultJson)){
									if (MainService.serviceHandler != null) {
										MainService.serviceHandler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								if (resultJson.startsWith("{\"")) {
									if (MainService.serviceHandler != null) {
										MainService.serviceHandler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								
								JSONArray array = JSONParser
										.getJSONArray(resultJson);
								if (array.length() == 0) {
									if (MainService.serviceHandler != null) {
										MainService.serviceHandler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								List<UserInfoEntity> mMemberPage = new ArrayList<UserInfoEntity>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									String uid = JSONParser.getString(obj, "uid");
									String nickName = JSONParser.getString(obj,	"name");
									String phone = JSONParser.getString(obj,"phone");
									String role = JSONParser.getString(obj,"role");
									String urad = JSONParser.getString(obj,"urad");
									String icon = JSONParser.getString(obj,	"avatar");
									
									MemberInfoEntity memberInfoEntity = new MemberInfoEntity(
											uid, urad, nickName, role,
											phone, icon);
									// 更新权限和角色
									UserInfoEntity entity = new UserInfoEntity();
									entity.setUid(phone);
									entity.setNickname(nickName);
									entity.setIcon(icon);
									entity.setRole(Integer
											.parseInt(role));
									entity.setTelephone(phone);
									entity.setFid(SPUtils.getMySelf("myfid"));
									mMemberPage.add(entity);

									MembersModel.insertMembers(context,
											memberInfoEntity);
									if (!"".equals(phone) && !"".equals(icon) && phone!=null && icon!=null) {
										IconImageUtils.getInstance()
												.downIconImgIfNotExits(phone,
														icon);
									}
								}
								FS.getInstance().mMemberAll = mMemberPage;
								UserModel userModel = new UserModel(FS.getInstance());
								userModel.deleteUserInfoTable();
								userModel.insertMemberAll(FS.getInstance().mMemberAll);
								FS.getInstance().updateDBData();
								
								MemberListUtils.getInstance().setMembers(mMemberPage);				
								if (MainService.serviceHandler != null) {
									MainService.serviceHandler.obtainMessage(GET_MEMBERS, mMemberPage)
											.sendToTarget();
								}
								
							} catch (Exception e) {
								L.e("maf", "error--", e);
								if (MainService.serviceHandler != null) {
									MainService.serviceHandler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
								}
							}
						}
					}	
		});
	}
	
	/**
	 * Same parsing as getMembersUID, but it skips icon downloads, leaves the UserModel table alone
	 * and does not call setMembers. Only FS.getInstance().mMemberAll gets the new list, while this
	 * singleton keeps its old one. A failed HTTP call sends nothing.
	 */
	public void getMembersUID4Online(final Context context, final Handler handler) {
		String memberUrl = "http://api.app.example//api/gpc_get_api.phps?"
				+ getMembersQuertStr();
		HttpUtils.startHttpGet(memberUrl, new HttpUtils.HttpResultCallback(){
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if(isSuccess){
							try {
								String resultJson = TripleDESUtil
										.getJsonArrStr(
												SPUtils.getMySelf("myfid"),
												SPUtils.getMySelf("myfrad"),
												result);
								if(TextUtils.isEmpty(resultJson)){
									if (handler != null) {
										handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								if (resultJson.startsWith("{\"")) {
									if (handler != null) {
										handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								
								JSONArray array = JSONParser
										.getJSONArray(resultJson);
								if (array.length() == 0) {
									if (handler != null) {
										handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
									}
									return;
								}
								List<UserInfoEntity> mMemberPage = new ArrayList<UserInfoEntity>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									String uid = JSONParser.getString(obj, "uid");
									String nickName = JSONParser.getString(obj,	"name");
									String phone = JSONParser.getString(obj,"phone");
									String role = JSONParser.getString(obj,"role");
									String urad = JSONParser.getString(obj,"urad");
									String icon = JSONParser.getString(obj,	"avatar");
									MemberInfoEntity memberInfoEntity = new MemberInfoEntity(
											uid, urad, nickName, role,
											phone, icon);
									// 更新权限和角色
									UserInfoEntity entity = new UserInfoEntity();
									entity.setUid(phone);
									entity.setNickname(nickName);
									entity.setIcon(icon);
									entity.setRole(Integer
											.parseInt(role));
									entity.setTelephone(phone);
									entity.setFid(SPUtils.getMySelf("myfid"));
									mMemberPage.add(entity);
									MembersModel.insertMembers(context,
											memberInfoEntity);
								}
								FS.getInstance().mMemberAll = mMemberPage;
								if (handler != null) {
									handler.obtainMessage(GET_MEMBERS, mMemberPage)
											.sendToTarget();
								}
							} catch (Exception e) {
								L.e("maf", "error--", e);
								if (handler != null) {
									handler.obtainMessage(GET_MEMBERS_ERROR).sendToTarget();
								}
							}
						}
					}	
		});
	}

	/**
	 * Joins the stored myfid and myfrad with underscores and appends _member; e.g. "7" and "ab"
	 * give "7_ab_member".
	 */
	private String getMembersQuertStr() {
		StringBuilder builder = new StringBuilder(256);
		builder.append(SPUtils.getMySelf("myfid")).append("_")
				.append(SPUtils.getMySelf("myfrad"))
				.append("_member");
		return builder.toString();
	}
	
	public List<UserInfoEntity> getBabyMembers() {
		// Collects members with role 2 other than the current one; e.g. current child X among
		// children X and Y yields [Y]. The buffer reuse and null requirements are the same as
		// getNowMembers.
		babyMembers.clear();
		for (UserInfoEntity member : members) {
			if (!member.getUid().equals(currentUser.getUid())
					&& member.getRole() == 2) {
				babyMembers.add(member);
			}
		}
		return babyMembers;
	}

	public List<UserInfoEntity> getMyMembers() {
		// Unlike getNowMembers, it excludes the signed-in user rather than currentUser and returns
		// a fresh list on each call.
		List<UserInfoEntity> mMembers = new ArrayList<UserInfoEntity>();
		for (UserInfoEntity member : members) {
			if (!member.getUid().equals(
					FS.getInstance().self().getUid())) {
				mMembers.add(member);
			}
		}
		return mMembers;
	}
	
	/**
	 * 弹出成员列表
	 * @param c
	 * @param ly_content
	 * @param act
	 * @param arrow_iv
	 * @param handler
	 */
	public void showList(final Context c, LinearLayout ly_content,final int act,
			final ImageView arrow_iv, final Handler handler) {
		
		// Signed-in users with role 2 get no popup; the else branch just makes them the current
		// member.
		if (FS.getInstance().self().getRole() != 2) {
			View memberList = LayoutInflater.from(c).inflate(
					R.layout.popview_member_list, null);
			final ListView memlist = (ListView) memberList
					.findViewById(R.id.memberList);
			LinearLayout ly_more_member = (LinearLayout) memberList
					.findViewById(R.id.moreMemberIv);
			FrameLayout all =(FrameLayout)memberList.findViewById(R.id.map_allmember);
			// The all-members entry is hidden in this popup; showMapMemberList uses it from its
			// footer instead.
			all.setVisibility(View.GONE);
			
			final PopupWindow pop = new PopupWindow(memberList, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pop.setWidth((int)c.getResources().getDimension(R.dimen.mainmap_spinner_width));
			pop.setBackgroundDrawable(new BitmapDrawable(c.getResources(),(Bitmap) null));
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			// Rotates the arrow with flag 1 as the popup opens and flag 2 when it is dismissed, so
			// the arrow flips and then returns.
			doRotateAnimation(c, arrow_iv, 1);
			pop.showAtLocation(ly_content, Gravity.LEFT | Gravity.TOP,(int) c.getResources().getDimension(R.dimen.hor_spacing16),(int) c.getResources().getDimension(R.dimen.ver_spacing160));
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					doRotateAnimation(c, arrow_iv, 2);
				}
			});
			// With more than one member, the pick list is shown. Otherwise only the user is in the
			// family, and the popup offers the scanner entry instead.
			if (getMembers().size() > 1) {
				memlist.setVisibility(View.VISIBLE);
				ly_more_member.setVisibility(View.GONE);
				final List<UserInfoEntity> list;
				// ACT_LOCK lists only other children; any other act lists everyone except the
				// current member. For ACT_LOCK with no other child, the list is empty.
				if(act != ACT_LOCK){
					list = getNowMembers();
				}else{
					list = getBabyMembers();
				}
				
				final MemberSpinnerAdapter adapter = new MemberSpinnerAdapter(c, list);
				memlist.setAdapter(adapter);
				memlist.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						if (pop != null) {
							pop.dismiss();
						}
						UserInfoEntity item = adapter.getItem(position);
						setCurrentUser(item);
						
						// handler is used without a null check, so callers must pass one.
						handler.obtainMessage(MEMBER_CHANGER).sendToTarget();
						
					}
				});
			} else {
				memlist.setVisibility(View.GONE);
				ly_more_member.setVisibility(View.VISIBLE);
				CircleView iv = (CircleView) memberList.findViewById(R.id.headCircle);
				iv.setBackColor(0x2E000000);
				ly_more_member.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pop != null) {
							pop.dismiss();
						}
						Intent intent = new Intent(c, CaptureActivity.class);
						c.startActivity(intent);
					}
				});
			}
		} else {
			setCurrentUser(FS.getInstance().self());
		}
	}
	
	/**
	 * 弹出地图成员列表
	 * @param c
	 * @param ly_content
	 * @param handler
	 * @param list
	 */
	public void showMapMemberList(final Context c, LinearLayout ly_content,
			final Handler handler, List<UserInfoEntity> list) {
		// Unlike showList, it shows whatever list the caller passes and adds a footer whose
		// all-members entry posts MAP_ALLMEMBER_LOCATION. It has no arrow animation and no role
		// check.
		View memberList = LayoutInflater.from(c).inflate(
				R.layout.popview_member_list, null);
		final ListView memlist = (ListView) memberList
				.findViewById(R.id.memberList);
		LinearLayout ly_more_member = (LinearLayout) memberList
				.findViewById(R.id.moreMemberIv);
		
		View foot = LayoutInflater.from(c).inflate(
				R.layout.mapmember_footview, null);
		// The footer is added before setAdapter, which older ListView versions require.
		memlist.addFooterView(foot);
		final FrameLayout all =(FrameLayout)foot.findViewById(R.id.map_allmember);
		
		final PopupWindow pop = new PopupWindow(memberList, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        pop.setWidth((int)c.getResources().getDimension(R.dimen.mainmap_spinner_width));
		pop.setBackgroundDrawable(new BitmapDrawable(c.getResources(),(Bitmap) null));
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ly_content, Gravity.LEFT|Gravity.BOTTOM,(int) c.getResources().getDimension(R.dimen.hor_spacing16),(int) c.getResources().getDimension(R.dimen.ver_spacing72));
		// The branch depends on the size of members, not of list, so a caller's empty list still
		// shows as an empty list view when the family has more than one member.
		if (getMembers().size() > 1) {
			
			final MemberSpinnerAdapter adapter = new MemberSpinnerAdapter(c,list);
			memlist.setVisibility(View.VISIBLE);
			memlist.setAdapter(adapter);
			all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(MAP_ALLMEMBER_LOCATION).sendToTarget();
					pop.dismiss();
				}
			});
			
			ly_more_member.setVisibility(View.GONE);
			memlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (pop != null) {
						pop.dismiss();
					}
					UserInfoEntity item = adapter.getItem(position);
					MemberListUtils.getInstance().setCurrentUser(item);
					
					handler.obtainMessage(MEMBER_CHANGER).sendToTarget();
					
				}
			});
		} else {
			memlist.setVisibility(View.GONE);
			ly_more_member.setVisibility(View.VISIBLE);
			CircleView iv = (CircleView) memberList.findViewById(R.id.headCircle);
			iv.setBackColor(0x2E000000);
			ly_more_member.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop != null) {
						pop.dismiss();
					}
					Intent intent = new Intent(c, CaptureActivity.class);
					c.startActivity(intent);
				}
			});
		}
		
	}

	private void doRotateAnimation(final Context context, final ImageView img,
			final int flag) {
		RotateAnimation rotateAnimation = null;
		// Flag 1 rotates from 0 to -180 degrees and any other flag from 0 to 180. Both turn about
		// the view's centre over 500 ms.
		if (flag != 1) {
			rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		rotateAnimation.setDuration(500);
		img.setAnimation(rotateAnimation);
		img.startAnimation(rotateAnimation);
		rotateAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation snaps the view back to its unrotated state. For flag 1, a
				// pre-rotated bitmap is then installed so the arrow stays flipped; other flags
				// restore the plain drawable.
				img.clearAnimation();
				if (flag != 1) {
					img.setImageResource(R.drawable.user_info_arrow);
				} else {
					MemberListUtils.this.setRotate(context, img);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setRotate(Context context, ImageView img) {
		// Decodes the arrow drawable and makes a copy rotated by -180 degrees. The scale of 1 and
		// the half-turn leave the width and height unchanged.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_info_arrow);
		img.setImageBitmap(bm);
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(-180);
		Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);
		BitmapDrawable bmpDraw = new BitmapDrawable(resizeBmp);
		img.setAdjustViewBounds(true);
		img.setImageDrawable(bmpDraw);
	}

}
