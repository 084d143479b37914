/*
 * Owns the single SQLite database file shared by the providers in this package and defines its
 * schema. getInstance lazily builds one helper under a class lock, and providers then call
 * getReadableDatabase or getWritableDatabase on it. The first such call creates the file and runs
 * onCreate, or runs onUpgrade when the stored version is lower than the one passed to the
 * constructor. onCreate issues CREATE TABLE IF NOT EXISTS for each table, and onUpgrade reruns it,
 * so repeated runs leave existing tables in place.
 */
package calbelia.mafamily.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述:自有数据库
 */
public class DBMain extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	public static final String DATABASE_NAME = "maSQL";

	/**
	 * Once created, this is kept for the life of the process. destoryInstance closes the open
	 * database but leaves this reference set, so a later getInstance returns the same helper,
	 * which reopens on the next get*Database call.
	 */
	private static DBMain instance = null;

	private DBMain(Context context) {
		// Version 29 is recorded in the file. Raising it makes the next open call onUpgrade;
		// lowering it makes SQLiteOpenHelper call onDowngrade, whose default throws.
		super(context, "maSQL", null, 29);
	}

	/**
	 * 单例模式
	 */
	public static DBMain getInstance(Context context) {
		// The class lock makes the null check and the assignment one step, so two threads calling
		// at once still share one helper.
		synchronized (DBMain.class) {
			// Only the first caller's context is kept; later contexts are ignored because the
			// instance already exists.
			if (instance == null) {
				instance = new DBMain(context);
			}
			return instance;
		}
	}

	/**
	 * Closes the database held by the helper if one was ever built; when no instance exists, this
	 * does nothing.
	 */
	public static void destoryInstance() {
		synchronized (DBMain.class) {
			if (instance != null) {
				instance.close();
			}
		}
	}

	/**
	 * SQLiteOpenHelper runs this inside its own transaction when the file is first created, and
	 * onUpgrade calls it too. Every table gets an AUTOINCREMENT _id, so a deleted row's id is
	 * never handed out again. Columns declared LONG in appDetailsTab get NUMERIC affinity.
	 * _enabled in ezoneTable becomes 1 when an insert leaves it out. Most other columns are NOT
	 * NULL, which each provider's inserts must satisfy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户表
		db.execSQL("CREATE TABLE IF NOT EXISTS userTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_uid TEXT NOT NULL,"
				+ "_fid TEXT NOT NULL,"
				+ "_nickname TEXT,"
				+ "_icon TEXT,"
				+ "_birthday TEXT,"
				+ "_gender TEXT,"
				+ "_role TEXT NOT NULL,"
				+ "_telephone TEXT NOT NULL,"
				+ "_sclockpwd TEXT,"//锁屏密码
				+ "_ecallnum TEXT,"//紧急联系人
				+ "_weeknum TEXT,"
				+ "_sclockstate TEXT," //锁屏状态
				+ "_durationTime TEXT" //持续时间
				+ ")");
		// 周计划表
		db.execSQL("CREATE TABLE IF NOT EXISTS weekplanTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_plan_id TEXT NOT NULL,"
				+ "_family_id TEXT NOT NULL,"
				+ "_user_id TEXT NOT NULL,"
				+ "_start_time TEXT NOT NULL,"
				+ "_end_time TEXT NOT NULL,"
				+ "_week TEXT NOT NULL,"
				+ "_enabled TEXT NOT NULL" + ")");
	    // 动作统计表
		db.execSQL("CREATE TABLE IF NOT EXISTS actionTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_start_time TEXT NOT NULL,"
				+ "_end_time TEXT NOT NULL,"
				+ "_action_num INTEGER NOT NULL" + ")");
		// 模块被点击次数表
		db.execSQL("CREATE TABLE IF NOT EXISTS clickTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_click_num INTEGER NOT NULL,"
				+ "_action_num INTEGER NOT NULL" + ")");
		// 应用使用统计表
		db.execSQL("CREATE TABLE IF NOT EXISTS appTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_uid TEXT NOT NULL,"
				+ "_fid TEXT NOT NULL,"
				+ "_app_name TEXT NOT NULL,"
				+ "_start_time TEXT NOT NULL,"
				+ "_end_time TEXT NOT NULL,"
				+ "_date TEXT NOT NULL,"
				+ "_package_name TEXT NOT NULL" + ")");
		// 聊天记录
		db.execSQL("CREATE TABLE IF NOT EXISTS msgTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_cid TEXT NOT NULL,"
				+ "_fid TEXT NOT NULL,"
				+ "_uid TEXT NOT NULL," 
				+ "_unickname TEXT,"
				+ "_time TEXT ,"
				+ "_sort TEXT ,"
				+ "_text TEXT ,"
				+ "_voice_path TEXT,"
				+ "_voice_mins TEXT,"
				+ "_image_path TEXT,"
				+ "_image_preview_path TEXT" + ")");

		// 电子围栏表
		db.execSQL("CREATE TABLE IF NOT EXISTS ezoneTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_cid TEXT NOT NULL," 
				+ "_fid TEXT NOT NULL,"
				+ "_uid TEXT NOT NULL," 
				+ "_latitude TEXT ,"
				+ "_longitude TEXT ," 
				+ "_radius TEXT ," 
				+ "_enabled integer default 1," 
				+ "_fenceName TEXT" + ")");
		//轨迹跟踪表		
		db.execSQL("CREATE TABLE IF NOT EXISTS trackTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_fid TEXT NOT NULL,"
				+ "_uid TEXT NOT NULL," 
				+ "_latitude TEXT NOT NULL,"
				+ "_longitude TEXT NOT NULL,"
				+ "_current_time TEXT NOT NULL,"
				+ "_locate_type TEXT NOT NULL" + ")");
		//模块被点击次数表
		db.execSQL("CREATE TABLE IF NOT EXISTS clickModuleTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_uid TEXT NOT NULL," 
				+ "_current_time TEXT NOT NULL,"
				+ "_appdetails_times INTEGER NOT NULL,"
				+ "_location_times INTEGER NOT NULL,"
				+ "_track_times INTEGER NOT NULL,"
				+ "_chat_times INTEGER NOT NULL,"
				+ "_lock_times INTEGER NOT NULL,"
				+ "_addlock_times INTEGER NOT NULL,"
				+ "_ele_times INTEGER NOT NULL,"
				+ "_updateheadpic_times INTEGER NOT NULL,"
				+ "_updatenickname_times INTEGER NOT NULL,"
				+ "_shareqq_times INTEGER NOT NULL,"
				+ "_sharemicro_times INTEGER NOT NULL,"
				+ "_shareqzone_times INTEGER NOT NULL,"
				+ "_sharefriends_times INTEGER NOT NULL,"
				+ "_shareweb_times INTEGER NOT NULL,"
				+ "_shareshortmsg_times INTEGER NOT NULL,"
				+ "_launch_times INTEGER NOT NULL,"
				+ "_addmember_uid TEXT NOT NULL,"
				+ "_channelcode TEXT NOT NULL" 
				+ ")");
		//成员列表
		db.execSQL("CREATE TABLE IF NOT EXISTS membersTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_uid TEXT NOT NULL," 
				+ "_urad TEXT NOT NULL,"
				+ "_name TEXT NOT NULL,"
				+ "_phone TEXT NOT NULL,"
				+ "_role TEXT NOT NULL,"
				+ "_avatar TEXT NOT NULL" + ")");
		
		//缓存应用通知消息 信息
		db.execSQL("CREATE TABLE IF NOT EXISTS newmsgTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_pkgname TEXT NOT NULL," 
				+ "_title TEXT NOT NULL,"
				+ "_text TEXT NOT NULL,"
				+ "_time TEXT NOT NULL,"
				+ "_content TEXT NOT NULL" + ")");
		
		//缓存应用通知位置
		db.execSQL("CREATE TABLE IF NOT EXISTS userlocTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_pkgname TEXT NOT NULL," 
				+ "_title TEXT NOT NULL,"
				+ "_text TEXT NOT NULL,"
				+ "_time TEXT NOT NULL,"
				+ "_content TEXT NOT NULL" + ")");
		
		//应用生命周期  
		db.execSQL("CREATE TABLE IF NOT EXISTS appDetailsTab("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_uid TEXT NOT NULL," 
				+ "_pkgname TEXT NOT NULL,"
				+ "_appname TEXT NOT NULL,"
				+ "_starttime LONG NOT NULL,"
				+ "_stoptime LONG NOT NULL" + ")");
		
		//桌面包名
		db.execSQL("CREATE TABLE IF NOT EXISTS deskPkgTable("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_deskpkgname TEXT NOT NULL" + ")");
	}

	/**
	 * Because each statement in onCreate is CREATE TABLE IF NOT EXISTS, an upgrade adds any table
	 * the old file lacks but keeps existing tables and their columns as they were. A column later
	 * added to a CREATE statement reaches older files only through a separate ALTER, such as
	 * ActionProvider.addColumn.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
