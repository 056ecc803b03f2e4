/*
 * Wraps a list of TypeAttributeTranslator instances in a read-only property.
 */
package app.translation

import kotlin.reflect.jvm.internal.impl.types.TypeAttributeTranslator

class TranslatorList(val translators: List<TypeAttributeTranslator>)
