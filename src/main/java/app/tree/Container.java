/*
 * Empty subclass of Node; adds no fields or behavior of its own.
 */
package app.tree;

public class Container
    extends Node {
}
