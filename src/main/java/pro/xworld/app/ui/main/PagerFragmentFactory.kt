/*
 * Pager page builder: position 0 gets StoreRecommendFragment, and every other position gets
 * RecommendFragment.
 */
package pro.xworld.app.ui.main

import androidx.fragment.app.Fragment

val PagerFragmentFactory: (Int) -> Fragment = { position ->
    if (position == 0) StoreRecommendFragment() else RecommendFragment()
}
