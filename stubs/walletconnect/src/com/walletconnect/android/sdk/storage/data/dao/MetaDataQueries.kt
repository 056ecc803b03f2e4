// Stand-in for WalletConnect android-core's metadata queries (com.walletconnect.android.sdk.storage.data.dao.MetaDataQueries).
package com.walletconnect.android.sdk.storage.data.dao

import com.squareup.sqldelight.Transacter

interface MetaDataQueries : Transacter
