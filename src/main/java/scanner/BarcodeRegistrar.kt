package scanner

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

/** Offers BarcodeScannerFactory to MlKitContext; the manifest names it under ML Kit's component discovery. */
class BarcodeRegistrar : ComponentRegistrar {
  override fun getComponents(): List<Component<*>> = listOf(Component.of(BarcodeScannerFactory(), BarcodeScannerFactory::class.java))
}
