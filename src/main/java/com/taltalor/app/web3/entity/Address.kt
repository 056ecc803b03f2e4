// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): an account or contract address.
package com.taltalor.app.web3.entity

/** An account or contract address, "0x" hex. */
class Address(val value: String) {
    override fun toString(): String = value

    override fun equals(other: Any?): Boolean = other is Address && other.value.equals(value, ignoreCase = true)

    override fun hashCode(): Int = value.lowercase().hashCode()
}
