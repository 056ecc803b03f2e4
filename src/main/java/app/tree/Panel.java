/*
 * Empty subclass of Container and the direct parent of Frame.
 */
package app.tree;

public class Panel
    extends Container {
}
