/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * The MP4 headers that a seeded or uploaded video is read by; the device's video decoder host reads them too.
 */
package stub.server;

public final class Mp4 {
    private Mp4() {
    }

    /** An MP4's picture size and length in seconds, from its movie and video track headers; null when it is none. */
    public static double[] info(byte[] file) {
        if (file == null) return null;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(file);
        int moov = box(b, 0, file.length, "moov");
        int end = moov < 0 ? -1 : moov + b.getInt(moov);
        int mvhd = moov < 0 ? -1 : box(b, moov + 8, end, "mvhd");
        if (mvhd < 0) return null;
        boolean v1 = b.get(mvhd + 8) == 1;
        long scale = b.getInt(mvhd + (v1 ? 28 : 20)) & 0xffffffffL;
        long length = v1 ? b.getLong(mvhd + 32) : b.getInt(mvhd + 24) & 0xffffffffL;
        for (int t = box(b, moov + 8, end, "trak"); t >= 0 && scale > 0; t = box(b, t + b.getInt(t), end, "trak")) {
            int tkhd = box(b, t + 8, t + b.getInt(t), "tkhd");
            int size = tkhd < 0 ? -1 : tkhd + (b.get(tkhd + 8) == 1 ? 96 : 84); // width, height (16.16) after the matrix
            if (size > 0 && b.getInt(size) != 0) return new double[] {b.getInt(size) >>> 16, b.getInt(size + 4) >>> 16, (double) length / scale};
        }
        return null;
    }

    /** Offset of the first box of that type between from and to, or -1. */
    private static int box(java.nio.ByteBuffer b, int from, int to, String type) {
        for (int at = from; at >= 0 && at + 8 <= to; at += b.getInt(at)) {
            if (b.getInt(at) < 8 || at + b.getInt(at) > to) return -1;
            if (type.equals(new String(b.array(), at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1))) return at;
        }
        return -1;
    }
}
