/*
 * Builds ClassIds for well-known JVM annotations and checks whether a compiled Kotlin class
 * carries the repeatable-annotation container meta-annotation. hasMarkerAnnotation passes a fresh
 * visitor to the class's annotation loader, then reads the one flag the visitor sets.
 */
package app.elranix

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

object AnnotationClassIds {
    /**
     * Each fully qualified name is wrapped as a top-level ClassId, so the set compares directly
     * with ClassIds reported by visitors.
     */
    val jvmAnnotationClassIds: Set<ClassId> =
        listOf(
            JvmAnnotationNames.METADATA_FQ_NAME,
            JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
            JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION,
            JvmAnnotationNames.TARGET_ANNOTATION,
            JvmAnnotationNames.RETENTION_ANNOTATION,
            JvmAnnotationNames.DOCUMENTED_ANNOTATION
        )
            .map { ClassId.topLevel(it) }
            .toSet()

    val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    /**
     * A new visitor per call keeps the found flag from carrying over between classes.
     */
    fun hasMarkerAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        val visitor = RepeatableAnnotationVisitor()
        klass.loadClassAnnotations(visitor, null)
        return visitor.found
    }

    private
    class RepeatableAnnotationVisitor : KotlinJvmBinaryClass.AnnotationVisitor {
        var found = false

        override fun visitAnnotation(classId: ClassId, source: SourceElement): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
            // Returning null skips the annotation's arguments, because only its ClassId matters.
            if (classId == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) found = true
            return null
        }

        override fun visitEnd() = Unit
    }
}
