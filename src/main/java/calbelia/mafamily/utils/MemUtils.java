/*
 * Reports device memory and this app's own process memory. Total memory is read from /proc/meminfo
 * once and cached in preferences; available memory comes from ActivityManager. The process figure
 * comes from scanning ps output for the line named like FS's package, then asking ActivityManager
 * for that pid's PSS.
 */
package calbelia.mafamily.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import calbelia.mafamily.act.main.FS;

public class MemUtils {

	/** 系统可用内存 */
	public static long getAvailMemSize(Context context) {	
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			return memoryInfo.availMem;
	}

	
	/** 系统总内存（读取 /proc/meminfo 并缓存） */
	public static long getTotalMemSize(Context context) {
		long size = 0;
		// A cached value is returned as is, so the file is read only until one read succeeds.
		if (context.getSharedPreferences("totalMem", Context.MODE_PRIVATE).contains("totalMem")) {
			size = context.getSharedPreferences("totalMem", Context.MODE_PRIVATE).getLong("totalMem", 0);
		}					
		else {
			try {
				FileReader fileReader = new FileReader("/proc/meminfo");
				BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
				String loadline = bufferedReader.readLine();
				// Takes the second whitespace field of the first line, e.g. "MemTotal: 1892044 kB"
				// gives 1892044.
				String[] strArr = loadline.split("\\s+");
				size = Long.valueOf(strArr[1]);
				context.getSharedPreferences("totalMem", Context.MODE_PRIVATE).edit().putLong("totalMem", size).commit();
				fileReader.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		// Zero when the file can't be read; nothing is cached then, so the next call tries again.
		return size;
	}
		
	/** 本应用进程占用内存（PSS），格式如 "12.3M" */
	public static String getMemUse(Context context){
		Runtime rt = Runtime.getRuntime();
		context.getPackageManager();
		Process p = null;
			BufferedReader ps = null;
			String memstring="";
			try {				
				p = rt.exec("ps");		
					
				ps = new BufferedReader(new InputStreamReader(p.getInputStream()));
				for (String line = ps.readLine(); line != null; line = ps.readLine()) {
					// Field 1 is the pid and field 8 the process name; the ps process itself is
					// skipped.
					if(line.startsWith("app") || line.startsWith("u0")){						
						String[] strArr = line.split("\\s+");
						if(strArr.length >= 9 && strArr[8].compareToIgnoreCase("ps") != 0){
							String ptrname = strArr[8];
							int pid = Integer.valueOf(strArr[1]);
							if(FS.getInstance().getPackageName().equals(ptrname)){
								int mem = get_mem(ptrname, pid, context);
								// PSS is in kilobytes, so 12595 becomes "12.3M"; the last matching
								// line wins, and no match leaves "".
								memstring = String.format("%.1fM", mem / 1024.0d);
								
							}
						}
					}
				}
				ps.close();
				p.destroy();
			} catch (IOException e) {

			} finally{
				if(ps != null){
					try {
						ps.close();
					} catch (IOException e) { }
				}
				if(p != null){
					p.destroy();
				}
			}
		
		return memstring;
	}

	
	private static int get_mem(String ptr, int pid, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int[] myMempid = new int[] { pid };
		Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);
		// One pid was asked for, so only the first entry matters.
		int mem = memoryInfo[0].getTotalPss();
		return mem; 
	}
}
