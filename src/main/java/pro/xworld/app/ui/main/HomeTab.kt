package pro.xworld.app.ui.main

/**
 * Marks a fragment that is one of the main screen's bottom tabs.
 */
interface HomeTab
