/*
 * Holds one task's game id, mutable task text and numeric id.
 */
package pro.xworld.app.utils

data class TaskData(
    val gamePid: String = "",
    var taskStr: String = "",
    val taskId: Int = 0,
)
