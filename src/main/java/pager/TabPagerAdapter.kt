/*
 * Lets pager code use the app.tabs adapter under this name.
 */
package pager

typealias TabPagerAdapter = app.tabs.TabPagerAdapter
