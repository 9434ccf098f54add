/*
 * Declares a native method taking old-APK, new-APK and patch file paths and returning a
 * PatchResult.
 */
package com.android.applibrary.utils;

public class PatchUtils {

	public static native PatchResult patch(String oldApkPath, String newApkPath, String patchPath);
	
}
