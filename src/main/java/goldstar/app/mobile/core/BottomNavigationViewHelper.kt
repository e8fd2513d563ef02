/*
 * A single helper that applies fixed labelling to a bottom navigation bar by setting two public
 * properties of the view.
 */
package goldstar.app.mobile.core

import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationViewHelper {
    /**
     * Every item keeps its label and none shifts sideways when selected.
     */
    fun disableShiftMode(view: BottomNavigationView) {
        view.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
        view.isItemHorizontalTranslationEnabled = false
    }
}
