/*
 * Gives the title string for each pager position, choosing a resource id by the same count and
 * userField rules as InitPagerPageFactory, so each title lines up with its page. The string is
 * read from mainFragment.activityHome's resources, and the result is null when activityHome is
 * null.
 */
package pro.xworld.app.ui.main

import androidx.fragment.app.Fragment
import com.xworld.free.welfare.game.app.io.R

internal class InitPagerTitleProvider(
          private val count:Int, private val mainFragment: MainFragment,
          private val userField:Int
      ):(Fragment, Int)->String?  {
         override fun invoke(f:Fragment, pos:Int):String? {
              var resId= 0
              when (count) {
                  // For example, count 2 with pos 1 gives R.string.title_follow, and count 3 with
                  // userField 5 and pos 0 gives R.string.interest_game.
                  2 -> resId=when (pos) {

                      0->R.string.for_you_recomend
                      else -> R.string.title_follow
                  }
                  else -> {
                      resId=when (userField) {
                          3 ->
                              when (pos) {
                                  0-> R.string.title_web3
                                  1 -> R.string.interest_game
                                  else -> R.string.title_follow
                              }
                          else ->
                              when (pos) {
                                  0 -> R.string.interest_game
                                  1 ->  R.string.title_web3
                                  else -> R.string.title_follow
                              }
                      }
                  }
              }
             return mainFragment.activityHome?.resources?.getString(resId)
          }
      }
