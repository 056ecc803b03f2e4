/*
 * Integer resource ids for the app's XML resource files, one constant per file.
 */
package pro.xworld.app;

public final class R$xml {
    public static final int backup_rules = 2132082691;
    public static final int data_extraction_rules = 2132082692;
    public static final int network_security_config = 2132082695;
    public static final int util_code_provider_paths = 2132082696;

    private R$xml() {
    }
}
