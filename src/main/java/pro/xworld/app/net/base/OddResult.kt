/*
 * Holds two nullable payloads with a code and message; toString labels the second payload
 * app_list.
 */
package pro.xworld.app.net.base

class OddResult<T1, T2>(
    var data1: T1?,
    var data2: T2?,
    var code: Int,
    var message: String?
) {
    override fun toString(): String {
        return "OddResult{" +
                "data=" + data1 +
                ", app_list=" + data2 +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}'
    }
}
