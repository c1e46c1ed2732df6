/*
 * Single-method callback that receives a progress value of type Xe.g_2.
 */
package callbacks;

public interface ProgressListener {
    void onProgress(Xe.g_2 progress);
}
