/*
 * Value with no fields, returned by EmptyResultParse when the body's content is not needed.
 */
package pro.xworld.app.net.base;

public class EmptyResult {
}
