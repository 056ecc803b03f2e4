// Stand-in for WalletConnect sign's session participant (com.walletconnect.sign.common.model.vo.clientsync.common.SessionParticipantVO).
package com.walletconnect.sign.common.model.vo.clientsync.common

import com.walletconnect.android.internal.common.model.AppMetaData

data class SessionParticipantVO(val publicKey: String, val metadata: AppMetaData)
