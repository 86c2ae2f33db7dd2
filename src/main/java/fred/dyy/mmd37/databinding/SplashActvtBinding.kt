// Stands for what the data-binding compiler would generate for layout splash_actvt.
package fred.dyy.mmd37.databinding

import android.view.View
import android.widget.*
import androidx.databinding.ViewDataBinding
import fred.dyy.mmd37.R

/**
 * Looks up three views by id once, at construction, with requireViewById, which throws if the root
 * lacks any of them. Every binding callback is a no-op: setVariable accepts nothing, nothing is
 * pending and executeBindings does nothing.
 */
class SplashActvtBinding(root: View) : ViewDataBinding(null, root, 0) {
    val billFraye: View = root.requireViewById(R.id.bill_fraye)
    val frhnht: ProgressBar = root.requireViewById(R.id.frhnht)
    val procent: TextView = root.requireViewById(R.id.procent)
    override fun onFieldChange(i: Int, o: Any?, f: Int) = false
    override fun setVariable(i: Int, o: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
