// Stand-in for the Xiaomi GetApps install-referrer client (see GetAppsReferrerClient): the referrer a
// connected GetApps store would report.
package com.miui.referrer.api

class GetAppsReferrerDetails(
    val installReferrer: String?,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
    val installVersion: String?
)
