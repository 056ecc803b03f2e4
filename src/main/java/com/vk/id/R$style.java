/*
 * Holds the integer resource ID of style VKID_Light_Transparent; cannot be instantiated.
 */
package com.vk.id;

public final class R$style {
   public static final int VKID_Light_Transparent = 2131952454;

   private R$style() {
   }
}
