/*
 * The contract between the browser screen and the page it hosts: history navigation and reload,
 * the current URL and icon, the active chain, and the answers to a dapp's signing requests. A
 * signing request is answered by calling signConfirm or signReject with the same request and dapp
 * URL, with overloads for transactions and for messages.
 */
package com.taltalor.app.ui

import android.graphics.Bitmap
import com.taltalor.app.web3.entity.Web3Transaction
import com.taltalor.token.entity.EthereumMessage
import pro.xworld.app.net.bean.ChainInfo

/** What the browser screen asks of the page it hosts. */
interface DappBrowser {
    fun canGoBack(): Boolean

    fun canGoForward(): Boolean

    fun goBack()

    fun goForward()

    fun reload()

    fun getUrl(): String

    fun getIcon(): Bitmap?

    fun getChain(): ChainInfo?

    fun switchChain(chainInfo: ChainInfo)

    fun signConfirm(transaction: Web3Transaction, dappUrl: String)

    fun signReject(transaction: Web3Transaction, dappUrl: String)

    fun signConfirm(message: EthereumMessage, dappUrl: String)

    fun signReject(message: EthereumMessage, dappUrl: String)
}
