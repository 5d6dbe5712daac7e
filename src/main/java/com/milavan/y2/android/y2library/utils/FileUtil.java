/*
 * Static helpers for building file paths and names, and for creating, copying, reading, writing,
 * renaming and deleting files and directories on local storage, plus copying from content URIs and
 * app assets. The three copyFile overloads share one pattern: create the target's parent
 * directories, delete any existing target, then stream BUFFER_SIZE-byte chunks and close both
 * streams. copyAssetsFile and copyDirectory are built on those overloads. Most methods report
 * failure by returning false or null and printing the stack trace instead of throwing; getFileSize
 * is the only one declared to throw.
 */
package com.milavan.y2.android.y2library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件相关操作辅助类,文件路径和目录路径没有加""的都不带路径分隔符
 */
public class FileUtil {


    private static final String TAG = "FileUtil";
    //复制文件的时候的缓存大小
    private static int BUFFER_SIZE = 4096;

    /**
     * 生成不重复的文件名：目录 + 前缀 + 时间戳 + 后缀，已存在时在时间戳后追加 "_序号"。
     */
    public static String makeFileName(String dir, String prefix, String end) {
        String fileName;
        // A null directory yields null. Prefix and end are concatenated as given, so a null in
        // either becomes the text "null" in the name.
        if (dir == null) {
            return null;
        }
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }

        // The timestamp has one-second resolution, so two calls within the same second start from
        // the same base name and rely on the suffix loop below.
        String temp = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
        fileName = dir + prefix + temp + end;
        int postfix = 0;
        File file = new File(fileName);

        // Counts up until a free name is found: if IMG_<stamp>.jpg exists, IMG_<stamp>_1.jpg is
        // tried, then _2, and so on. The file is only checked for here, not created.
        while (file.exists()) {
            postfix++;
            fileName = dir + prefix + temp + "_" + postfix + end;
            file = new File(fileName);
        }

        return fileName;
    }

    /**
     * 格式化文件路径
     * 格式化前：aaa， ccc/ddd, eee/fff
     * 格式化后：/rootPath/aaa， /rootPath/ccc/ddd, /rootPath/eee/fff
     */
    public static String formatFilePath(String rootPath,String path){
        if (rootPath == null || path == null) {
            return null;
        }
        // An empty root is left empty so a relative path stays relative; root "/data" with path
        // "/a/b" gives "/data/a/b".
        if (!rootPath.isEmpty() && !rootPath.endsWith(File.separator)) {
            rootPath+=File.separator;
        }
        // Only one leading separator is removed, because indexOf finds the one at position 0:
        // "//a" becomes "/a".
        if (!path.isEmpty() && path.startsWith(File.separator)) {
            path = path.substring(path.indexOf(File.separator)+1);
        }
        return rootPath+path;
    }

    /**
     * 获取路径中最后一个路径分隔符之后的文件名，没有分隔符时返回空字符串。
     */
    public static String getFileName(String file) {
        // The check is index > 0, not >= 0, so "/a" (whose only separator is at position 0) and a
        // bare "a" both yield an empty string. A null argument throws NullPointerException.
        int index = file.lastIndexOf(File.separator);
        if (index > 0) {
            return file.substring(index + 1);
        }
        return "";
    }

    /**
     * 从文件名或者文件路径中获取文件的扩展名
     * 如："music.mp3" 返回的是 "mp3"
     * "music\mp3.mp3" 返回的是 "mp3"
     * 如果file是null或者为空白字符串或者不包含扩展名，返回返回null
     *
     * @param file 文件
     * @return
     */
    public static String getExtension(String file) {
        if (file == null || file.isEmpty()) {
            return null;
        }
        // The last dot wins, so "a.tar.gz" gives "gz". A name with no dot, or ending in a dot such
        // as "a.", gives null.
        int index = file.lastIndexOf('.');
        if (index < 0 || index >= file.length() - 1) {
            return null;
        }
        return file.substring(index + 1);
    }

    /**
     * 获取路径中最后一个路径分隔符之前的目录部分，没有分隔符时返回null。
     */
    public static String getDirName(String filePath) {
        // As in getFileName, a separator at position 0 is not counted: "/a" returns null, while
        // "/a/b" returns "/a".
        int index = filePath.lastIndexOf(File.separator);
        if (index > 0) {
            return filePath.substring(0, index);
        }
        return null;
    }

    /**
     * 判断文件或目录是否存在
     */
    public static boolean isFileOrDirectoryExist(String filePath) {
        if (null == filePath) return false;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 删除文件，可以是文件或文件夹
     */
    public static void deleteFileOrDirectory(String file) {
        if (null == file) return;
        File f = new File(file);
        if (f.exists()) { // 判断是否存在

            // Children are removed first because File.delete fails on a non-empty directory.
            // listFiles can return null, for example for an unreadable directory, and the loop
            // condition allows for that.
            if (f.isDirectory()) { // 判断是否是目录
                File[] files = f.listFiles(); // 列出所有的子文件

                for (int i = 0; files != null && i < files.length; i++) {
                    deleteFileOrDirectory(files[i].getAbsolutePath()); //递归删除
                }
            }

            // The delete result is ignored, so the caller cannot tell whether anything was
            // actually removed.
            f.delete();
        }
    }

    /**
     * 创建文件夹，递归创建父类目录
     *
     * @param dir
     * @return
     */
    public static boolean mkdirs(String dir) {
        File file = new File(dir);
        // A missing path gets its whole chain created. If the path exists as a regular file,
        // mkdirs returns false. An existing directory falls through and returns true.
        if ((!file.exists()) || (!file.isDirectory())) {
            return file.mkdirs();
        }
        return file.exists() && file.isDirectory();
    }

    /**
     * //创建文件
     *
     * @param filePath
     */
    public static boolean createEmptyFile(String filePath) {
        if (null == filePath) return false;
        File file = new File(filePath);

        // Returns true only when the file is newly created here. A path that already exists, or a
        // createNewFile that throws IOException, gives false.
        if (!file.exists()) {                        //要创建的目录不存在
            if (file.isDirectory()) return false;    //是目录，不是文件
            // Parents are created first so that createNewFile does not fail on a missing
            // directory.
            file.getParentFile().mkdirs();            //创建父目录，递归创建直到最后一级，mkdirs()创建所有父目录
            try {
                new File(file.getParent(), file.getName()).createNewFile();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 从输入流 拷贝文件
     *
     * @param
     * @param toPath
     */

    public static boolean copyFile(InputStream in, String toPath) {
        if (null == in || null == toPath) return false;


        File file;
        try {
            file = new File(toPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (!file.getParentFile().exists()) {    //目标文件的父目录不存在，创建父目录
            file.getParentFile().mkdirs();
        }


        // Any existing target is removed before writing. If the copy then fails, the target holds
        // only the bytes written before the error.
        if (file.exists()) {
            file.delete();  //已存在，直接删除,避免出错
        }

        // Once past the null checks, this method owns the stream: it is closed after a successful
        // copy and again through closeQuietly on any exception, so callers must not reuse it.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toPath);
            int c;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((c = in.read(buffer)) != -1) {
                fos.write(buffer, 0, c); //将内容写到新文件当中
            }
            in.close();
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            closeQuietly(fos);
        }

        return false;
    }


    /**
     * 从Uri 拷贝文件
     *
     * @param
     * @param toPath
     */

    public static boolean copyFile(ContentResolver resolver, Uri uri, String toPath) {
        if (resolver == null || uri == null || null == toPath) return false;


        File file;
        try {
            file = new File(toPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (!file.getParentFile().exists()) {    //目标文件的父目录不存在，创建父目录
            file.getParentFile().mkdirs();
        }


        if (file.exists()) {
            file.delete();  //已存在，直接删除,避免出错
        }

        // Same flow as the InputStream overload, except the stream is opened here from the content
        // URI through the resolver. Any exception while opening, reading or writing makes the
        // method return false.
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            in = resolver.openInputStream(uri);
            fos = new FileOutputStream(toPath);
            int c;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((c = in.read(buffer)) != -1) {
                fos.write(buffer, 0, c); //将内容写到新文件当中
            }
            in.close();
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            closeQuietly(fos);
        }

        return false;
    }
    /**
     * 拷贝文件（文件自动保存到目标目录下）
     *
     * @param srcPath  原始文件(包括完整路径）
     * @param toPath   要保存的文件(包括完整路径）
     * @return
     */
    public static boolean copyFile(String srcPath, String toPath) {
        File src;
        try {
            src = new File(srcPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        File file;
        try {
            file = new File(toPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The source is rejected if it is missing, not a regular file or unreadable. These checks
        // run before the target is touched, so a bad source never deletes an existing target.
        if (!src.exists()) {
            return false;
        }

        if (!src.isFile()) {
            return false;
        }
        if (!src.canRead()) {
            return false;
        }

        if (!file.getParentFile().exists()) {    //目标文件的父目录不存在，创建父目录
            file.getParentFile().mkdirs();
        }


        if (file.exists()) {
            file.delete();  //已存在，直接删除避免出错
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(file);
            int c;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((c = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, c); //将内容写到新文件当中
            }
            fis.close();
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(fos);
        }

        return false;
    }

    /**
     * 复制整个文件夹的内容
     *
     * @param srcPath  //原始文件夹
     * @param toDir  //要保存到的文件夹
     * @return
     */
    public static boolean copyDirectory(String srcPath, String toDir) {

        File src = new File(srcPath);

        if (!src.exists()) {
            return false;
        }

        if (!src.isDirectory()) {
            return false;
        }

        //目录的最后还没有“\”或者“/”
        if (!toDir.endsWith(File.separator)) {
            toDir = toDir + File.separator;
        }
        File file = new File(toDir);

        // An existing target is only passed to File.delete, which removes it only if it is empty,
        // and it is not recreated here. The copyFile calls below create missing parent directories
        // again.
        if (file.exists())                        //先将要保存的文件夹删除
        {
            new File(toDir).delete();
        } else if (!file.mkdirs())        //创建失败
        {
            return false;
        }

        // Copies recursively. Files go through copyFile(String, String) and subdirectories through
        // this method, each into toDir plus the entry's name.
        File[] fileArray = src.listFiles();
        // ret starts false and is set only by a child copy. An empty source directory therefore
        // returns false, and the first child that fails stops the loop and makes the result false.
        boolean ret = false;
        for (int i = 0; i < fileArray.length; i++) {
            if (fileArray[i].isFile()) {
                ret = copyFile(fileArray[i].getAbsolutePath(), toDir + fileArray[i].getName());
                if (ret == false) {
                    break;
                }
            } else if (fileArray[i].isDirectory()) {
                ret = copyDirectory(fileArray[i].getAbsolutePath(), toDir + fileArray[i].getName());
                if (ret == false) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 文件改名
     *
     * @param 源文件名
     * @param 目标文件名
     */
    public static boolean rename(String sourceFileName, String targetFileName) {
        if (null == sourceFileName || null == targetFileName || sourceFileName.isEmpty() || targetFileName.isEmpty()) {
            return false;
        }

        File old = new File(sourceFileName);
        // Returns false for null or empty names, a missing source, or when File.renameTo refuses
        // the move.
        if (old.exists()) {                    //源文件存在才需要改名
            if (!old.renameTo(new File(targetFileName))) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 将文件内容转化成byte数组
     *
     * @param filePath
     * @return
     */
    public static byte[] getByteArrayFromFile(String filePath) {
        File file;
        try {
            file = new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (!file.exists() || !file.isFile()) {
            return null;
        }
        if (!file.canRead()) {
            return null;
        }

        // Loads the whole file into memory. array stays null unless the read finished, so a read
        // error returns null, not partial bytes.
        byte[] array = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int c;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((c = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, c);
            }
            array = bos.toByteArray();
            fis.close();
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
        }

        return array;
    }

    /**
     * 将byte数组存到文件中（文件保存到目标目录下）
     *
     * @param
     * @param
     * @return
     */
    public static boolean saveByteArrayToFile(String toPath, byte[] array) {

        if (null == toPath) return false;

        File file = new File(toPath);
        File theDir = file;
        int i = 0;
        // If toPath exists, a counter is appended to the full path, not inserted before the
        // extension: "a.txt" becomes "a.txt1", then "a.txt2". An existing file is not overwritten.
        while (theDir.exists()) {
            i++;
            theDir = new File(toPath + i);
        }

        file = theDir;

        // The mkdirs result is ignored. If the directory cannot be made, the FileOutputStream
        // below throws FileNotFoundException and the method returns false.
        file.getParentFile().mkdirs();

        FileOutputStream fo;

        boolean b = false;
        try {
            fo = new FileOutputStream(file);
            fo.write(array);
            fo.close();
            b = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 将文件内容转换成字符串返回
     *
     * @param filePath
     * @return
     */
    public static String getStringFromFile(String filePath) {
        File file;
        try {
            file = new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (!file.exists() || !file.isFile()) {
            return null;
        }
        if (!file.canRead()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            // FileReader decodes with the platform default charset.
            br = new BufferedReader(new FileReader(file));
            String temp;
            // readLine strips line terminators and none are added back, so "a\nb" is returned as
            // "ab". On an IOException, the text read so far is returned instead of null.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(br);
        }
        return sb.toString();

    }

    /**
     * 将字符串存到文件中
     *
     * @param
     * @param
     */
    public static boolean saveStringToFile(String toPath, String str) {
        if (null == toPath) return false;

        File file = new File(toPath);

        File theDir = file;
        int i = 0;
        // Uses the same name bumping as saveByteArrayToFile. FileWriter encodes with the platform
        // default charset.
        while (theDir.exists()) {
            i++;
            theDir = new File(toPath + i);
        }

        file = theDir;

        file.getParentFile().mkdirs();

        FileWriter fw;
        boolean b = false;
        try {
            fw = new FileWriter(file);
            fw.write(str);
            fw.close();
            b = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;

    }

    /**
     * 从asset 文件夹读取
     *
     * @param fileName
     */

    public static String loadAssetAsString(Context m_context, String fileName) {

        InputStream assetsInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            assetsInputStream = m_context.getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(assetsInputStream));

            String line;
            StringBuilder buffer = new StringBuilder();
            // A newline is inserted only between lines, so a trailing line break in the asset is
            // dropped: "a\nb\n" becomes "a\nb".
            boolean isFirst = true;
            while ((line = bufferedReader.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buffer.append('\n');
                }
                buffer.append(line);
            }
            String content = buffer.toString();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading the asset throws IOException.
        return null;
    }


    /**
     * 复制assets 文件到sdcard目录
     */
    public static boolean copyAssetsFile(Context context, String inFileName, String outFileName) {
        if (null == context || null == inFileName || null == outFileName) return false;

        try {
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(inFileName);

            // The opened asset stream is handed to copyFile(InputStream, String), which closes it.
            // An asset that cannot be opened gives false.
            return copyFile(in, outFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 获取文件大小
     *
     * @param f
     * @return 文件大小
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        // Returns 0 for a missing file. Because a FileInputStream is opened first, an existing
        // file that cannot be opened throws instead of returning its length.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = f.length();
            fis.close();
        }
        return size;

    }

    /**
     * Accepts a null stream. A failure while closing is printed, not rethrown, so the error path
     * that called this still returns its failure value.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



}
