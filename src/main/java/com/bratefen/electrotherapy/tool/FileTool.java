/*
 * Resolves names against an app home folder on external storage and wraps common java.io calls for
 * making, checking, listing, deleting and appending to files there. Most public methods first call
 * getHomePath, whose null result means storage is unavailable, then join the home path, the
 * platform separator and the given name. pathExists, writeFile, createFileByPath and CopyAssets
 * take a full path instead. deleteDir recurses through its private File overload, and CopyAssets
 * recurses over the asset tree. Caught I/O exceptions are printed and turned into false, null or
 * nothing.
 */
package com.bratefen.electrotherapy.tool;

import android.content.Context;
import android.os.Environment;

import com.bratefen.electrotherapy.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Static file helpers. Most take a name relative to BrateFen under the external storage root.
 * They return false, null or an empty list when storage is not mounted or the name is null or
 * empty.
 */
public class FileTool
{
    /**
     * Folder name that getHomePath joins under the storage root.
     */
    private static final String HOME_DIR = "BrateFen";

    // 获得当前应用的主目录
    public static String getHomePath()
    {
        // Any state other than MEDIA_MOUNTED, including read-only, gives null. If the root
        // resolves to /storage/emulated/0, the result is /storage/emulated/0/BrateFen.
        String sdCardState = Environment.getExternalStorageState();

        if (!sdCardState.equals(android.os.Environment.MEDIA_MOUNTED))
        {
            return null;
        }

        File sdCardDir = Environment.getExternalStorageDirectory();
        String sdCardPath = null;

        try
        {
            // getCanonicalPath resolves symlinks and '..' parts and can throw IOException, which
            // falls through to the null below.
            sdCardPath = sdCardDir.getCanonicalPath();
            return sdCardPath + File.separator + HOME_DIR;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Makes HOME_DIR/targetDir along with any missing parent folders. Returns true once the
     * storage and name checks pass, whether the folder already existed or mkdirs was called.
     */
    public static boolean createDir(String targetDir)
    {
        String homePath = getHomePath();

        if (homePath == null)
        {
            return false;
        }

        if (targetDir == null || targetDir.isEmpty())
        {
            return false;
        }

        String path = homePath + File.separator + targetDir;

        File file = new File(path);
        if (!file.exists())
        {
            file.mkdirs();
        }

        return true;
    }

    // 创建指定文件
    public static File createFile(String targetDir)
    {
        // Makes an empty file at HOME_DIR/targetDir without creating parent folders. When a parent
        // is missing, createNewFile throws IOException and the method returns null, so call
        // createDir first for nested names. A file that already exists is returned as it is.
        String homePath = getHomePath();

        if (homePath == null)
        {
            return null;
        }

        if (targetDir == null || targetDir.isEmpty())
        {
            return null;
        }

        String path = homePath + File.separator + targetDir;

        File file = new File(path);
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        return file;
    }

    // 当前应用发布主目录下指定的文件或目录是否存在
    public static boolean exists(String targetDir)
    {
        String homePath = getHomePath();

        if (homePath == null)
        {
            return false;
        }

        if (targetDir == null || targetDir.isEmpty())
        {
            return false;
        }

        String path = homePath + File.separator + targetDir;

        return new File(path).exists();
    }

    /* 指定目录是否存在 */
    public static boolean pathExists(String targetDir)
    {
        // Takes a full path, not a name under the home folder. A null argument makes the File
        // constructor throw NullPointerException.
        return new File(targetDir).exists();
    }

    // 删除当前应用发布主目录下指定的文件
    public static boolean deleteFile(String targetDir)
    {
        String homePath = getHomePath();

        if (homePath == null)
            return false;

        if (targetDir == null || targetDir.isEmpty())
            return false;
        String path = homePath + File.separator + targetDir;
        File file = new File(path);

        // File.delete removes only a file or an empty folder. A folder with contents gives false,
        // so use deleteDir for those.
        return file.delete();
    }

    /**
     * Works depth first: it deletes plain files, recurses into subfolders, then removes dir once
     * it is empty. listFiles gives null when dir is not a folder or cannot be read, and then
     * nothing is deleted.
     */
    private static void deleteDir(File dir)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }

        for (int i = 0; i < files.length; ++i)
        {
            if (files[i].isFile())
            {
                files[i].delete();
            }
            else
            {
                deleteDir(files[i]);
            }
        }

        dir.delete();
    }

    // 删除当前应用发布主目录下指定的目录
    public static void deleteDir(String targetDir)
    {
        // Removes HOME_DIR/targetDir and everything under it. Returns silently when storage, the
        // name or the folder is missing.
        String homePath = getHomePath();

        if (homePath == null)
        {
            return;
        }

        if (targetDir == null || targetDir.isEmpty())
        {
            return;
        }

        String path = homePath + File.separator + targetDir;
        File dir = new File(path);

        if (!dir.exists())
        {
            return;
        }
        deleteDir(dir);
    }

    // 列出当前应用发布主目录下指定目录下的文件列表
    public static ArrayList<String> getFilePaths(String targetDir, String fileTypeFilter)
    {
        // Lists only the plain files directly inside HOME_DIR/targetDir; subfolders are not
        // searched.
        ArrayList<String> arrayList = new ArrayList<String>();

        String homePath = getHomePath();
        if (homePath == null)
        {
            return arrayList;
        }

        if (targetDir == null || targetDir.isEmpty())
        {
            return arrayList;
        }

        String path = homePath + File.separator + targetDir;

        File dir = new File(path);
        File[] files = dir.listFiles();

        // When the folder is missing or is not a folder, listFiles returns null and so does this
        // method, unlike the empty list from the checks above.
        if (files == null)
            return null;

        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                String filePath = files[i].getPath();

                if (fileTypeFilter.equals("all"))
                {
                    arrayList.add(filePath);
                    continue;
                }

                // Matches anywhere in the whole path, so ".csv" keeps "/x/a.csv". A filter that
                // also appears in the home path or in targetDir keeps every file.
                if (filePath.contains(fileTypeFilter))
                {
                    arrayList.add(filePath);
                }
            }
        }

        return arrayList;
    }

    /**
     * Appends to the file at the full path filePath; mode "rw" creates the file if it is absent.
     * Seeking to the current length places the write after the existing bytes. writeBytes writes
     * one byte per char, its low eight bits.
     */
    public static void writeFile(String filePath, String contents)
    {
        RandomAccessFile file;
        try
        {
            file = new RandomAccessFile(filePath, "rw");
            file.seek(file.length());
            file.writeBytes(contents);
            file.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // 获取SDCard路径
    public static String getSDPath()
    {
        // Returns the storage root itself, without HOME_DIR and without canonical resolution, or
        // null when storage is not mounted.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }

        return sdDir == null ? null : sdDir.toString();
    }

    public static String getFileName(String filePath)
    {
        // Returns the text between the last '/' and the last '.': "/a/b/data.csv" gives "data". A
        // path with no '/' or no '.' in its file name gives null.
        int start = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");

        if (start != -1 && end > start)
        {
            return filePath.substring(start + 1, end);
        }
        else
        {
            return null;
        }
    }

    /* 根据全路径创建文件 */
    public static File createFileByPath(String targetDir)
    {
        // Same as createFile but takes a full path and skips the storage check.
        File file = new File(targetDir);
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /* 将assets中指定的文件或目录复制到目标路径 */
    public static void CopyAssets(Context context, String oldPath, String toPath)
    {
        // Copies the asset at oldPath to toPath, recursing for folders. AssetManager.list gives
        // the children of an asset folder and an empty array for a file, so a length of zero is
        // treated as one file to open and stream. Example: oldPath "cfg" holding a.txt makes the
        // folder toPath, then copies cfg/a.txt to toPath/a.txt. Any exception is printed and ends
        // that branch of the copy.
        try
        {
            String[] fileNames = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0)
            {// 如果是目录
                File file = new File(toPath);
                file.mkdirs();// 递归创建目标目录
                for (String fileName : fileNames)
                {
                    CopyAssets(context, oldPath + "/" + fileName, toPath + "/" + fileName);
                }
            }
            else
            {
                LogUtil.v("alex: copy file");
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(toPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // Reads up to 1024 bytes at a time and writes only the count actually read, until
                // read returns -1 at the end of the stream.
                while ((byteCount = is.read(buffer)) != -1)
                {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
