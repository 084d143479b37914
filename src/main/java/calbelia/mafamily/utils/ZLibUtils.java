/*
 * Packs a file or a whole directory tree into a zip archive, and reads a file fully into a byte
 * array. zipCompressByPath and zipCompressByFile open the archive and call compress3. compress3
 * hands a directory to compressDir, which recurses with a growing path prefix, and a file to
 * compressFile, which copies its content into one entry. If compression throws, the partly written
 * archive is deleted.
 */
package calbelia.mafamily.utils;

import com.melvador.android.base.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *
 *         描述：该类主要用于压缩文件（夹）及读取文件内容为byte[]
 */
public class ZLibUtils {

    /**
     * Chunk size for copying file content into an entry.
     */
    private static final int BUFFER = 1024;
    /**
     * Empty top-level prefix, so the source file or folder name is the first path component of
     * every entry.
     */
    private static final String BASE_DIR = "";
    private static final String PATH = "/";

    /**
     * 压缩文件
     *
     * @param resFile  需要压缩的文件（夹）
     * @param zipout   压缩的输出流
     * @param rootpath 压缩的文件路径
     * @throws Exception
     */
    private static void compress3(File resFile, ZipOutputStream zipout, String rootpath) throws Exception {

        if (resFile.isDirectory()) {
            compressDir(resFile, zipout, rootpath);
        } else {
            compressFile(resFile, zipout, rootpath);
        }

    }

    private static void compressDir(File dir, ZipOutputStream zipout, String rootpath) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // An empty or unreadable directory still gets an entry whose name ends in "/", so it
        // appears in the archive.
        if (files.length < 1) {
            ZipEntry entry = new ZipEntry(rootpath + dir.getName() + PATH);
            zipout.putNextEntry(entry);
            zipout.closeEntry();

        }
        for (File file : files) {
            // For a source folder a holding b.txt, the child gets the prefix "a/" and the entry
            // name "a/b.txt"; deeper folders extend the prefix the same way.
            compress3(file, zipout, rootpath + dir.getName() + PATH);
        }
    }

    private static void compressFile(File file, ZipOutputStream zipout, String rootpath) throws Exception {
        zipout.putNextEntry(new ZipEntry(rootpath + file.getName()));
        int len = 0;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        byte[] buffer = new byte[BUFFER];
        while ((len = bis.read(buffer, 0, BUFFER)) != -1) {
            zipout.write(buffer, 0, len);
        }
        bis.close();
        zipout.closeEntry();
    }


    public static byte[] getBytesByPath(String filePath) {


        return getBytesFromFile(new File(filePath));
    }

    /**
     * Returns null for a null file or on any IOException, which is logged, so callers must check
     * for null. The whole file is held in memory.
     */
    public static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            byte[] b = new byte[4096];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            L.e("maf", "error--", e);
        }
        return null;
    }


    /**
     * 文件压缩
     *
     * @param srcFile        要压缩的文件（夹）
     * @param destFilePath   压缩文件存放路径
     * @throws Exception
     */
    public static void zipCompressByFile(File srcFile, File destFilePath) throws Exception {
        // Output passes through a CRC32 checksum stream before it reaches the file.
        ZipOutputStream zipout = new ZipOutputStream(
                new CheckedOutputStream(new FileOutputStream(destFilePath),
                        new CRC32()));
        boolean done = false;
        try {
            compress3(srcFile, zipout, BASE_DIR);
            zipout.flush();
            done = true;
        } finally {
            zipout.close();
            // done is set only after every entry is written and flushed, so any exception deletes
            // the incomplete destination file once the stream is closed.
            if (!done) {
                destFilePath.delete();
            }
        }
    }


    /**
     * 文件压缩
     *
     * @param srcPathName    要压缩的文件（夹）
     * @param destFilePath   压缩文件存放路径
     * @throws Exception
     */
    public static void zipCompressByPath(String srcPathName, String destFilePath) throws Exception {

        File realFile = new File(srcPathName);
        File destFile = new File(destFilePath);

        zipCompressByFile(realFile, destFile);
    }


}
