/*
 * Holds two nullable payloads with a code and message; toString prints the prefix OddResult{ and
 * labels data2 last_login_type.
 */
package pro.xworld.app.net.base

class OddResult1<T1, T2>(
    var data: T1?, var data2: T2?,
    var code: Int, var message: String?
) {
    override fun toString(): String {
        return "OddResult{" +
                "data=" + data +
                ", last_login_type=" + data2 +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}'
    }
}
