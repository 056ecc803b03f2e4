/*
 * Holds the packed Android resource ID of one plurals entry, type byte 0x10, entry 0x0002.
 */
package pro.xworld.app;

public final class R$plurals {
    public static final int title_ongoing_task = 0x7f100002;

    private R$plurals() {}
}
