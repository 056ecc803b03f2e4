package pager

/** The main shell's tab info is the tab entity of app.tabs. */
typealias TabItem = app.tabs.TabEntity
