/*
 * Holds one face package's plugin file path, parsed package info, face count and package name as
 * public fields with plain getters and setters; FaceVessel.loadAllFacePkgs fills only the path and
 * the package info.
 */
package calbelia.mafamily.facesystem;

import android.content.pm.PackageInfo;

/**
 * @category 表情包信息Pkg角度
 * 
 */
public class FacePackage {
	public int faceNum;// 表情包中表情个数

	public String packagName;// 表情包包名

	public PackageInfo packageInfo;// 表情包信息

	public String pluginPath;//插件路径

	public int getFaceNum() {
		return faceNum;
	}

	public String getPackagName() {
		return packagName;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public String getPluginPath() {
		return pluginPath;
	}

	public void setFaceNum(int faceNum) {
		this.faceNum = faceNum;
	}

	public void setPackagName(String packagName) {
		this.packagName = packagName;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public void setPluginPath(String pluginPath) {
		this.pluginPath = pluginPath;
	}
}
