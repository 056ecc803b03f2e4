/*
 * Stand-in for the app's backend (a game's server), not the real one.
 *
 * XBSL body protection as this stand-in speaks it. The app's AesUtil is missing from the tree, so
 * the scheme is the plain reading of the names, and the app side must match it:
 *
 *   cipher      AES/CBC/PKCS5Padding (same bytes as Android's PKCS7Padding for AES)
 *   key, IV     UTF-8 bytes of the setting, truncated or zero-padded to 16 bytes (AES-128).
 *               Requests (the app's EncryptInterceptor) use KEY_1/IV_1, settings stub.key1/stub.iv1;
 *               responses (the app's DecryptInterceptor) use KEY_2/IV_2, settings stub.key2/stub.iv2.
 *               All four default to the code's constant "SECRET_PLACEHOLDER" (18 bytes), so the
 *               key and IV actually used are its first 16 bytes, "SECRET_PLACEHOLD".
 *   gzip        java.util.zip GZIP stream (same as the app's ZipUtil.gzip)
 *   text form   ciphertext travels as lowercase hex text (setting stub.cipherText=hex|base64).
 *               On requests the server also accepts base64 text or raw binary ciphertext.
 *   md5         lowercase hex MD5 of the body bytes as sent (for text: its UTF-8 bytes);
 *               compared case-insensitively on requests.
 *
 * Header: XBSL = ";"-separated steps in the order they were applied, the signature last:
 *   request  (app -> server): "xbzip_v1;xbcpt_v1;xbsig_v2=<md5(body)>"  body = hex(AES(gzip(json)))
 *   response (server -> app): "xbzip_v1;xbcpt_v1;xbsig_v2=<md5(body)>"  body = hex(AES(gzip(json)))
 * The receiver undoes the steps in reverse list order: check xbsig_v2, decrypt xbcpt_v1, gunzip
 * xbzip_v1. If no xbzip_v1 step is listed, the decrypted bytes are the hex text of the payload
 * (the app's DecryptInterceptor hex-decodes in that case); the server accepts either.
 */
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class XbslCrypto {
    static final String HEADER = "XBSL";
    static final String ZIP = "xbzip_v1";
    static final String CPT = "xbcpt_v1";
    static final String SIG = "xbsig_v2";
    static final String CODE_CONSTANT = "SECRET_PLACEHOLDER";

    private final byte[] key1, iv1, key2, iv2;
    private final boolean base64Text;

    XbslCrypto(String key1, String iv1, String key2, String iv2, String textForm) {
        this.key1 = pad16(key1);
        this.iv1 = pad16(iv1);
        this.key2 = pad16(key2);
        this.iv2 = pad16(iv2);
        this.base64Text = "base64".equalsIgnoreCase(textForm);
    }

    static XbslCrypto fromSettings() {
        return new XbslCrypto(
                System.getProperty("stub.key1", CODE_CONSTANT), System.getProperty("stub.iv1", CODE_CONSTANT),
                System.getProperty("stub.key2", CODE_CONSTANT), System.getProperty("stub.iv2", CODE_CONSTANT),
                System.getProperty("stub.cipherText", "hex"));
    }

    static byte[] pad16(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** Undoes a request's XBSL steps. Throws if the signature does not match or a step fails. */
    byte[] unwrapRequest(String header, byte[] body) throws IOException, GeneralSecurityException {
        String[] steps = header.split(";");
        byte[] cur = body;
        boolean zipped = false, decrypted = false;
        for (int k = steps.length - 1; k >= 0; k--) {
            String st = steps[k].trim();
            if (st.startsWith(SIG)) {
                String want = st.contains("=") ? st.substring(st.indexOf('=') + 1).trim() : "";
                if (!want.equalsIgnoreCase(md5Hex(cur))) throw new GeneralSecurityException("xbsig_v2 mismatch");
            } else if (st.startsWith(CPT)) {
                cur = aes(Cipher.DECRYPT_MODE, key1, iv1, cipherBytes(cur));
                decrypted = true;
                zipped = false;
            } else if (st.startsWith(ZIP)) {
                if (!isGzip(cur) && isHexText(cur)) cur = fromHex(new String(cur, StandardCharsets.US_ASCII));
                cur = gunzip(cur);
                zipped = true;
            }
        }
        if (decrypted && !zipped && isHexText(cur)) cur = fromHex(new String(cur, StandardCharsets.US_ASCII));
        return cur;
    }

    /** Protects a response body; returns {headerValue, bodyText}. */
    String[] wrapResponse(String json) throws IOException, GeneralSecurityException {
        byte[] enc = aes(Cipher.ENCRYPT_MODE, key2, iv2, gzip(json.getBytes(StandardCharsets.UTF_8)));
        String text = base64Text ? Base64.getEncoder().encodeToString(enc) : toHex(enc);
        String md5 = md5Hex(text.getBytes(StandardCharsets.UTF_8));
        return new String[] {ZIP + ";" + CPT + ";" + SIG + "=" + md5, text};
    }

    /** The app side's request encryption, used only by the self-check in StubServer. */
    String[] wrapRequestForTest(String json) throws IOException, GeneralSecurityException {
        byte[] enc = aes(Cipher.ENCRYPT_MODE, key1, iv1, gzip(json.getBytes(StandardCharsets.UTF_8)));
        String text = toHex(enc);
        return new String[] {ZIP + ";" + CPT + ";" + SIG + "=" + md5Hex(text.getBytes(StandardCharsets.UTF_8)), text};
    }

    /** The app side's response decryption, used only by the self-check in StubServer. */
    String unwrapResponseForTest(String header, String body) throws IOException, GeneralSecurityException {
        XbslCrypto mirror = new XbslCrypto("", "", "", "", "hex");
        System.arraycopy(key2, 0, mirror.key1, 0, 16);
        System.arraycopy(iv2, 0, mirror.iv1, 0, 16);
        return new String(mirror.unwrapRequest(header, body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    /** Ciphertext may arrive as hex text, base64 text or raw bytes. */
    private static byte[] cipherBytes(byte[] body) {
        String t = new String(body, StandardCharsets.ISO_8859_1).trim();
        if (isHexText(t.getBytes(StandardCharsets.ISO_8859_1)) && (t.length() / 2) % 16 == 0) return fromHex(t);
        if (t.matches("[A-Za-z0-9+/=_\\-\\s]+")) {
            try {
                byte[] b = Base64.getMimeDecoder().decode(t.replace('-', '+').replace('_', '/'));
                if (b.length > 0 && b.length % 16 == 0) return b;
            } catch (IllegalArgumentException ignored) { }
        }
        return body;
    }

    static boolean isGzip(byte[] b) { return b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b; }

    static boolean isHexText(byte[] b) {
        if (b.length == 0 || b.length % 2 != 0) return false;
        for (byte x : b) if (Character.digit(x, 16) < 0) return false;
        return true;
    }

    static byte[] gzip(byte[] in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (GZIPOutputStream g = new GZIPOutputStream(bo)) { g.write(in); }
        return bo.toByteArray();
    }

    static byte[] gunzip(byte[] in) throws IOException {
        try (GZIPInputStream g = new GZIPInputStream(new ByteArrayInputStream(in))) { return g.readAllBytes(); }
    }

    static String md5Hex(byte[] b) {
        try { return toHex(MessageDigest.getInstance("MD5").digest(b)); }
        catch (GeneralSecurityException e) { throw new IllegalStateException(e); }
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) s.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        return s.toString();
    }

    static byte[] fromHex(String h) {
        byte[] out = new byte[h.length() / 2];
        for (int k = 0; k < out.length; k++) out[k] = (byte) Integer.parseInt(h.substring(2 * k, 2 * k + 2), 16);
        return out;
    }
}
