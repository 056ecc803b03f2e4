package pro.xworld.app.ui.main

import pro.xworld.app.net.bean.MissionProgress

/**
 * Mission page of the home pager for user_field 1 (mining users): the mission progress plus the
 * rewards still waiting to be collected.
 */
class MiningMissionFragment : MissionFragment() {
    override fun rows(progress: MissionProgress): List<String> =
        super.rows(progress) + "+${progress.pendingReclaimCnt ?: 0}"
}
