/*
 * Keeps stats log lines in memory with the same life cycle as the disk store. Lines collect in one
 * buffer. When the buffer passes 10240 characters, its whole content becomes one entry in the
 * upload table. During an upload the entry moves to the uploading table, and afterwards it moves
 * back or is removed. Nothing outlives the process.
 */
package com.xb.library.stats;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Store stats logs into memory.
 */
public class MemoryLogCache implements StatsHelper.ILogStore {
    private static final String LTAG = "Stats MemoryLog";
    /**
     * Holds the pending lines joined by "\n"; writeLine adds the separator only when the buffer is
     * not empty.
     */
    private StringBuffer storeLog;
    private Hashtable<String, String> uploadLogs;
    private Hashtable<String, String> uploadingLogs;

    public MemoryLogCache() {
        storeLog = new StringBuffer();
        uploadLogs = new Hashtable<>();
        uploadingLogs = new Hashtable<>();
    }

    private void writeLine(String line) {
        if (storeLog.length() > 0) {
            storeLog.append("\n");
        }
        storeLog.append(line);
    }

    @Override
    public String getUploadLogName() {
        String name = null;
        if (uploadLogs.size() > 0) {
            Enumeration<String> enumeration = uploadLogs.keys();
            // Hashtable key order is not specified, so which pending upload is returned is
            // arbitrary.
            name = enumeration.nextElement();
        }
        return name;
    }

    @Override
    public List<String> getUploadLogNames() {
        List<String> names = new ArrayList<>();
        Enumeration<String> enumeration = uploadLogs.keys();
        while (enumeration.hasMoreElements()) {
            names.add(enumeration.nextElement());
        }
        return names;
    }

    @Override
    public String getUploadingLog(String logName) {
        return uploadingLogs.get(logName);
    }

    @Override
    public synchronized boolean insertLog(int priority, String line) {
        // Only insertLog and transStore2Upload are synchronized; the other methods rely on Hashtable and StringBuffer
        // locking each call on its own.
        if (storeLog.length() > 10240L) {
            transStore2Upload();
            StatsHelper.startUpload();
        }
        writeLine(line);
        return true;
    }

    @Override
    public boolean recover2Upload(String logName) {
        // Removing before putting moves the entry between tables rather than copying it. Returns
        // false if logName is not being uploaded.
        String log = uploadingLogs.remove(logName);
        if (null != log) {
            uploadLogs.put(logName, log);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeUploadingLog(String logName) {
        return uploadingLogs.remove(logName) != null;
    }

    @Override
    public boolean trans2Uploading(String logName) {
        String log = uploadLogs.remove(logName);
        if (null != log) {
            uploadingLogs.put(logName, log);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean transStore2Upload() {
        if (storeLog.length() <= 0) return false;

        String uploadLog = storeLog.toString();
        storeLog.delete(0, storeLog.length());

        // The key is the current time in milliseconds, a colon and the log length, for example
        // "1700:42" for a 42-character log.
        String logName = System.currentTimeMillis() + ":" + uploadLog.length();
        uploadLogs.put(logName, uploadLog);
        return true;
    }
}
