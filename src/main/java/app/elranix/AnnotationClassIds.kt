package app.elranix

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

object AnnotationClassIds {
    /**
     * Built from top-level names and held as a set for membership checks.
     */
    val jvmAnnotationClassIds: Set<ClassId> =
        listOf(
            JvmAnnotationNames.a,
            JvmAnnotationNames.k,
            JvmAnnotationNames.l,
            JvmAnnotationNames.d,
            JvmAnnotationNames.f,
            JvmAnnotationNames.i
        )
            .map { ClassId.topLevel(it) }
            .toSet()

    val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    /**
     * True when any class-level annotation matches the id checked in the visitor.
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
            // Returning null skips the annotation's arguments, since only its presence matters.
            if (classId == s_2.a.a()) found = true
            return null
        }

        override fun visitEnd() = Unit
    }
}
