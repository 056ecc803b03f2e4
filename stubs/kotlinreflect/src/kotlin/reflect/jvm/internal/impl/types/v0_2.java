// Stand-in for a kotlin-reflect type that the code names only by its shrunk name (types.v0_2); the
// served kotlin-reflect has no class of that name. Only used as an element type; it has no members.
package kotlin.reflect.jvm.internal.impl.types;

public abstract class v0_2 {
}
