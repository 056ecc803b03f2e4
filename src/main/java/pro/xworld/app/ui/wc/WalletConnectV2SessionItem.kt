/*
 * A WalletConnect session proposal reduced to the four strings the connect dialog uses, passed
 * between screens as a Parcelable. from() keeps only the first icon, or null when the proposal
 * lists none.
 */
package pro.xworld.app.ui.wc

import android.os.Parcel
import android.os.Parcelable
import com.walletconnect.web3.wallet.client.Wallet

/**
 * A session proposal as the connect dialog shows it. sessionId is the proposer's public key, the
 * key a reject or approve names the proposal by.
 */
class WalletConnectV2SessionItem(
    val sessionId: String?,
    val name: String?,
    val url: String?,
    val icon: String?
) : Parcelable {

    /**
     * createFromParcel reads the strings back in this exact order, so adding or moving a field
     * means changing both methods the same way.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sessionId)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(icon)
    }

    override fun describeContents(): Int = 0

    companion object {
        fun from(proposal: Wallet.Model.SessionProposal) = WalletConnectV2SessionItem(
            proposal.proposerPublicKey,
            proposal.name,
            proposal.url,
            proposal.icons.firstOrNull()
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<WalletConnectV2SessionItem> {
            // Each readString returns the value written at that place, including null.
            override fun createFromParcel(source: Parcel) = WalletConnectV2SessionItem(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<WalletConnectV2SessionItem?> = arrayOfNulls(size)
        }
    }
}
