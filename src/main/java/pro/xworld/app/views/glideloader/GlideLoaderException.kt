/*
 * Unchecked exception that carries an optional drawable, exposed as errorDrawable, to whoever
 * catches it.
 */
package pro.xworld.app.views.glideloader

import android.graphics.drawable.Drawable

class GlideLoaderException(val errorDrawable: Drawable?) : RuntimeException() {
}
