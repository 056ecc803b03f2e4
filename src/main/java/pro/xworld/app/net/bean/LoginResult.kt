/*
 * Carries a Gson-parsed login response and makes it Parcelable so it can be passed between Android
 * components. The secondary constructor reads fields in exactly the order writeToParcel writes
 * them. The nullable Boolean, Long and Int go through writeValue and readValue so that null
 * survives the round trip. A new field must be added at the same position in both methods.
 */
package pro.xworld.app.net.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LoginResult(
    @SerializedName("is_new_account")
    val isNewAccount: Boolean?,

    @SerializedName("select_key")
    val secretKey: String?,

    @SerializedName("user_id")
    val userId: Long?,

    @SerializedName("user_login")
    val userLogin: String?,

    @SerializedName("username")
    val username: String?,

    @SerializedName("login_user_cnt_by_did")
    var userCnt: Int?,

    @SerializedName("phone")
    var phone: String?,

    @SerializedName("url")
    var url: String?,
) : Parcelable {
    /**
     * readValue returns Any?, so as? casts it back, and a written null reads back as null.
     */
    constructor(parcel: Parcel) : this(
            isNewAccount = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            secretKey = parcel.readString(),
            userId = parcel.readValue(Long::class.java.classLoader) as? Long,
            userLogin = parcel.readString(),
            username = parcel.readString(),
            userCnt = parcel.readValue(Int::class.java.classLoader) as? Int,
            phone = parcel.readString(),
            url = parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isNewAccount)
        parcel.writeString(secretKey)
        parcel.writeValue(userId)
        parcel.writeString(userLogin)
        parcel.writeString(username)
        parcel.writeValue(userCnt)

        parcel.writeString(phone)
        parcel.writeString(url)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for the Android framework to find it when rebuilding
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<LoginResult> {
        override fun createFromParcel(parcel: Parcel): LoginResult {
            return LoginResult(parcel)
        }

        override fun newArray(size: Int): Array<LoginResult?> {
            return arrayOfNulls(size)
        }
    }
}
