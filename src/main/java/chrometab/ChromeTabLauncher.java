package chrometab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages in the user's browser. A multi-task page gets its own task (a separate entry in
 * recents), as the in-app multi-task pages do.
 */
public class ChromeTabLauncher {
    private static ChromeTabLauncher instance;

    public static synchronized ChromeTabLauncher getInstance(Activity activity) {
        if (instance == null) {
            instance = new ChromeTabLauncher();
        }
        return instance;
    }

    /** needSession keeps the browser session of the app; the plain browser intent always does. */
    public boolean open(Activity activity, String url, boolean needSession, boolean multiTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (multiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
