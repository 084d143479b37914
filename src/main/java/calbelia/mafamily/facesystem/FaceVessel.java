/*
 * Manages face packages kept as .apk files under png/ in the app's files directory, through one
 * shared instance. initFacePackage copies named assets into that directory on a background thread
 * and reports through a Handler; loadAllFacePkgs scans the directory and rebuilds the shared
 * FacePackage list. Only loadAllFacePkgs creates the directory, so it has to exist before
 * initFacePackage copies anything.
 */
package calbelia.mafamily.facesystem;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.melvador.java.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @category 初始化已安装通过切面系统管理的Face包列表/初次也装载的Face包
 * 
 */
public class FaceVessel {
	private static FaceVessel faceVessel;

	private FaceVessel() {
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	public static FaceVessel getInstance() {
		if (faceVessel == null) {
			synchronized (FaceVessel.class) {
				if (faceVessel == null) {
					faceVessel = new FaceVessel();
				}
			}
		}
		return faceVessel;
	}

	public static final int FPKG_INIT_SUCCESS = 101;
	public static final int FPKG_INIT_FAIL = 102;

	private List<FacePackage> m_AllPkgItem = new ArrayList<FacePackage>();

	/**
	 * For each name with no file under png/, streams the asset of that name into the file in 1 KB
	 * chunks; an existing file is skipped without comparing contents. A failed copy deletes the
	 * partial file, sends FPKG_INIT_FAIL with the exception text and goes on to the next name;
	 * FPKG_INIT_SUCCESS is still sent once after the loop, so a handler can receive failures and
	 * then success.
	 */
	public void initFacePackage(final Context context, final String[] apkName,
			final Handler handler) {

		new Thread() {
			public void run() {
				for (int i = 0; i < apkName.length; i++) {
					File fApk = new File(context.getFilesDir()
							.getAbsolutePath() + "/png/" + apkName[i]);
					if (!fApk.exists()) {
						AssetManager assetManager = context.getAssets();
						InputStream bis = null;
						FileOutputStream fileOutputStream = null;
						try {
							bis = assetManager.open(apkName[i]);
							fileOutputStream = new FileOutputStream(
									fApk);

							int count = 0;
							int total = 0;
							byte[] buffer = new byte[1024];
							while ((count = bis.read(buffer)) != -1) {
								total += count;
								System.out.println(total);
								fileOutputStream.write(buffer, 0, count);
							}
							bis.close();
							fileOutputStream.close();
						} catch (FileNotFoundException e) {
							fApk.delete();
							handler.obtainMessage(FPKG_INIT_FAIL,
									e.toString()).sendToTarget();
						} catch (IOException e) {
							fApk.delete();
							handler.obtainMessage(FPKG_INIT_FAIL,
									e.toString()).sendToTarget();
						} finally {
							FileUtils.closeQuietly(bis);
							FileUtils.closeQuietly(fileOutputStream);
						}
					}
				}
				handler.obtainMessage(FPKG_INIT_SUCCESS).sendToTarget();
			}
		}.start();

	}

	/**
	 * Each call clears and refills the shared list and returns that same list.
	 */
	public List<FacePackage> loadAllFacePkgs(Context mContext)
			throws IOException {
		File pluginDir = new File(mContext.getFilesDir().getPath() + "/png/");
		if (!pluginDir.exists()) {
			pluginDir.mkdirs();
		}

		// Accepts any name containing .apk in any case, so both face.APK and face.apk.tmp are
		// listed.
		File[] listFiles = pluginDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				boolean ret = false;
				String fname = pathname.getName();
				if (fname.toLowerCase().contains(".apk")) {
					ret = true;
				}
				return ret;
			}
		});

		m_AllPkgItem.clear();
		for (File file : listFiles) {
			FacePackage facePackage = new FacePackage();
			facePackage.setPluginPath(file.getAbsolutePath());
			facePackage.setPackageInfo(DLUtils.getPackageInfo(mContext,
					facePackage.getPluginPath()));
			m_AllPkgItem.add(facePackage);
		}

		return m_AllPkgItem;
	}
}
