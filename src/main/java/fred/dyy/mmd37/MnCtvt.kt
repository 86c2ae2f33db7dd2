/*
 * Sets up the main menu screen, looks up its navigation controller, opens HouseNet and loads
 * Faktor in a lifecycle-bound coroutine.
 */
package fred.dyy.mmd37

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import fred.dyy.mmd37.dbi.Faktor
import fred.dyy.mmd37.dbi.HouseNet
import kotlinx.coroutines.launch

class MnCtvt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.glav_menu)

        findNavController(R.id.host_fr)

        HouseNet.open(applicationContext)
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch { Faktor.load(application) }
    }
}
