/*
 * Builds the pager's fragment for a position, creating a new instance on every call. With count 2
 * the pages are SocialFeedFragment and then the "follow" SocialFragment. With any other count,
 * userField 3 puts Web3TabsFragment first, and any other value puts SocialFeedFragment first and
 * Web3TabsFragment second.
 */
package pro.xworld.app.ui.main

import androidx.fragment.app.Fragment

internal class InitPagerPageFactory(private val count:Int,private val userField:Int):(Int)->Fragment  {
          override fun invoke(pos:Int):Fragment {
              // Any pos beyond the listed ones falls to the "follow" page; for example, count 3,
              // userField 3 and pos 2 give SocialFragment.newInstance("follow", null).
              when (count) {
                  2 -> {
                      return when (pos) {
                          0-> SocialFeedFragment()
                          else -> return SocialFragment.newInstance("follow",null)
                      }
                  }
                  else -> {
                      when (userField) {
                          3 ->
                              when (pos) {
                                  0-> return Web3TabsFragment()
                                  1 -> return SocialFeedFragment()
                                  else -> return SocialFragment.newInstance("follow",null)
                              }
                          else ->
                              when (pos) {
                                  0 -> return SocialFeedFragment()
                                  1 ->  return Web3TabsFragment()
                                  else -> return SocialFragment.newInstance("follow",null)
                              }
                      }
                  }
              }
          }
      }
