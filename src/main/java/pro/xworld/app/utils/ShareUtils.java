package pro.xworld.app.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import pro.xworld.usagewindow.PackageUtils;

/**
 * Routes a share to a named app, with the system chooser as the fallback.
 */
public class ShareUtils {
    public static void shareTo(Context context, String name, String subject, String text) {
        // A null name would throw in a string switch, so it is sent to the system chooser first.
        if (name == null) {
            shareToSystem(context, subject, text);
            return;
        }

        switch (name) {
            case "system":
            case "other":
            // Any unknown name also goes to the system chooser, because default shares this
            // branch.
            default:
                shareToSystem(context, subject, text);
                break;
            case "vk":
                shareToVk(context, subject, text);
                break;
            case "zalo":
                shareToZalo(context, subject, text);
                break;
            case "facebook":
                shareToFacebook(context, subject, text);
                break;
            case "messenger":
                shareToMessenger(context, subject, text);
                break;
            case "telegram":
                shareToTelegram(context, subject, text);
                break;
            case "whatsapp":
                shareToWhatsapp(context, subject, text);
                break;
            case "line":
                shareToLine(context, subject, text);
                break;
            case "instagram":
                shareToInstagram(context, subject, text);
                break;
            case "facebook_lite":
                shareToFacebookLite(context, subject, text);
                break;
            case "messenger_lite":
                shareToMessengerLite(context, subject, text);
                break;
            case "zalo_group":
                shareToZaloGroup(context, subject, text);
                break;
        }
    }

    /**
     * @param context     context
     * @param packageName packageName
     * @param className   className 传""用包名取，默认为""
     * @param subject     subject
     * @param text        text
     * @return true or false 是否成功推送
     */
    public static boolean shareToApp(Context context, String packageName, String className, String subject, String text) {
        // A missing app sends the user to its store page, and true is still returned, so true does
        // not mean the text was shared.
        if (!PackageUtils.isInstalled(context, packageName)) {
            UrlUtils.openAppStore(context, packageName);
            return true;
        }

        Intent intent = new Intent();
        // An empty class name targets the package and lets the system pick the activity; a given
        // class name pins the exact share activity.
        if (TextUtils.isEmpty(className)) {
            intent.setPackage(packageName);
        } else {
            intent.setComponent(new ComponentName(packageName, className));
        }

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ignored) {

        }
        // Reached only when the package is installed but the target activity does not resolve, for
        // example after a class name changes.
        return false;
    }

    /**
     * facebook 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功
     */
    public static boolean shareToFacebook(Context context, String subject, String text) {
        return shareToApp(context, "com.facebook.katana",
                "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias", subject, text);
    }

    /**
     * facebook lite 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功
     */
    public static boolean shareToFacebookLite(Context context, String subject, String text) {
        return shareToApp(context, "com.facebook.lite", "com.facebook.lite.MainActivity", subject, text);
    }

    /**
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功推送
     */
    public static boolean shareToInstagram(Context context, String subject, String text) {
        return shareToApp(context, "com.instagram.android", "", subject, text);
    }

    /**
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功推送
     */
    public static boolean shareToLine(Context context, String subject, String text) {
        return shareToApp(context, "jp.naver.line.android", "", subject, text);
    }

    /**
     * messenger 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功推送
     */
    public static boolean shareToMessenger(Context context, String subject, String text) {
        return shareToApp(context, "com.facebook.orca",
                "com.facebook.messenger.intents.ShareIntentHandler", subject, text);
    }

    /**
     * messenger lite 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功推送
     */
    public static boolean shareToMessengerLite(Context context, String subject, String text) {
        return shareToApp(context, "com.facebook.mlite",
                "com.facebook.mlite.share.view.ShareActivity", subject, text);
    }

    /**
     * 普通分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功推送
     */
    public static boolean shareToSystem(Context context, String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        if (subject != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        try {
            // NEW_TASK is set because the context may not be an Activity.
            Intent chooser = Intent.createChooser(shareIntent, "");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * telegram 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功
     */
    public static boolean shareToTelegram(Context context, String subject, String text) {
        return shareToApp(context, "org.telegram.messenger", "", subject, text);
    }

    /**
     * vk 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功推送
     */
    public static boolean shareToVk(Context context, String subject, String text) {
        // 如果原应用没安装，用新的进行推送
        if (!PackageUtils.isInstalled(context, "com.vkontakte.android")) {
            // Falls back to the second package only when the first is missing, and shareToApp then
            // may open the store page for that second one.
            return shareToApp(context, "com.vk.im", "", subject, text);
        }

        return shareToApp(context, "com.vkontakte.android", "", subject, text);
    }

    /**
     * whatsapp 分享
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false 是否成功
     */
    public static boolean shareToWhatsapp(Context context, String subject, String text) {
        // Subject and text are joined into one message, because this scheme carries only a text
        // field.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(subject)) {
            builder.append(subject).append("\n");
        }
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }

        try {
            // The text is encoded so characters such as "&" or "#" do not cut it short when parsed.
            String url = "whatsapp://send?text=" + Uri.encode(builder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * zalo
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false
     */
    public static boolean shareToZalo(Context context, String subject, String text) {
        return shareToApp(context, "com.zing.zalo", "com.zing.zalo.ui.TempShareViaActivity", subject, text);
    }

    /**
     * zalo group
     *
     * @param context context
     * @param subject subject
     * @param text    text
     * @return true or false
     */
    public static boolean shareToZaloGroup(Context context, String subject, String text) {
        // Same package as shareToZalo, but without a pinned activity, so the package's own
        // matching share target handles it.
        return shareToApp(context, "com.zing.zalo", "", subject, text);
    }

}
