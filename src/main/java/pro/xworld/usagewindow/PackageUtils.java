/*
 * Small wrappers that check the overlay permission, check whether a package is installed, and
 * launch a package's entry activity. Each one turns a failure into a false result instead of an
 * exception.
 */
package pro.xworld.usagewindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import pro.xworld.app.utils.PermissionHelper;

/**
 * 工具类
 */
public class PackageUtils
{

    /**
     * 权限
     * @param context
     * @return
     */
    public static boolean hasPermission(Context context)
    {
        try
        {
            // Any exception from the permission check is printed and treated as not granted.
            return PermissionHelper.hasOverlayPermission(context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 是否已安装对应包名的APP
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstalled(Context context, String packageName)
    {
//        判断可以获取到对应包名的应用
        PackageInfo packageInfo = null;
        try
        {
            // getPackageInfo throws when the package is absent. The empty catch leaves packageInfo
            // null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (Exception e)
        {
        }
//        根据判断进行下一步
        return packageInfo != null;
    }

    /**
     * 启动对应包名的APP
     * @param context
     * @param packageName
     * @return
     */
    public static boolean launchApp(Context context, String packageName)
    {
//        启动对应的页面
        try
        {
//            根据包名拿到其启动的当前页面
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A package without a launchable entry has no launch intent, so false is returned
            // without starting anything. Any exception from startActivity also gives false.
            if (launchIntent == null)
            {
                return false;
            }
//            开启对应页面
            context.startActivity(launchIntent);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
