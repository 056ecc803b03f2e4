/*
 * Keeps a reading position for each post: an item position and a y offset. They live in the
 * private preferences file article_read_position.conf under keys position_, y_ and time_ followed
 * by the post id, along with a running "total" of stored posts. saveReadPosition writes the pair
 * with the current time and adds one to total for a post not seen before. Once total passes 200 it
 * calls resizeStores, which drops the oldest half by saved time. getReadPosition reads the pair
 * back.
 */
package pro.xworld.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.LongSparseArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 文章阅读位置 缓存
 */

public class ReadPositionStore {

    /**
     * Returns {position, y}; a post never saved, or one removed by resizeStores, reads as {0, 0}.
     */
    public static int[] getReadPosition(Context context, long postId) {
        String positionKey = "position_" + postId;
        String yKey = "y_" + postId;
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("article_read_position.conf", Context.MODE_PRIVATE);
        int position = sharedPreferences.getInt(positionKey, 0);
        int y = sharedPreferences.getInt(yKey, 0);
        return new int[] {position, y};
    }

    /**
     * Trims the store once total reaches 200: it sorts the time_ stamps in ascending order and
     * removes all three keys of the oldest total / 2 posts.
     */
    public static void resizeStores(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("article_read_position.conf", Context.MODE_PRIVATE);
        int total = sharedPreferences.getInt("total", 0);
        if (total < 200) {
            return;
        }
        // For total 201 this is 100, so 100 posts are removed and total becomes 101.
        int delete = total / 2;
        Map<String, ?> all = sharedPreferences.getAll();
        new StringBuilder().append("resizeStores begin, total: ").append(total)
                .append(" delete: ").append(delete);
        long now = System.currentTimeMillis();
        LongSparseArray<String> timeMap = new LongSparseArray<>();
        List<Long> times = new LinkedList<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            // Only time_ keys carry a timestamp; the post id is the text after the first
            // underscore, and the value was written with putLong, hence the long cast.
            if (key.startsWith("time")) {
                String postId =
                        key.substring(key.indexOf("_") + 1, key.length());
                long time = (long) entry.getValue();
                new StringBuilder().append("postId:").append(postId).append(" time:").append(time);
                times.add(time);
                timeMap.put(time, postId);
            }
        }
        Collections.sort(times, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return o1.compareTo(o2);
            }
        });
        times.toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int deletes = 0;
        for (Long time : times) {
            deletes++;
            // The second test always keeps the newest timestamp, even when fewer time_ keys exist
            // than delete.
            if (deletes <= delete && deletes < times.size()) {
                String postId = timeMap.get(time);
                String positionKey = "position_" + postId;
                String yKey = "y_" + postId;
                String timeKey = "time_" + postId;
                editor.remove(positionKey).remove(yKey).remove(timeKey);
            } else {
                break;
            }
        }
        // total is lowered by delete, not recounted from the keys actually removed.
        total = Math.max(total - delete, 0);
        editor.putInt("total", total)
                .apply();
        new StringBuilder().append("resizeStores end, total: ").append(total)
                .append(" used: ").append(System.currentTimeMillis() - now).append("ms");
    }

    public static void saveReadPosition(Context context, long postId, int position, int y) {
        String positionKey = "position_" + postId;
        String yKey = "y_" + postId;
        String timeKey = "time_" + postId;
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("article_read_position.conf", Context.MODE_PRIVATE);
        int total = sharedPreferences.getInt("total", 0);
        // total counts distinct posts, so saving a post that is already present leaves it
        // unchanged.
        if (!sharedPreferences.contains(positionKey)) {
            total++;
        }
        // apply() updates the in-memory preferences at once, so resizeStores below already sees
        // the new total.
        sharedPreferences.edit()
                .putInt(positionKey, position)
                .putInt(yKey, y)
                .putLong(timeKey, System.currentTimeMillis())
                .putInt("total", total)
                .apply();
        new StringBuilder().append("saveReadPosition, postId: ").append(postId)
                .append(" position: ").append(position).append(" y: ").append(y)
                .append(" total: ").append(total);
        // The test is strictly greater than 200, so the trim first runs on the 201st stored post.
        if (total > 200) {
            resizeStores(context);
        }
    }

}
