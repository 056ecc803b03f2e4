package navigation

interface TabSelectListener {
    /** [old] is the index selected before, or -1 for the first selection. */
    fun onSelected(index: Int, old: Int)

    fun onRepeat(index: Int)
}
