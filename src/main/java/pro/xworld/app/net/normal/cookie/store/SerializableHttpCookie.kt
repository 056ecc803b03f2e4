/*
 * Makes an OkHttp cookie storable with Java serialization by writing its fields by hand, because
 * the cookie itself is transient. writeObject emits the fields in a fixed order. readObject reads
 * them back in that same order and rebuilds a cookie into clientCookie, which getCookie then
 * prefers over the constructor cookie.
 */
package pro.xworld.app.net.normal.cookie.store

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

import okhttp3.Cookie

class SerializableHttpCookie(@Transient private val cookie: Cookie) : Serializable {

    /**
     * Set only by readObject. After deserialization the transient constructor cookie is not
     * restored, so this field holds the usable cookie.
     */
    @Transient
    private var clientCookie: Cookie? = null

    fun getCookie(): Cookie {
        var bestCookie = cookie
        if (clientCookie != null) {
            bestCookie = clientCookie as Cookie
        }
        return bestCookie
    }

    /**
     * The field order here must match readObject exactly. Changing one side without the other
     * breaks reading of already stored data.
     */
    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.writeObject(cookie.name)
        out.writeObject(cookie.value)
        out.writeLong(cookie.expiresAt)
        out.writeObject(cookie.domain)
        out.writeObject(cookie.path)
        out.writeBoolean(cookie.secure)
        out.writeBoolean(cookie.httpOnly)
        out.writeBoolean(cookie.hostOnly)
        out.writeBoolean(cookie.persistent)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(`in`: ObjectInputStream) {
        val name = `in`.readObject() as String
        val value = `in`.readObject() as String
        val expiresAt = `in`.readLong()
        val domain = `in`.readObject() as String
        val path = `in`.readObject() as String
        val secure = `in`.readBoolean()
        val httpOnly = `in`.readBoolean()
        val hostOnly = `in`.readBoolean()

        // Reads and discards the persistent flag only to keep the following reads aligned with the
        // stream.
        `in`.readBoolean()

        var builder: Cookie.Builder = Cookie.Builder()
            .name(name)
            .value(value)
            .expiresAt(expiresAt)

        builder = if (hostOnly) {
            builder.hostOnlyDomain(domain)
        } else {
            builder.domain(domain)
        }

        builder = builder.path(path)

        if (secure) {
            builder = builder.secure()
        }

        if (httpOnly) {
            builder = builder.httpOnly()
        }

        clientCookie = builder.build()
    }

    companion object {
        private const val serialVersionUID = 6374381323722046732L
    }
}
