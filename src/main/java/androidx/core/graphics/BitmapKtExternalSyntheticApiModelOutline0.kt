/*
 * Static wrappers, each making one platform call: a JobWorkItem from an Intent, a
 * ShortcutInfo.Builder for a context and id, and saving a CoordinatorLayout's styleable attribute
 * data; @JvmStatic lets Java callers reach them without the object instance.
 */
package androidx.core.graphics

import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.coordinatorlayout.widget.CoordinatorLayout

object BitmapKtExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun newJobWorkItem(intent: Intent): JobWorkItem {
        return JobWorkItem(intent)
    }

    @JvmStatic
    fun newShortcutInfoBuilder(context: Context, id: String): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(context, id)
    }

    /**
     * Has an empty body, so calls do nothing.
     */
    @JvmStatic
    fun nothing() {
    }

    /**
     * Forwards every argument unchanged; attributeSet alone may be null.
     */
    @JvmStatic
    fun saveAttributeDataForStyleable(coordinatorLayout: CoordinatorLayout, context: Context, styleable: IntArray, attributeSet: AttributeSet?, typedArray: TypedArray, defStyleAttr: Int, defStyleRes: Int) {
        // View.saveAttributeDataForStyleable needs API 29.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes)
    }
}
