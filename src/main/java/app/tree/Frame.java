/*
 * Empty subclass of Panel, and so also a Container and a Node.
 */
package app.tree;

public class Frame
    extends Panel {
}
