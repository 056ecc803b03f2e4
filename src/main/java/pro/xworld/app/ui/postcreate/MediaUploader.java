/*
 * Uploads a local media file, given as a file or content URI string, to an HTTP endpoint as a
 * multipart form and turns the JSON reply into an image, video or gif bean. Each of the three
 * upload entry points fixes a URL, a timeout in seconds and a parser, then calls upload. upload
 * builds the body, posts it with a fresh client, and hands the reply's data object to the parser
 * only when the HTTP status is 200 and the JSON code is 0. Unsupported URI schemes, unopenable
 * content URIs and unsuccessful replies yield null; network errors propagate as IOException.
 */
package pro.xworld.app.ui.postcreate;

import pro.xworld.app.net.normal.BackendOverride;
import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.URLUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import pro.xworld.app.WorldApplication;
import pro.xworld.app.net.base.AddHeadersInterceptor;
import pro.xworld.app.net.bean.RichGif;
import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.normal.logging.Level;
import pro.xworld.app.net.normal.logging.LoggingInterceptor;

public class MediaUploader {

    /**
     * Wraps an already opened stream in a one-shot body: writeTo reads it to the end once and then
     * closes it, so a second write would find the stream already closed.
     */
    public static RequestBody createStreamBody(final MediaType mediaType,
                                               final InputStream inputStream) {
        // A null stream is rejected when the body is created rather than later, when the request
        // is sent.
        if (inputStream == null) {
            throw new NullPointerException("inputStream == null");
        }
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown
                // available() is only an estimate, so the length is always reported as unknown
                // and a chunked upload is used.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes the wrapped stream, whether or not
                    // writeAll finished.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Copies url, w and h into the image's origin meta; a missing key makes get return null and
     * the following getAs call throw NullPointerException.
     */
    public static RichImage parseRichImage(JsonObject response) {
        String imageUrl = response.get("url").getAsString();
        int width = response.get("w").getAsInt();
        int height = response.get("h").getAsInt();

        RichImage.ImageMeta originMeta = new RichImage.ImageMeta();
        originMeta.setUrl(imageUrl);
        originMeta.setW(width);
        originMeta.setH(height);

        RichImage image = new RichImage();
        image.setOrigin(originMeta);
        return image;
    }

    public static RichVideo parseRichVideo(JsonObject response) {
        String videoUrl = response.get("video_url").getAsString();
        String snapshotUrl = response.get("snapshot_url").getAsString();
        int width = response.get("w").getAsInt();
        int height = response.get("h").getAsInt();
        // The duration is truncated toward zero, so 12.9 becomes 12.
        int duration = (int) response.get("duration").getAsFloat();

        RichVideo video = new RichVideo();
        video.setDuration(duration);
        video.setW(width);
        video.setH(height);
        video.setUrl(videoUrl);

        RichImage.ImageMeta coverMeta = new RichImage.ImageMeta();
        coverMeta.setUrl(snapshotUrl);
        // The cover snapshot is given the video's own width and height.
        coverMeta.setW(width);
        coverMeta.setH(height);

        RichImage cover = new RichImage();
        cover.setOrigin(coverMeta);

        video.setCover(cover);
        return video;
    }

    public static RichGif parseRichGif(JsonObject response) {
        return null;
    }

    /**
     * Maps the reply's data object to the caller's result type.
     */
    public interface ResultParser<T> {
        T parse(JsonObject jsonObject);
    }

    /**
     * The timeout is in seconds and applies to reads and writes; the connect timeout is fixed at
     * 10 seconds.
     */
    public static <T> T upload(String url, String fileUri, String mimeType,
                               Long timeout, ResultParser<T> parser) throws IOException {
        Uri uri = Uri.parse(fileUri);
        String fileName = URLUtil.guessFileName(fileUri, null, mimeType);

        RequestBody fileBody = null;
        InputStream inputStream = null;
        // Only file: and content: URIs produce a body; any other scheme leaves fileBody null, so
        // no request is sent.
        if (URLUtil.isFileUrl(fileUri)) {
            String mediaPath = uri.getPath();
            if (mediaPath != null) {
                // A file body reads from the path when the request is written, so a missing file
                // fails at execute time rather than here.
                fileBody = RequestBody.create(MediaType.parse(mimeType), new File(mediaPath));
            }
        } else if (URLUtil.isContentUrl(fileUri)) {
            // Content URIs are opened through the application's resolver; the stream is closed by
            // the body once it is written, or after the call otherwise.
            ContentResolver contentResolver = WorldApplication.getAppContext().getContentResolver();
            if (contentResolver != null) {
                try {
                    inputStream = contentResolver.openInputStream(uri);
                    fileBody = createStreamBody(MediaType.parse(mimeType), inputStream);
                } catch (FileNotFoundException e) {
                    // no body: the upload is skipped
                }
            }
        }

        // Also reached when the resolver is null or the content URI could not be opened.
        if (fileBody == null) {
            return null;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The guessed file name goes through the same ASCII conversion as the header interceptor
        // before it is placed in the part header.
        String autoName = AddHeadersInterceptor.toHumanReadableAscii(fileName);
        MultipartBody body = builder.addFormDataPart("file", autoName, fileBody).build();
        Request request = new Request.Builder().url(url).post(body).build();

        // A client is built per call, so these upload timeouts do not change any other client's
        // settings.
        OkHttpClient client = BackendOverride.apply(new OkHttpClient.Builder())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new LoggingInterceptor
                        .Builder()//构建者模式
                        .loggable(false)//是否开启日志打印
                        .setLevel(Level.BASIC) //打印的等级
                        .log(4) // 打印类型
                        .request("Request") // request的Tag
                        .response("Response")// Response的Tag
                        .addHeader("log-header", "This is a log of request about header.")//添加打印头, 注意 key 和 value 都不能是中文
                        .build()
                )
                .build();

        Response okResponse;
        // The finally clause closes the content stream even when execute throws; if the body
        // already closed it, the second close is quiet.
        try {
            okResponse = client.newCall(request).execute();
        } finally {
            if (inputStream != null) {
                Util.closeQuietly(inputStream);
            }
        }

        // For example, a 200 reply {"code":0,"data":{"url":"…","w":640,"h":480}} gives the parser
        // the data object, producing a 640 by 480 image; any nonzero code returns null.
        if (okResponse.code() == 200) {
            ResponseBody okResponseBody = okResponse.body();
            if (okResponseBody != null) {
                String responseString = okResponseBody.string();
                JsonObject responseObject = new JsonParser().parse(responseString).getAsJsonObject();
                if (responseObject.get("code").getAsInt() == 0) {
                    JsonObject data = responseObject.getAsJsonObject("data");
                    return parser.parse(data);
                } else {
                    String user_msg = responseObject.get("user_msg").getAsString();
                    return null;
                }
            }
        }
        // Reached for non-200 statuses or a null body; the response is closed before null is
        // returned.
        okResponse.close();
        return null;
    }

    /**
     * Images get a 20-second read and write timeout.
     */
    public static RichImage uploadImage(String imageAbsUri, String mimeType) throws IOException {
        return upload("https://media.app.example/api/media/upload_image", imageAbsUri,
                mimeType, 20L, response -> parseRichImage(response));
    }

    /**
     * Gifs are posted to the image endpoint with the image timeout.
     */
    public static RichGif uploadGif(String gifAbsUri, String mimeType) throws IOException {
        return upload("https://media.app.example/api/media/upload_image", gifAbsUri,
                mimeType, 20L, response -> parseRichGif(response));
    }

    /**
     * Videos get a longer, 120-second timeout than images.
     */
    public static RichVideo uploadVideo(String videoAbsUri, String mimeType) throws IOException {
        return upload("https://media.app.example/api/media/upload_video", videoAbsUri,
                mimeType, 120L, response -> parseRichVideo(response));
    }
}
