/*
 * Adapts a position-to-Fragment lambda and a settable count into a
 * CreatorPagerAdapter.FragmentCreator; createFragment forwards each position to the lambda.
 */
package pro.xworld.app.views

import androidx.fragment.app.Fragment

open class FragmentFactoryAdapter: CreatorPagerAdapter.FragmentCreator {
    private var fragmentCount = 0
    /**
     * Must be set through setFragmentFactory before createFragment runs, or the lateinit read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentFactory: (position: Int) -> Fragment

    override fun createFragment(position: Int): Fragment {
        return fragmentFactory(position)
    }

    override val count: Int get() = fragmentCount

    fun setFragmentCount(count: Int) {
        this.fragmentCount = count
    }

    fun setFragmentFactory(factory: (position: Int) -> Fragment) {
        fragmentFactory = factory
    }
}
