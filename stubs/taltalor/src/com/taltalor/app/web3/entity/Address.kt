// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.app.web3.entity

/** An account or contract address, "0x" hex. */
class Address(val value: String) {
    override fun toString(): String = value

    override fun equals(other: Any?): Boolean = other is Address && other.value.equals(value, ignoreCase = true)

    override fun hashCode(): Int = value.lowercase().hashCode()
}
