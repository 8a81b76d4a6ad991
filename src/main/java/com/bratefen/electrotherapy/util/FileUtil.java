/*
 * Static helpers for the local file system and app assets: copying asset trees out to disk,
 * copying, deleting and renaming files and folders, recursive listing and name searches, splitting
 * names at the extension, and reading a whole file into bytes. Most methods catch their own errors
 * and report them as a false or null return. getFileList and getDir let exceptions through to the
 * caller. listAllFiles and getDir pass state through the static mResult and mFileName fields.
 * listAllFiles writes both fields, and the walk in getDir then fills in mResult.
 */
package com.bratefen.electrotherapy.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileUtil {
	/**
	 * The last absolute path that getDir matched. listAllFiles resets it to null before each walk.
	 */
	private static String mResult;
	/**
	 * The suffix that getDir tests against each file's full absolute path, not only against its
	 * name.
	 */
	private static String mFileName;
	private static String lineNumber = "";
	private static String dateText = "";
	/**
	 * getDate builds a new formatter and a new date on every call, so these only keep the values
	 * from the last call.
	 */
	private static SimpleDateFormat dateFormat;
	private static Date currentDate;

	/** 判断文件是否存在 */
	public static boolean isExists(String strFile) {
		// 取得文件对象
		File file = new File(strFile);
		// 判断并返回
		return file.exists();
	}

	/** 复制assset文件夹下的所有文件和文件夹 */
	public static void copyAssets(Context context, String oldPath, String newPath) {
		// If the asset listing throws, the method returns before the target folder is created.
		String[] files;
		try {
			files = context.getResources().getAssets().list(oldPath);
		} catch (Exception e) {
			return;
		}
		// 新建对应文件夹
		File file = new File(newPath);
		// newPath is expected to end with a separator, because the recursive calls append the
		// child name straight onto it, e.g. "out/" + "fonts" + "/". If mkdirs fails, this whole
		// subtree is skipped.
		if (file != null && !file.exists()) {
			boolean result = file.mkdirs();
			if (!result) {
				return;
			}
		}
		// Each entry closes its streams in its finally block, and errors are only printed, so one
		// failed asset does not stop the rest.
		InputStream in = null;
		OutputStream out = null;
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// 判断是文件还是文件夹
				if (fileName.contains(".")) {
					File outFile = new File(file, fileName);
					// 保存文件
					if (outFile.exists()) {
						outFile.delete();
					}

					// An empty oldPath means the asset root, where names are opened without a
					// folder prefix.
					if (0 != oldPath.length()) {
						in = context.getAssets().open(oldPath + "/" + fileName);
					} else {
						in = context.getAssets().open(fileName);
					}
					out = new FileOutputStream(outFile);
					byte[] buffer = new byte[1024];
					int byteCount;
					while ((byteCount = in.read(buffer)) > 0) {
						out.write(buffer, 0, byteCount);
					}
				} else {
					// 如果是文件夹，递归复制
					if (0 == oldPath.length()) {
						copyAssets(context, fileName, newPath + fileName + "/");
					} else {
						copyAssets(context, oldPath + "/" + fileName, newPath + fileName + "/");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != out) {
					try {
						out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/** 获取当前时间： 1:yyyyMMdd; 其他: yyyy-MM-dd HH:mm:ss:SSS */
	private static String getDate(int type) {
		// Type 1 gives eight digits for year, month and day with no separators. Any other value
		// gives the long stamp down to milliseconds.
		String filerName;
		if (currentDate != null) {
			currentDate = null;
		}
		currentDate = new Date();
		if (dateFormat != null) {
			dateFormat = null;
		}
		if (type == 1) {
			dateFormat = new SimpleDateFormat("yyyyMMdd");
			filerName = dateFormat.format(currentDate);
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			filerName = dateFormat.format(currentDate);
		}
		return filerName;
	}

	/** 判断是否存在SDCard */
	public static boolean hasSDCard() {
		// Only the fully mounted state counts as present, so read-only media return false.
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/* 得到指定指定文件夹所有文件和文件夹，并且检索指定文件 */
	public static String listAllFiles(String path, String fileName) {
		// getDir reads mFileName, so it must be set first. When nothing matches, null comes back.
		mFileName = fileName;
		mResult = null;
		/* 判断传入的字符串，如果没有文件结束分隔符，则补上 */
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		/* 将传入的文件路径转换成file对象 */
		File myPath = new File(path);
		// If the path is not an existing folder, or the walk throws, the given fileName comes back
		// unchanged instead of a full path.
		if (myPath.exists() && myPath.isDirectory()) {
			try {
				/* 利用getDir方法，对该文件夹和文件夹中的所有文件进行深度检索 */
				getDir(path);
			} catch (Exception e) {
				return fileName;
			}
			/* 将结果返回 */
			return mResult;
		} else {
			return fileName;
		}
	}

	/* getDir用来对文件目录进行深度检索 */
	public static void getDir(String path) throws Exception {
		File dir = new File(path);
		// 判断是文件夹还是文件
		if (dir.isDirectory()) {
			// listFiles gives null when the folder cannot be read. The exception that follows
			// reaches listAllFiles, which then returns fileName.
			File[] fileNames = dir.listFiles();
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i].isDirectory()) {// 判断是否是文件夹
					getDir(fileNames[i].getPath());
				}
			}
			for (int j = 0; j < fileNames.length; j++) {
				if (fileNames[j].isDirectory()) {
					continue;
				} else {
					String fullName = fileNames[j].getAbsolutePath();// 得到文件名路径
					if (fullName.endsWith(mFileName)) {
						mResult = fullName;
						break;
					}
				}
			}
		}
	}

	/**
	 * 获得目录(及子目录)下的全部文件
	 * 
	 * @param dir
	 *            目录
	 * @return List<File>
	 */
	public static List<File> getFileList(String dir) throws Exception {
		// Files from subfolders, gathered depth first, come before this folder's own files. A path
		// that is not a folder gives an empty list.
		List<File> list = new ArrayList<File>();
		File dirs = new File(dir);
		// 判断是文件夹还是文件
		if (dirs.isDirectory()) {
			File[] fileNames = dirs.listFiles();
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i].isDirectory()) {// 判断是否是文件夹
					list.addAll(getFileList(fileNames[i].getPath()));
				}
			}
			for (int j = 0; j < fileNames.length; j++) {
				if (fileNames[j].isDirectory()) {
					continue;
				} else {
					list.add(fileNames[j]);
				}
			}
		}
		return list;
	}

	/**
	 * 获得目录下的全部文件路径
	 * 
	 * @param dir
	 *            目录
	 * @return List<String>
	 */
	public static List<String> getFileList(File dir) throws Exception {
		// Keeps the same ordering as the String overload, but collects absolute paths instead of
		// File objects.
		List<String> list = new ArrayList<String>();
		if (dir.isDirectory()) {
			File[] fileNames = dir.listFiles();
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i].isDirectory()) {// 判断是否是文件夹
					list.addAll(getFileList(fileNames[i]));
				}
			}
			for (int j = 0; j < fileNames.length; j++) {
				if (fileNames[j].isDirectory()) {
					continue;
				} else {
					list.add(fileNames[j].getAbsolutePath());
				}
			}

		}
		return list;
	}

	/**
	 * 复制单个文件到指定文件夹
	 * 
	 * @param oldfile
	 *            File 原文件
	 * @param newPath
	 *            String 目标文件夹路径
	 */
	public static void copyFileToFolder(File oldfile, String newPath) {
		try {
			int byteread = 0;
			InputStream inputStream = new FileInputStream(oldfile);
			// 判断此路径是否存在
			File newfile = new File(newPath);
			if (!newfile.exists()) {
				newfile.mkdirs();
			}
			// The target is newPath plus the source's name. An existing file there is deleted and
			// recreated, while a folder with that name is left in place. Errors are only printed
			// and are not reported to the caller.
			String frontPath = newPath + File.separator + oldfile.getName();
			File f = new File(frontPath);
			if (!f.isDirectory()) {
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fs = new FileOutputStream(f);
			byte[] buffer = new byte[5 * 1024];
			while ((byteread = inputStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			fs.flush();
			fs.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		boolean returnValue = true;
		File oldfile = new File(oldPath);
		File newfile = new File(newPath);
		// When newPath is a folder, the copy goes inside it under the source's name. For example,
		// copyFile("/a/b.txt", "/c") writes /c/b.txt.
		if (newfile.isDirectory()) {
			newfile = new File(newPath + File.separator + oldfile.getName());
		}
		// An existing target is removed before copying. A failure to open, read or write turns the
		// result to false.
		if (newfile.exists()) {
			newfile.delete();
		}
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			newfile.createNewFile();
			inputStream = new FileInputStream(oldfile);
			outputStream = new FileOutputStream(newfile);
			// 字节数 文件大小
			int byteRead = 0;
			byte[] buffer = new byte[2048];
			while ((byteRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, byteRead);
			}
		} catch (FileNotFoundException e) {
			returnValue = false;
			e.printStackTrace();
		} catch (IOException e) {
			returnValue = false;
			e.printStackTrace();
		} finally {
			// Both streams are closed on every path; close errors are printed but leave the result
			// unchanged.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return returnValue;
	}

	/**
	 * 复制文件夹下的文件(不含子目录)
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 * @return boolean
	 */
	public static boolean copyDir(String oldPath, String newPath) {
		boolean isok = true;
		File oldfile = new File(oldPath);
		File newfile = new File(newPath);
		// The target folder is created first so that copyFile sees it as a folder and writes each
		// file inside it under the file's own name.
		if (!newfile.exists()) {
			newfile.mkdirs();
		}
		// 目标下的所有文件
		File[] file = null;

		try {
			file = oldfile.listFiles();
			// Only top-level files are copied. False comes from a failed copy or an exception, such
			// as listFiles giving null when oldPath is not a readable folder.
			for (int i = 0; i < file.length; i++) {
				if (!file[i].isDirectory() && !copyFile(file[i].getAbsolutePath(), newfile.getAbsolutePath())) {
					isok = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isok = false;
		}

		return isok;
	}

	/**
	 * 复制附件到本地
	 * 
	 * @param file
	 *            File 原文件
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 * @return boolean
	 */
	public static boolean copyAttament(File file, String newPath) {
		boolean isok = true;
		File newfile = new File(newPath);
		// A dot in newPath marks it as a file path, so only its parent folder is created.
		// Otherwise newPath itself becomes a folder, and copyFile copies into it. If the source is
		// a folder, nothing is copied and true is returned.
		if (newPath.contains(".")) {
			if (!newfile.getParentFile().exists())
				newfile.getParentFile().mkdirs();
		} else {
			newfile.mkdirs();
		}

		try {
			if (!file.isDirectory()) {
				isok = copyFile(file.getAbsolutePath(), newfile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			isok = false;
		}

		return isok;
	}

	/**
	 * 删除文件
	 * 
	 * @param filePathAndName
	 *            String 文件路径及名称 如c:/fqf.txt
	 * @return boolean
	 */
	public static boolean deleteFile(String filePathAndName) {
		// Returns true once an existing non-folder is found, whatever delete itself returns.
		// Folders and missing paths give false.
		boolean flag = false;
		File delFile = new File(filePathAndName);
		if (!delFile.isDirectory() && delFile.exists()) {
			delFile.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param filePath
	 *            String 文件路径 如c:/fqf/ff
	 * @param flag
	 *            boolean 是否删除文件夹本身
	 * @return boolean
	 */
	public static boolean deleteDirectory(String filePath, boolean flag) {
		boolean bool = true;
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File fileDir = new File(filePath);
		// A missing path, or one that is not a folder, returns false before anything is deleted.
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			return false;
		}
		File[] files = fileDir.listFiles();
		// Contents are removed depth first, and every nested folder is removed itself because it
		// is called with true. The first failure stops the loop, so later entries are left in
		// place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				bool = deleteDirectory(files[i].getAbsolutePath(), true);
				if (!bool) {
					break;
				}
			} else {
				bool = deleteFile(files[i].getAbsolutePath());
				if (!bool) {
					break;
				}
			}
		}
		if (!bool) {
			return false;
		}
		// flag chooses whether the emptied folder is removed as well. The final false is reached
		// only when that removal fails.
		if (flag) {
			if (fileDir.delete()) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 删除文件夹下的全部内容(不包括它本身)
	 * 
	 * @param filePath
	 *            String 文件路径 如c:/fqf/ff
	 * @return boolean
	 */
	public static boolean deleteDirectory(String filePath) {
		return deleteDirectory(filePath, false);
	}

	/**
	 * Searches depth first in listing order and returns the first file whose name ends with
	 * fileExName; for example, ".bin" matches fw.bin. Returns null when nothing matches, when
	 * folderName is not a folder, or on any exception.
	 */
	public static String searchFileByEndsWith(String folderName, String fileExName) {
		String path = null;
		try {
			if (!new File(folderName).isDirectory()) {
				return null;
			}
			String[] fileName = new File(folderName).list();
			for (int i = 0; i < fileName.length; i++) {
				File file;
				if (folderName.endsWith(File.separator)) {
					file = new File(folderName + fileName[i]);
				} else {
					file = new File(folderName + File.separator + fileName[i]);
				}
				if (file.isFile()) {
					if (file.getName().endsWith(fileExName)) {
						path = file.getAbsolutePath();
						break;
					}
				} else if (file.isDirectory()) {
					path = searchFileByEndsWith(folderName + File.separator + fileName[i], fileExName);
					if (path != null) {
						break;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return path;
	}

	/**
	 * Works the same way as searchFileByEndsWith, except that the name must equal fileName
	 * exactly.
	 */
	public static String searchFile(String folderName, String fileName) {
		String path = null;
		try {
			if (!new File(folderName).isDirectory()) {
				return null;
			}
			String[] fileNames = new File(folderName).list();
			for (int i = 0; i < fileNames.length; i++) {
				File file;
				if (folderName.endsWith(File.separator)) {
					file = new File(folderName + fileNames[i]);
				} else {
					file = new File(folderName + File.separator + fileNames[i]);
				}
				if (!file.isDirectory()) {
					if (file.getName().equals(fileName)) {
						path = file.getAbsolutePath();
						break;
					}
				} else if (file.isDirectory()) {
					path = searchFile(folderName + File.separator + fileNames[i], fileName);
					if (path != null) {
						break;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return path;
	}

	/**
	 * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz". With no dot, or a dot at
	 * the very end as in "name.", the input comes back whole, and so do null and an empty string.
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * Cuts the name at the last dot, e.g. "a.tar.gz" gives "a.tar" and "name." gives "name". With
	 * no dot, the input comes back unchanged.
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * Java文件操作 修改文件名
	 */
	public static void modifyFileName(String path, String fileName) {
		File f = new File(path);
		// The name is replaced within the same folder, e.g. /sd/a.txt with b.txt becomes
		// /sd/b.txt. path must contain a separator, or substring throws.
		String newName = path.substring(0, path.lastIndexOf(File.separator)) + File.separator + fileName;
		f.renameTo(new File(newName));
	}

	public static String formatPath(String path) {
		String target = "";
		// Spaces become underscores, and dashes and colons are dropped, e.g. "a b-c:d" becomes
		// "a_bcd".
		target = path.replace(" ", "_").replace("-", "").replace(":", "");
		return target;
	}

	/**
	 * 打开文件获取byte[]数据
	 * 
	 * @param FilePath
	 *            String 文件路径及名称
	 * @return byte[]
	 */
	public static byte[] getByteDataFromFile(String FilePath) {
		// Returns the whole content of the file, or an empty array for an empty file. If the file
		// cannot be opened or a read fails, it returns null.
		FileInputStream fin = null;
		ByteArrayOutputStream bout = null;
		byte[] buff = null;
		try {
			fin = new FileInputStream(FilePath);
			bout = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n = -1;
			while ((n = fin.read(b)) != -1) {
				bout.write(b, 0, n);
			}
			buff = bout.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buff;
	}

}
