/*
 * Rebuilds each request with the builder's fixed headers, optionally logs it, sends it on, then
 * logs the status and elapsed time. The callback gets every finished or failed call whether or not
 * logging is on, so timing stats do not depend on the log switch. The interceptor keeps a
 * reference to its Builder and reads the settings on each call, so changing the builder after
 * build() changes later calls.
 */
package pro.xworld.app.net.normal.logging

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the builder's headers to each request, logs request and response lines (when loggable, at
 * the chosen level) and hands url, HTTP code, duration and message (or the error) to the callback.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any header of the same name already on the request, so a builder
        // header wins over one the caller set.
        val request = chain.request().newBuilder().apply {
            builder.headers.forEach { (k, v) -> header(k, v) }
        }.build()
        val url = request.url.toString()
        // Logging needs both the switch and a level other than NONE. Below HEADERS only the
        // "METHOD url" line is written; at HEADERS or above the header block is appended on a new
        // line.
        val log = builder.loggable && builder.level != Level.NONE
        if (log) {
            builder.logger.log(builder.type, builder.requestTag, "${request.method} $url" +
                    if (builder.level >= Level.HEADERS) "\n${request.headers}" else "")
        }
        val start = System.currentTimeMillis()
        // A failed proceed is reported with code -1 and the exception text, then rethrown so the
        // caller still sees the error. No response line is logged for it.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            builder.callback?.invoke(url, -1, System.currentTimeMillis() - start, e.toString())
            throw e
        }
        // Time runs from just before proceed until it returns, so a start of 1000 and a return at
        // 1250 give 250ms. Reading the body happens later and is not counted.
        val millis = System.currentTimeMillis() - start
        if (log) {
            builder.logger.log(builder.type, builder.responseTag, "${response.code} $url (${millis}ms)" +
                    if (builder.level >= Level.HEADERS) "\n${response.headers}" else "")
        }
        builder.callback?.invoke(url, response.code, millis, response.message)
        return response
    }

    /**
     * Defaults: logging off, BASIC level, type 4, "Request"/"Response" tags, the default logger,
     * no headers and no callback. Each setter returns the builder for chaining.
     */
    class Builder {
        internal var loggable = false
        internal var level = Level.BASIC
        internal var type = 4
        internal var requestTag = "Request"
        internal var responseTag = "Response"
        internal var logger: Logger = Logger.DEFAULT
        /**
         * Insertion order is kept, and adding the same name twice keeps only the last value.
         */
        internal val headers = LinkedHashMap<String, String>()
        internal var callback: ((String?, Int?, Long?, String?) -> Unit)? = null

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }
        fun setLevel(level: Level) = apply { this.level = level }
        /**
         * type is not used by the interceptor itself; it is passed to the logger unchanged as the
         * first argument.
         */
        fun log(type: Int) = apply { this.type = type }
        fun request(tag: String) = apply { requestTag = tag }
        fun response(tag: String) = apply { responseTag = tag }
        fun logger(logger: Logger) = apply { this.logger = logger }
        fun addHeader(name: String, value: String) = apply { headers[name] = value }
        fun call(callback: (String?, Int?, Long?, String?) -> Unit) = apply { this.callback = callback }
        fun build() = LoggingInterceptor(this)
    }
}
