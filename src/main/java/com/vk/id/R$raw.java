/*
 * Holds the integer resource ID of raw resource vkid_cacerts_pins; cannot be instantiated.
 */
package com.vk.id;

public final class R$raw {
   public static final int vkid_cacerts_pins = 2131820561;

   private R$raw() {
   }
}
