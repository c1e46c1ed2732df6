package app.barcode;

import tasks.PendingTask;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import modules.OptionalModule;

import java.io.Closeable;

public interface BarcodeScanner extends Closeable, LifecycleObserver, OptionalModule {
    PendingTask process(vision.ScanImage image);

    /**
     * Runs on ON_DESTROY as well, so a scanner observed by a lifecycle closes along with its
     * owner.
     */
    @Override // java.io.Closeable, java.lang.AutoCloseable
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
