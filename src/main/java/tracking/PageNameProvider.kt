package tracking

/** A page that names itself in the analytics events. */
interface PageNameProvider {
    fun getPageName(): String
}
