package elnero

/**
 * @receiver 读取无符号字节
 * @return 回无符号字节
 */
fun Byte.toUnsignedInt(): Int {
    var b = toInt()
    // Maps -1..-128 to 255..128; for example -1 becomes 0xff + (-1) + 1 = 255.
    if (b < 0) b = 0xff + b + 1
    return b
}
