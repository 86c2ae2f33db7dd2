/*
 * Shows a subscription price and sends taps on subscribe to the host activity's billingLaunch. The
 * price is kept in a field, so a value given before the view exists is applied in onViewCreated.
 */
package fred.dyy.mmd37.splash_extra

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import fred.dyy.mmd37.R
import fred.dyy.mmd37.popularization

class FraerFragment : Fragment(R.layout.fraer_page) {
    private var price = ""

    fun updatePrice(p: String) { price = p; view?.requireViewById<TextView>(R.id.price)?.text = p }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        v.requireViewById<TextView>(R.id.price).text = price
        // The cast throws ClassCastException if the host is not popularization.
        v.requireViewById<View>(R.id.subscribe).setOnClickListener { (activity as popularization).billingLaunch() }
    }
}
