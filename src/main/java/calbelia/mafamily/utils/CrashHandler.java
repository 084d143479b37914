package calbelia.mafamily.utils;

import android.content.Context;

import com.melvador.android.base.L;
import com.melvador.java.utils.FileUtils;
import com.melvador.java.utils.TimeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理: 把异常与手机信息写入 MABaby/log/ 下的日志, 设置非正常关闭标记 (下次打开从欢迎页进入),
 * 再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		synchronized (CrashHandler.class) {
			if (instance == null) {
				instance = new CrashHandler();
			}
			return instance;
		}
	}

	/**
	 * 注册为线程默认的异常处理
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			SPUtils.setDataKeepTag(false);
			saveCrashInfo(ex);
		} catch (Throwable e) {
			L.e("maf", "error--", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	private void saveCrashInfo(Throwable ex) {
		long now = System.currentTimeMillis();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("time=" + TimeUtils.getDateTimeStr(now));
		printWriter.println("model=" + PhoneInfoUtils.getPhoneModel());
		printWriter.println("release=" + PhoneInfoUtils.getRelease());
		printWriter.println("version=" + PhoneInfoUtils.getVersion(mContext) + "("
				+ PhoneInfoUtils.getVersionCode(mContext) + ")");
		printWriter.println("availMem=" + MemUtils.getAvailMemSize(mContext));
		ex.printStackTrace(printWriter);
		printWriter.close();
		String path = FileUtils.getDirAbsolutePathFromfilePath(FileUtils.MABABY_LOG
				+ "crash-" + now + ".log");
		FileUtils.writeFile(path, writer.toString());
	}
}
