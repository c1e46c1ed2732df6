/*
 * Contract for a closeable image scanner: process takes an ML Kit InputImage and returns a Task,
 * and close is also bound to the owning lifecycle's ON_DESTROY event.
 */
package app.barcode;

import com.google.android.gms.tasks.Task;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

public interface BarcodeScanner extends Closeable, LifecycleObserver, OptionalModuleApi {
    Task process(com.google.mlkit.vision.common.InputImage image);

    @Override // java.io.Closeable, java.lang.AutoCloseable
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
