// Stands for what the data-binding compiler would generate for the app's one bound layout, splash_actvt.
package androidx.databinding

import android.view.View
import fred.dyy.mmd37.databinding.SplashActvtBinding

interface DataBindingComponent

class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(c: DataBindingComponent?, v: View, id: Int): ViewDataBinding = SplashActvtBinding(v)
    override fun getDataBinder(c: DataBindingComponent?, v: Array<View>, id: Int): ViewDataBinding? = null
    override fun getLayoutId(tag: String?) = 0
    override fun convertBrIdToString(id: Int): String? = null
}
