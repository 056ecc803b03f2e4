package guide

// The guide overlays' components are the app's popup items.

/** The finger animation pointing at the guide's target. */
typealias GuideComponent = app.popup.LottiePopupItem

/** The "recently played" tip with its link button. */
typealias RecentTipComponent = app.popup.TipLinkItem
