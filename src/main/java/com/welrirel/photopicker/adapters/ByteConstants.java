package com.welrirel.photopicker.adapters;

/**
 * Contains some commonly-used megabyte and kilobyte numbers.
 */
public class ByteConstants {
    /**
     * Binary units: KB is 1024 and MB is 1024 * 1024 = 1048576.
     */
    public static final int KB = 1024;
    public static final int MB = 1024 * KB;

    private ByteConstants() {
    }
}
