/*
 * Tracks which running Android task of this app hosts each game, keyed by gamePid, so a repeat
 * launch can bring that task forward instead of opening another. An in-memory CopyOnWriteArrayList
 * mirrors a TaskData array saved under "multiple_task" in searchStore. Storage writes run on
 * Default-dispatcher coroutines, and they are serialized by locking this object. checkTasks
 * rebuilds the list from the tasks that are running now and picks foregroundTaskId, a running task
 * with no game. addTask then claims a running task that is neither tracked nor the foreground one,
 * and activateTask, removeTask and updateTask look entries up by gamePid.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.WorldApplication
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.net.normal.utils.Md5Util

@SuppressLint("LogNotTimber")
object MultipleTasksHelper {
    /**
     * Callers loop over this list on their own threads while coroutines add to it; copy-on-write
     * lets those loops run over a snapshot without throwing.
     */
    private val tasks = CopyOnWriteArrayList<TaskData>()
    /**
     * A running task of this app that is bound to no game. 0 means none is known, and
     * moveTaskToFront treats that as a no-op.
     */
    private var foregroundTaskId = 0

    fun addTask(gamePid: String?, sign: String?) {
        if (gamePid.isNullOrEmpty()) return
        if (sign.isNullOrEmpty()) return
        // Only the MD5 of sign is kept, as taskStr. If the hash is null, the call is dropped.
        val signMd5 = Md5Util.getMD5Str(sign) ?: return
        for (task in tasks) {
            if (gamePid == task.gamePid) return
        }
        // The entry is added later on a background thread, so tasks does not yet hold it when
        // addTask returns.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                synchronized(this@MultipleTasksHelper) {
                    // The dedupe check above ran before this coroutine, so two quick calls for the
                    // same gamePid can both reach this point; the check is repeated here.
                    for (t in tasks) {
                        if (gamePid == t.gamePid) return@launch
                    }
                    val taskId = findIdleTaskId(WorldApplication.getInstance())
                    // A result of 0 means no free running task, so the game stays untracked.
                    if (taskId <= 0) return@launch
                    val task = TaskData(gamePid, signMd5, taskId)
                    tasks.add(task)
                    val oldArray: Array<TaskData>? = StorageProvider.searchStore.getObject(
                        "multiple_task", Array<TaskData>::class.java
                    )
                    // Any stored entry with the same gamePid is replaced by the new task.
                    val newArray = oldArray?.filter { it.gamePid != gamePid }?.toTypedArray()?.plus(task)
                        ?: arrayOf(task)
                    StorageProvider.searchStore.putObject("multiple_task", newArray)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun checkTasks() {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                tasks.clear()
                // Reset before restoring because restoreTasks sets the foreground id only in some
                // branches; this keeps a stale id from surviving.
                foregroundTaskId = 0
                restoreTasks(WorldApplication.getInstance())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun clearTasks() {
        tasks.clear()
        StorageProvider.searchStore.remove("multiple_task")
    }

    private fun restoreTasks(context: Context) {
        val runningAppTaskIds = getRunningTaskIds(context)
        Log.e(
            "MultipleTasksHelper",
            "getMainRunningTask: " + runningAppTaskIds.size
        )
        // With at most one task of this app running, no game task can exist beside it. The single
        // id, if any, becomes the foreground and all saved entries are discarded.
        if (runningAppTaskIds.size <= 1) {
            if (runningAppTaskIds.size == 1) foregroundTaskId = runningAppTaskIds[0]
            clearTasks()
            return
        }
        val oldArray = StorageProvider.searchStore.getObject(
            "multiple_task", Array<TaskData>::class.java
        )
        // With nothing saved, this returns while foregroundTaskId is still 0, even if several
        // tasks are running.
        if (oldArray == null || oldArray.isEmpty()) return
        val tempArrayList = ArrayList<Int>()
        tempArrayList.addAll(runningAppTaskIds)
        for (task in oldArray) {
            // Only saved entries whose task is still running are reloaded.
            if (runningAppTaskIds.contains(task.taskId)) {
                tasks.add(task)
                tempArrayList.remove(task.taskId)
            }
        }
        // Example: running [12, 15, 17] and saved taskIds 15 and 20 give tasks the entry for 15
        // and a foreground of 12, the first untracked running id. The entry for 20 is dropped.
        if (tempArrayList.isNotEmpty()) foregroundTaskId = tempArrayList[0]
    }

    private fun getRunningTaskIds(context: Context): List<Int> {
        val runningAppTaskIds = ArrayList<Int>()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        activityManager?.let {
            // Asks for up to 100 tasks and keeps only those whose top activity is in this package,
            // in the order the system returns them.
            val taskList = it.getRunningTasks(100)
            if (taskList == null || taskList.isEmpty()) return ArrayList()
            for (task in taskList) {
                if (context.packageName == task.topActivity?.packageName) {
                    runningAppTaskIds.add(task.id)
                }
            }
        }
        return runningAppTaskIds
    }

    // First running task of this app that is neither tracked nor the foreground one
    private fun findIdleTaskId(context: Context): Int {
        val runningAppTaskIds = getRunningTaskIds(context)
        val tempArrayList = ArrayList<Int>()
        tempArrayList.addAll(runningAppTaskIds)
        for (task in tasks) {
            if (runningAppTaskIds.contains(task.taskId)) {
                tempArrayList.remove(task.taskId)
            }
        }
        if (runningAppTaskIds.contains(foregroundTaskId)) {
            tempArrayList.remove(foregroundTaskId)
        }
        // Example: running [12, 15, 17], tracked 15 and foreground 12 leave [17], so 17 is
        // returned; an empty remainder gives 0. remove takes the Int as an element here, not as an
        // index.
        return if (tempArrayList.isNotEmpty()) tempArrayList[0] else 0
    }

    fun moveForegroundTaskToFront() {
        // Exceptions from the system call are swallowed, and a foreground id of 0 does nothing.
        try {
            moveTaskToFront(foregroundTaskId)
        } catch (ignored: Exception) {
        }
    }

    fun moveTaskToFront(taskId: Int) {
        if (taskId <= 0) return
        val context = WorldApplication.getInstance()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        activityManager?.moveTaskToFront(taskId, 0)
    }

    fun activateTask(gamePid: String?, sign: String?): Boolean {
        // true tells the caller to go on launching. It is returned for missing input, for an
        // unhashable sign, or when no tracked task has this gamePid. false means the existing task
        // was brought to the front.
        if (gamePid.isNullOrEmpty() || sign.isNullOrEmpty()) return true
        val signMd5 = Md5Util.getMD5Str(sign) ?: return true
        for (task in tasks) {
            if (gamePid == task.gamePid) {
                moveTaskToFront(task.taskId)
                // A different hash means the game came back with a new sign. The stored hash is
                // replaced, and DataCenter gets the raw sign, not its hash.
                if (signMd5 != task.taskStr) {
                    updateTask(gamePid, sign)
                    DataCenter.getInstance().notifyTaskChanged(gamePid, sign)
                }
                return false
            }
        }
        return true
    }

    fun removeTask(gamePid: String?) {
        if (gamePid.isNullOrEmpty()) return
        for (task in tasks) {
            if (gamePid == task.gamePid) {
                // Memory changes at once, while storage is rewritten later on a coroutine.
                tasks.remove(task)
                break
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            try {
                synchronized(this@MultipleTasksHelper) {
                    val oldArray: Array<TaskData>? = StorageProvider.searchStore.getObject(
                        "multiple_task", Array<TaskData>::class.java
                    )
                    val newList = ArrayList<TaskData>()
                    if (oldArray != null && oldArray.isNotEmpty()) {
                        for (t in oldArray) {
                            if (gamePid != t.gamePid) newList.add(t)
                        }
                    }
                    Log.e("MultipleTasksHelper", "removeTask: " + newList.isNotEmpty())
                    // When no entry is left, the key is removed rather than an empty array being
                    // stored.
                    if (newList.isNotEmpty()) {
                        val newArray = newList.toTypedArray()
                        StorageProvider.searchStore.putObject("multiple_task", newArray)
                    } else {
                        StorageProvider.searchStore.remove("multiple_task")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateTask(gamePid: String?, sign: String?) {
        if (gamePid.isNullOrEmpty()) return
        if (sign.isNullOrEmpty()) return
        val signMd5 = Md5Util.getMD5Str(sign) ?: return
        for (task in tasks) {
            if (gamePid == task.gamePid) {
                task.taskStr = signMd5
                break
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            try {
                synchronized(this@MultipleTasksHelper) {
                    // Overwrites the stored array with the whole in-memory list, so stored entries
                    // missing from tasks are dropped as well.
                    StorageProvider.searchStore.remove("multiple_task")
                    StorageProvider.searchStore.putObject("multiple_task", tasks.toTypedArray())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
