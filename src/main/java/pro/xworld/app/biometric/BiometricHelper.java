/*
 * Declares an empty final class in the biometric package with no members.
 */
package pro.xworld.app.biometric;

public final class BiometricHelper {

}
