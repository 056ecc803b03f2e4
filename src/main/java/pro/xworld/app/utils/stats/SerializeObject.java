/*
 * Persists objects as text files in app-private storage. saveDataToLocal turns an object into JSON
 * with the shared Gson from GsonResultParse and writes it, and loadDataFromLocal reads the file
 * back and parses it into the requested class. readSettings and writeSettings do the raw file I/O
 * for both. Separately, objectToString and stringToObject convert a Serializable to and from a
 * Base64 string of its Java-serialized bytes. Failures are logged or printed and turned into null
 * or ignored, not thrown.
 */
package pro.xworld.app.utils.stats;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

import pro.xworld.app.net.base.GsonResultParse;

public class SerializeObject {

    private static final String TAG = "SerializeObject";

    /**
     * 加载本地保存的数据
     *
     * @param context   上下文
     * @param FileName  文件名
     * @param classType gson使用参数,gson.fromJson 的第二个参数
     * @return 返回已读取到的对象
     */
    public static <T> T loadDataFromLocal(Context context, String FileName, Class<T> classType) {
        // Returns null for a null context, a file that cannot be read, or a JSON syntax error, so
        // callers see each of these as no saved data.
        if (context == null) { // 上下文没有
            return null;
        }
        String json = readSettings(context, FileName);
        if (json == null) {
            return null;
        }
        Gson gson = GsonResultParse.gson;
        T object;
        try {
            // An empty file arrives here as an empty string, which Gson parses to null rather than
            // throwing.
            object = gson.fromJson(json, classType);
        } catch (JsonSyntaxException e) {
            object = null;
        }
        return object;
    }

    // 序列对象
    public static String objectToString(Serializable info) {
        // Java-serializes the object into memory, then Base64-encodes those bytes; Base64.DEFAULT
        // inserts line breaks into long output.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(info);
            byte[] bytes = bos.toByteArray();
            bos.close();

            ByteArrayOutputStream base64 = new ByteArrayOutputStream();
            Base64OutputStream b64 = new Base64OutputStream(base64, Base64.DEFAULT);
            b64.write(bytes);
            b64.close();
            base64.close();

            // Builds the string with the platform default charset; Base64 output is ASCII, so no
            // characters are lost.
            return new String(base64.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals a serialization failure, for example a field that is not Serializable.
            return null;
        }
    }

    // 读取序列化数据
    public static String readSettings(Context context, String fileName) {
        // readLine drops line endings, so the lines are joined without separators and a multi-line
        // file comes back as one line. JSON survives this because its line breaks are only
        // whitespace.
        InputStream fis = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            fis = context.openFileInput(fileName);
            if (fis != null) {
                InputStreamReader reader = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(reader);
                String cur;
                while ((cur = br.readLine()) != null) {
                    stringBuilder.append(cur);
                }
            }
            // An existing empty file yields an empty string, while a missing file or a read error
            // yields null.
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNot Found in ReadSettings filename = " + fileName);
        } catch (IOException e) {
            Log.e(TAG, "IO Error in ReadSettings filename = " + fileName);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 保存数据的函数
     *
     * @param context  上下文
     * @param FileName 文件名
     * @param dataItem 要保存的对象，以json形式写入
     */
    public static void saveDataToLocal(Context context, String FileName, Object dataItem) {
        if (context == null) { // 上下文没有
            return;
        }
        // The whole object is turned into one JSON string before the file is touched.
        String json = GsonResultParse.gson.toJson(dataItem);
        writeSettings(context, json, FileName);
    }

    // 反序列成对象
    public static Object stringToObject(String info) {
        // Any failure, including a null argument or bad Base64, is printed and yields null.
        Object _info = null;
        try {
            byte[] base64 = info.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            Base64InputStream b64 = new Base64InputStream(bais, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(b64);
            _info = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _info;
    }

    // 保存序列化数据
    public static void writeSettings(Context context, String info, String fileName) {

        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream stream = null;
        try {
            // MODE_PRIVATE truncates and replaces any existing file, so each save overwrites the
            // previous content.
            stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(stream);
            outputStreamWriter.write(info);
            // Pushes the writer's buffered characters into the file stream before the streams are
            // closed.
            outputStreamWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer also closes the underlying stream, so the second close has
                // nothing left to do.
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
