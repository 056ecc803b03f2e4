/*
 * Keeps stats log lines on disk and hands them to an uploader as numbered files. insertLog appends
 * newline-separated lines to a store file. Once that file passes 10240 bytes, every store file in
 * the directory is renamed into a free upload slot and an upload is started. The uploader lists
 * the upload files and renames one to a ".tmp" name while it is sent. Afterwards it either deletes
 * that file or renames it back. At most MAX_LOG_FILES upload slots are used; when all are full,
 * the oldest is dropped and the rest shift down.
 */
package com.xb.library.stats;

import android.util.Log;

import dl.FileTextReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Store stats logs into disk.
 */
public class DiskLogCache implements StatsHelper.ILogStore {
    private static final String LTAG = "Stats DiskLog";
    private String mStorePath;
    private String mStoreFilePath;
    private static final String SAVE_NAME = "store.txt";
    private static final String UPLOAD_NAME_PREFIX = "upload";
    private static final String UPLOADING_NAME_SUFFIX = ".tmp";
    private static final int MAX_LOG_FILES = 20;

    /**
     * In multi-process mode the store file is the shared "store.txt". Otherwise it is named
     * "<logName>_store.txt", so each logName writes its own file. Both forms end in SAVE_NAME,
     * which is how getStoreFiles finds them.
     */
    public DiskLogCache(boolean isMultiProcess, String logName, String logDir) {
        mStorePath = logDir;
        if (isMultiProcess) {
            mStoreFilePath = mStorePath + File.separator + SAVE_NAME;
        } else {
            mStoreFilePath = mStorePath + File.separator + logName + "_" + SAVE_NAME;
        }
    }

    /**
     * 获取存储的文件列表。
     */
    private List<File> getStoreFiles() {
        if (null == mStorePath) return new ArrayList<>();
        File dir = new File(mStorePath);
        List<File> files = new ArrayList<>();
        if (dir.exists()) {
            File[] children = dir.listFiles();
            // listFiles can return null on an I/O error; then no store files are returned, as in
            // getUploadLogNames.
            if (null == children) return files;
            for (File file : children) {
                // Matching is by suffix, so "store.txt" and every "<name>_store.txt" in the
                // directory are returned, including files written under other log names.
                if (file.getName().endsWith(SAVE_NAME)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * 找到一个没有使用的要上传的log文件名称，用来写入数据,在该文件转上传后不会再使用。
     */
    private static File unusedUploadFile(String dirPath) {
        // 预分配MAX_LOG_FILES个日志文件
        File resumeFile = null;
        // Picks the lowest-numbered free slot from upload_0.txt to upload_19.txt. For example, if
        // upload_0.txt and upload_1.txt exist but upload_2.txt does not, upload_2.txt is returned.
        for (int i = 0; i < MAX_LOG_FILES; ++i) {
            String logName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, i);
            File file = new File(dirPath + File.separator + logName);
            if (!file.exists()) {
                resumeFile = file;
                break;
            }
        }
        // All 20 slots are taken, so upload_0.txt is deleted as the oldest. Each upload_i.txt is
        // then renamed to upload_(i-1).txt for i from 1 to 19, in rising order so that each target
        // has just been freed. upload_19.txt is returned as the freed slot. A failed rename is
        // only logged, and the loop carries on.
        if (resumeFile == null) {
            // 文件都用了,保留最新的MAX_LOG_FILES个日志
            String oldestName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, 0);
            File oldestFile = new File(dirPath + File.separator + oldestName);
            oldestFile.delete();

            for (int i = 1; i < MAX_LOG_FILES; ++i) {
                String dstName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, i);
                File dstFile = new File(dirPath + File.separator + dstName);
                String srcName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, i - 1);
                File srcFile = new File(dirPath + File.separator + srcName);
                if (dstFile.exists()) {
                    if (!dstFile.renameTo(srcFile)) {
                        Log.e(LTAG, "rename: " + dstName + " failed.");
                    }
                }
            }
            String name = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, MAX_LOG_FILES - 1);
            resumeFile = new File(dirPath + File.separator + name);
        }
        return resumeFile;
    }

    /**
     * Opens the file in append mode. A newline is written only when the file already has content,
     * so lines end up separated with no leading or trailing newline. Any IOException is logged and
     * gives false.
     */
    private static boolean writeLine(File file, String line) {
        OutputStreamWriter writer;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            writer = new OutputStreamWriter(fos);
            // NOTE: 第一行不写，后续行用"\n"分隔
            if (file.length() != 0) {
                writer.write("\n");
            }
            writer.write(line);
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            Log.e(LTAG, e.getMessage());
        } finally {
            try {
                // Closing fos here also covers an exception thrown before writer.close(). After a
                // successful write the stream is already closed, and closing it again has no
                // effect.
                if (fos != null) fos.close();
            } catch (IOException e) {
                Log.e(LTAG, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public String getUploadLogName() {
        // Returns the first match in listFiles order, which is not specified. Names ending in
        // ".tmp" are skipped because those files are currently being uploaded.
        if (null == mStorePath) return null;
        File dir = new File(mStorePath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (null == files) return null;
            for (File file : files) {
                if (file.getName().startsWith(UPLOAD_NAME_PREFIX) &&
                        !file.getName().endsWith(UPLOADING_NAME_SUFFIX)) {
                    return file.getName();
                }
            }
        }
        return null;
    }

    @Override
    public List<String> getUploadLogNames() {
        if (null == mStorePath) return new ArrayList<>();
        File dir = new File(mStorePath);
        List<String> names = new ArrayList<>();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (null == files) return names;
            for (File file : files) {
                if (file.getName().startsWith(UPLOAD_NAME_PREFIX) &&
                        !file.getName().endsWith(UPLOADING_NAME_SUFFIX)) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    @Override
    public String getUploadingLog(String logName) {
        if (null == mStorePath) return null;
        String logPath = mStorePath + File.separator + logName;
        File file = new File(logPath + UPLOADING_NAME_SUFFIX);
        try {
            return FileTextReader.readText(file, Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean insertLog(int priority, String line) {
        if (null == mStorePath) {
            Log.e(LTAG, "insertLog error: mStorePath is null");
            return false;
        }
        String name = mStoreFilePath;
        File fileStore = new File(name);
        // Rotation happens before the new line is written. Every store file is moved to an upload
        // slot, so this line starts a fresh store file.
        if (fileStore.exists() && fileStore.length() > 10240L) {
            transStore2Upload();
            StatsHelper.startUpload();
        }
        // After rotation the store file is gone and is recreated empty here. If the path is a
        // directory, createNewFile returns false and the insert fails.
        if (!fileStore.exists() || fileStore.isDirectory()) {
            boolean success;
            try {
                success = fileStore.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (!success) {
                return false;
            }
        }

        return writeLine(fileStore, line);
    }

    @Override
    public boolean recover2Upload(String logName) {
        if (null == mStorePath) return false;
        String logPath = mStorePath + File.separator + logName;
        File unlocked = new File(logPath);
        File locked = new File(logPath + UPLOADING_NAME_SUFFIX);
        // The ".tmp" file goes back under its own name only when that name is still free. If the
        // name has since been reused, for example by a rotation into that slot, or the rename
        // fails, the file is moved to a fresh slot instead.
        boolean renameOK = !unlocked.exists() && locked.renameTo(unlocked);
        if (!renameOK) {
            unlocked = unusedUploadFile(mStorePath);
            renameOK = locked.renameTo(unlocked);
        }
        return renameOK;
    }

    @Override
    public boolean removeUploadingLog(String logName) {
        if (null == mStorePath) return false;
        String logPath = mStorePath + File.separator + logName;
        File lockedFile = new File(logPath + UPLOADING_NAME_SUFFIX);
        return lockedFile.delete();
    }

    @Override
    public boolean trans2Uploading(String logName) {
        if (null == mStorePath) return false;
        String logPath = mStorePath + File.separator + logName;
        File unlocked = new File(logPath);
        File locked = new File(logPath + UPLOADING_NAME_SUFFIX);
        // Renaming to the ".tmp" name hides the file from getUploadLogName and getUploadLogNames
        // while it is uploaded. Returns false if the rename fails, for example when the file does
        // not exist.
        return unlocked.renameTo(locked);
    }

    @Override
    public boolean transStore2Upload() {
        if (null == mStorePath) return false;
        boolean transped = false;
        // Returns true if at least one store file was moved.
        List<File> files = getStoreFiles();
        for (File file : files) {
            if (transStore2Upload(file)) {
                transped = true;
            }
        }
        return transped;
    }

    /**
     * 把指定的文件转成上传文件
     */
    private boolean transStore2Upload(File store_file) {
        if (null == mStorePath) return false;
        if (store_file.exists()) {
            // A slot is chosen for each file, so several store files moved in one pass take
            // successive slots.
            File dst = unusedUploadFile(mStorePath);

            return store_file.renameTo(dst);
        }
        return false;
    }
}
