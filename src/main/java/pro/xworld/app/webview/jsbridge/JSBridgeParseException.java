/*
 * Checked exception type that declares no fields, constructors or messages of its own.
 */
package pro.xworld.app.webview.jsbridge;

public class JSBridgeParseException extends Exception {
}
