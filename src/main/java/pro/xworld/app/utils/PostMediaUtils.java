/*
 * Converts rich post content into PostMedia objects and extracts URLs and plain text from arrays
 * of rich content. Every URL passes through resolveUrl or resolveLocalUrl, which unwrap local-file
 * URLs into their uri query value; resolveUrl also turns bare absolute paths into file URLs.
 * toPostMedia dispatches on the content subtype to the image, GIF and video converters, each of
 * which returns null when the content carries no data. getMediaUrls and getTextContent walk a
 * content array in order and skip entries of other kinds.
 */
package pro.xworld.app.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.xworld.app.net.bean.MediaType;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.RichGif;
import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.net.bean.rich.RichTextContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;

public class PostMediaUtils {

    /**
     * 处理本地路径
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return url;
        }

        // 相册本地文件转换
        if (url.startsWith("https://localfile.example")) {
            // UrlUtils2.getQueryString extracts the uri query parameter, with an empty string
            // passed as the default when it is absent.
            return UrlUtils2.getQueryString(Uri.parse(url), "uri", "");
        }

        // android 无协议文件处理
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * 处理本地路径
     */
    public static String resolveLocalUrl(String url) {
        if (url == null) {
            return url;
        }

        // 相册本地文件转换
        if (url.startsWith("https://localfile.example")) {
            return UrlUtils2.getQueryString(Uri.parse(url), "uri", "");
        }

        return url;
    }

    public static PostMedia toPostMedia(RichContent media) {
        if (media instanceof RichImageContent) {
            return imageToPostMedia((RichImageContent) media);
        } else if (media instanceof RichGifContent) {
            return gifToPostMedia((RichGifContent) media);
        } else if (media instanceof RichVideoContent) {
            return videoToPostMedia((RichVideoContent) media);
        }
        // Text content and any other subtype fall through to null.
        return null;
    }

    public static PostMedia gifToPostMedia(RichGifContent media) {
        RichGif gif = media.getData();
        if (gif == null) {
            return null;
        }

        PostMedia postMedia = new PostMedia();
        postMedia.setType(MediaType.GIF);
        RichImage cover = gif.getCover();
        // The cover prefers the medium image, then the origin image; if a cover exists but has
        // neither, no cover is set. The GIF's own URL is used only when there is no cover at all.
        if (cover != null) {
            RichImage.ImageMeta imageMeta = cover.getMedium();
            if (imageMeta != null) {
                postMedia.setCover(resolveUrl(cover.getMedium().getUrl()));
            } else {
                RichImage.ImageMeta origin = cover.getOrigin();
                if (origin != null) {
                    postMedia.setCover(resolveUrl(cover.getOrigin().getUrl()));
                }
            }
        } else {
            postMedia.setCover(resolveUrl(gif.getUrl()));
        }
        postMedia.setUrl(resolveUrl(gif.getUrl()));
        postMedia.setW(gif.getW());
        postMedia.setH(gif.getH());
        return postMedia;
    }

    public static PostMedia imageToPostMedia(RichImageContent media) {
        RichImage image = media.getData();
        if (image == null) {
            return null;
        }

        RichImage.ImageMeta imageMeta = image.getMedium();
        // The medium size is preferred; origin is used only when medium is missing, and with
        // neither there is nothing to show, so null is returned.
        if (imageMeta == null && image.getOrigin() != null) {
            imageMeta = image.getOrigin();
        }

        if (imageMeta == null) {
            return null;
        }

        PostMedia postMedia = new PostMedia();
        postMedia.setType(MediaType.IMAGE);
        // The same resolved URL serves as both cover and full URL, and the width and height come
        // from the chosen size.
        postMedia.setCover(resolveUrl(imageMeta.getUrl()));
        postMedia.setUrl(resolveUrl(imageMeta.getUrl()));
        postMedia.setW(imageMeta.getW());
        postMedia.setH(imageMeta.getH());
        return postMedia;
    }

    public static PostMedia videoToPostMedia(RichVideoContent media) {
        RichVideo video = media.getData();
        if (video == null) {
            return null;
        }

        RichImage cover = video.getCover();

        PostMedia media_ = new PostMedia();
        media_.setType(MediaType.VIDEO);
        // Cover selection follows the same order as for GIFs: cover medium, then cover origin,
        // then the video URL when there is no cover.
        if (cover != null) {
            RichImage.ImageMeta imageMeta = cover.getMedium();
            if (imageMeta != null) {
                media_.setCover(resolveUrl(cover.getMedium().getUrl()));
            } else {
                RichImage.ImageMeta origin = cover.getOrigin();
                if (origin != null) {
                    media_.setCover(resolveUrl(cover.getOrigin().getUrl()));
                }
            }
        } else {
            media_.setCover(resolveUrl(video.getUrl()));
        }
        media_.setUrl(resolveUrl(video.getUrl()));
        if (video.getStandbyUrl() != null) {
            // Arrays.asList wraps the standby array in a fixed-size list backed by that array;
            // when the array is null, the standby list stays unset.
            media_.setStandbyUrl(Arrays.asList(video.getStandbyUrl()));
        }
        media_.setW(video.getW());
        media_.setH(video.getH());
        // Headers are passed through as they are, with no URL resolution.
        media_.setHeaders(video.getHeaders());
        return media_;
    }

    public static String[] getMediaUrls(RichContent[] contents) {
        List<String> urls = new ArrayList<>();
        // URLs come out in content order. Images contribute only their origin URL, unlike
        // imageToPostMedia, which prefers medium. Entries whose data is null, and text entries,
        // add nothing.
        for (RichContent rich : contents) {
            // 逐个添加所有图片的原图链接
            if (rich instanceof RichImageContent) {
                RichImage image = ((RichImageContent) rich).getData();
                if (image == null) {
                    continue;
                }

                if (image.getOrigin() != null) {
                    // resolveLocalUrl is used here, so bare paths stay as paths without a file
                    // scheme.
                    urls.add(resolveLocalUrl(image.getOrigin().getUrl()));
                }
            }

            // 逐个添加所有 GIF 地址
            if (rich instanceof RichGifContent) {
                RichGif gif = ((RichGifContent) rich).getData();
                if (gif == null) {
                    continue;
                }

                urls.add(resolveLocalUrl(gif.getUrl()));
            }

            // 添加视频地址
            if (rich instanceof RichVideoContent) {
                RichVideo video = ((RichVideoContent) rich).getData();
                if (video == null) {
                    continue;
                }

                urls.add(resolveLocalUrl(video.getUrl()));
            }
        }
        return urls.toArray(new String[0]);
    }

    public static String getTextContent(RichContent[] contents) {
        StringBuilder builder = new StringBuilder();
        for (RichContent rich : contents) {
            if (rich instanceof RichTextContent) {
                // A newline separates text blocks only once something has been written; for
                // example, blocks [a, b] and [c] give "ab\nc". The pieces inside one block are
                // joined with no separator.
                if (builder.length() > 0) {
                    builder.append("\n");
                }

                RichTextContent.RichText[] texts = ((RichTextContent) rich).getData();
                if (texts != null) {
                    for (RichTextContent.RichText text : texts) {
                        builder.append(text.getContent());
                    }
                }
            }
        }
        return builder.toString();
    }
}
