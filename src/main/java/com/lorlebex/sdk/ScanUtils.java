/*
 * Classifies file extensions as APK, music, video or photo types, and collects APK paths from a
 * directory tree. The four checks return false for null and lower-case their input. isApkFile and
 * isMusic need an exact match. isVideo and isPhoto accept any string ending in a listed suffix.
 * simpleScanning walks directories depth-first and gathers absolute paths whose path ends in
 * ".apk", matched case-sensitively.
 */
package com.lorlebex.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanUtils {

	public static boolean isApkFile(String ext) {
		if (ext == null) {
			return false;
		}
		String lowerExt = ext.toLowerCase();
		if (lowerExt.equals("apk")) {
			return true;
		}
		return false;
	}

	public static boolean isMusic(String ext) {
		if (ext == null) {
			return false;
		}
		String lowerExt = ext.toLowerCase();
		if (lowerExt.equals("mp3") || lowerExt.equals("m4a")
				|| lowerExt.equals("wav") || lowerExt.equals("amr")
				|| lowerExt.equals("awb") || lowerExt.equals("aac")
				|| lowerExt.equals("flac") || lowerExt.equals("mid")
				|| lowerExt.equals("midi") || lowerExt.equals("xmf")
				|| lowerExt.equals("rtttl") || lowerExt.equals("rtx")
				|| lowerExt.equals("ota") || lowerExt.equals("wma")
				|| lowerExt.equals("ra") || lowerExt.equals("mka")
				|| lowerExt.equals("m3u") || lowerExt.equals("pls")) {
			return true;
		}
		return false;
	}

	public static boolean isVideo(String ext) {
		if (ext == null) {
			return false;
		}
		String lowerExt = ext.toLowerCase();
		// Suffix matching means both "mp4" and "clip.MP4" return true here, unlike the exact match
		// in isMusic.
		if (lowerExt.endsWith("mpeg") || lowerExt.endsWith("mp4")
				|| lowerExt.endsWith("mov") || lowerExt.endsWith("m4v")
				|| lowerExt.endsWith("3gp") || lowerExt.endsWith("3gpp")
				|| lowerExt.endsWith("3g2") || lowerExt.endsWith("3gpp2")
				|| lowerExt.endsWith("avi") || lowerExt.endsWith("divx")
				|| lowerExt.endsWith("wmv") || lowerExt.endsWith("asf")
				|| lowerExt.endsWith("flv") || lowerExt.endsWith("mkv")
				|| lowerExt.endsWith("mpg") || lowerExt.endsWith("rmvb")
				|| lowerExt.endsWith("rm") || lowerExt.endsWith("vob")
				|| lowerExt.endsWith("f4v")) {
			return true;
		}
		return false;
	}

	public static boolean isPhoto(String ext) {
		if (ext == null) {
			return false;
		}
		String lowerExt = ext.toLowerCase();
		if (lowerExt.endsWith("jpg") || lowerExt.endsWith("jpeg")
				|| lowerExt.endsWith("gif") || lowerExt.endsWith("png")
				|| lowerExt.endsWith("bmp") || lowerExt.endsWith("wbmp")) {
			return true;
		}
		return false;
	}

	public static List<String> simpleScanning(final File root) {
		List<String> paths = new ArrayList<String>();
		// When root is itself an APK file, the result is just that one path.
		if (root.isFile() && root.getPath().endsWith(".apk")) {
			paths.add(root.getAbsolutePath());
			return paths;
		}

		// list() returns null when root is not a directory or cannot be read, giving an empty
		// result.
		String fileList[] = root.list();
		if (fileList != null)
			for (String fileName : fileList) {
				File file = new File(root, fileName);
				if (file.isDirectory()) {
					// Recursion goes depth-first, so a subdirectory's APKs appear before later
					// files in the parent listing.
					paths.addAll(simpleScanning(file));
				}
				if (file.isFile()) {
					// Unlike isApkFile, this check is case-sensitive, so "APP.APK" is not
					// collected.
					if (file.getPath().endsWith(".apk")) {
						paths.add(file.getAbsolutePath());
					}
				}
			}
		return paths;
	}
}
