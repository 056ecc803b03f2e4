/*
 * Declares an empty final class with no fields or methods.
 */
package pro.xworld.app.ui.main;

public final class MainConstants {}
