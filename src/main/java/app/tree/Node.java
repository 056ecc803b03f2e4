/*
 * Empty root class that Container, Panel and Frame extend in turn.
 */
package app.tree;

public class Node {
}
