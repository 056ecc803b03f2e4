package com.taltalor.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.app.AlertDialog
import com.taltalor.app.web3.entity.Web3Transaction
import com.taltalor.token.entity.EthereumMessage

/**
 * Asks the user to confirm or reject a dapp's signing request. Exactly one of the two callbacks
 * runs: confirm on the positive button, reject on the negative one or on cancel.
 */
open class SignRequestDialog(
    private val context: Context,
    private val title: String,
    private val details: String,
    private val icon: Bitmap?,
    private val risky: Boolean
) {
    private var onConfirm: () -> Unit = {}
    private var onReject: () -> Unit = {}

    fun confirmCallback(callback: () -> Unit) = apply { onConfirm = callback }

    fun rejectCallback(callback: () -> Unit) = apply { onReject = callback }

    fun show() {
        var answered = false
        // A dapp the wallet does not trust is marked in the title.
        val builder = AlertDialog.Builder(context)
            .setTitle(if (risky) "\u26A0 $title" else title)
            .setMessage(details)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                answered = true
                onConfirm()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                answered = true
                onReject()
            }
            .setOnDismissListener { if (!answered) onReject() }
        icon?.let { builder.setIcon(BitmapDrawable(context.resources, it)) }
        builder.show()
    }
}

/** Confirmation of a transaction a dapp wants sent; iconUrl is kept for the caller's reporting. */
class SignTransactionDialog(
    context: Context,
    transaction: Web3Transaction,
    dappUrl: String,
    icon: Bitmap?,
    val iconUrl: String?,
    risky: Boolean
) : SignRequestDialog(
    context,
    dappUrl,
    "to: ${transaction.transactionDestination ?: "-"}\nvalue: ${transaction.value}\ndata: ${transaction.payload}",
    icon,
    risky
)

/** Confirmation of a message a dapp wants signed. */
class SignMessageDialog(
    context: Context,
    message: EthereumMessage,
    dappUrl: String,
    icon: Bitmap?,
    val iconUrl: String?,
    risky: Boolean
) : SignRequestDialog(context, dappUrl, message.message, icon, risky)
