/*
 * Builds a fixed tree of app folder paths under external storage, or under the system root when
 * none is found, and creates that tree once when the class loads. getBaseDir caches the base path,
 * and each deeper getter appends one segment to its parent getter's result. ensureDir turns a path
 * into a directory and can also mark it with a .nomedia file.
 */
package com.eltevio.applib.utils;

import android.os.Environment;

import java.io.File;

public class DirUtils {
    public static boolean isExists;
    /**
     * Cached base path, where null or empty means not yet resolved; only getBaseDir assigns it,
     * and always to a resolved path.
     */
    private static String baseDir                  = null;

    private DirUtils() {
    }

    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isExistsExternal() {

        File file = Environment.getExternalStorageDirectory();

        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 得到基目录，有sdcard时为sdcard基目录，否则为系统根目录
     * @return 基目录的绝对路径
     */
    public static String getBaseDir() {
        if (baseDir == null || baseDir.length() == 0) {
            if (isExistsExternal()) {
                baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                // Fallback used when no external storage directory exists, so every folder below
                // is then built under the system root.
                baseDir    = Environment.getRootDirectory().getAbsolutePath();
            }
        }
        return baseDir;
    }

    public static String getCommpanyDir(){
        return new StringBuilder(getBaseDir()).append(File.separator).append("jumper").toString();
    }

    public static String getProductDir(){
        return new StringBuilder(getCommpanyDir()).append(File.separator).append("ibama").toString();
    }

    public static class Temp {
        /**
         *         外部临时文件存储目录
         */
        public static String getTempDir() {
            return new StringBuilder(getProductDir()).append(File.separator).append("temp").toString();
        }

        /**
         *         图片外部临时文件存储目录
         */
        public static String getTempImageDir() {
            return new StringBuilder(getTempDir()).append(File.separator).append("image").toString();
        }
    }

    public static class Report {

        public static String getReportDir() {
            // The leading dot hides the report folder from default listings on Unix-like file
            // systems.
            return new StringBuilder(getProductDir()).append(File.separator).append(".report").toString();
        }
        
        public static String getReportLogDir() {
            return new StringBuilder(getReportDir()).append(File.separator).append("log").toString();
        }
    }

    /**
     * 确保dir存在
     *
     *
     * @param un_created 不需要被图库、相册检索的目录 使用.nomedia文件
     * @return true 存在 false 不存在
     */
    public static boolean ensureDir(String dir, boolean un_created) {
        try {
            File file = new File(dir);

            if (file.exists()) {
                // A plain file occupying the path is deleted so that a directory can be created in
                // its place.
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
            } else {
                file.mkdirs();
            }
            // The .nomedia file is written only when the directory really exists, so a failed
            // mkdirs skips it.
            if (file.isDirectory() && un_created) {
                File nomedia = new File(file, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            }
            // The result reflects the final state, so an existing directory returns true even
            // though mkdirs was never called.
            return file.isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static {
        // Runs once on class initialization, after baseDir has been set to null, so getBaseDir
        // resolves a fresh base; mkdirs also creates the temp folder above the image folder.
        ensureDir(getCommpanyDir(), false);
        ensureDir(getProductDir(), false);
        ensureDir(DirUtils.Temp.getTempImageDir(), true);
        ensureDir(DirUtils.Report.getReportLogDir(), false);

    }

    /**
     * Removes only the regular files directly inside dir, then deletes dir, which File.delete does
     * only if the directory is by then empty.
     */
    public static void deleteFileAndDir(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File file : children) {
                if (file.isFile()) {
                    file.delete();
                }
            }
            dir.delete();
        }
    }

}
