/*
 * Global holder for two mutable string keys, readable and reassignable anywhere.
 */
package pro.xworld.app.utils

object ApiKeys {
    var keyOne: String = "YOUR_KEY_ONE"
    var keyTwo: String = "YOUR_KEY_TWO"
}
