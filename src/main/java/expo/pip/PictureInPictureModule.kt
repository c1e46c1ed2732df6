package expo.pip

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Rational

class PictureInPictureModule : Module() {
    private var enabled = false
    private var aspectRatio = Rational(9, 16)

    override fun definition() = ModuleDefinition {
        Name("CallPip")

        // 현재 장치가 PIP 기능을 지원하는지 확인
        Function("isSupported") {
            val ctx = appContext.currentActivity ?: return@Function false
            return@Function ctx.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == true
        }

        // 앱의 PIP 상태 및 PIP 컨테이너의 비율을 변경
        Function("setEnabled") { isEnabled: Boolean, width: Int, height: Int ->
            enabled = isEnabled
            val previous = aspectRatio
            // A non-positive width or height keeps the previous ratio, initially 9:16.
            if (width > 0 && height > 0) aspectRatio = Rational(width, height)
            // Unlike applyParams, a ratio the system refuses reaches the caller, and the previous
            // ratio stays.
            try {
                appContext.currentActivity?.setPictureInPictureParams(buildParams())
            } catch (error: IllegalArgumentException) {
                aspectRatio = previous
                throw error
            }
        }

        // PIP 모드인 경우 현재 액티비티를 앞으로 다시 띄워 PIP에서 벗어남
        Function("leave") {
            val ctx = appContext.currentActivity ?: return@Function
            if (!ctx.isInPictureInPictureMode) return@Function

            try {
                val intent = Intent(ctx, ctx.javaClass)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                ctx.startActivity(intent)
            } catch (_: Throwable) {
            }
        }

        // PIP가 활성화된 상태에서 사용자가 앱을 벗어나면 PIP 모드로 진입 (Android 12 미만, 이후 버전은 자동 진입 사용)
        OnUserLeavesActivity {
            // From Android 12, auto-enter set in buildParams handles entry, so manual entry runs
            // only on older versions.
            if (!enabled || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return@OnUserLeavesActivity
            try {
                appContext.currentActivity?.enterPictureInPictureMode(buildParams())
            } catch (_: Throwable) {
            }
        }

        OnDestroy {
            // Clears auto-enter so the activity stops entering picture-in-picture once the module
            // is destroyed.
            enabled = false
            applyParams()
        }
    }

    private fun applyParams() {
        try {
            appContext.currentActivity?.setPictureInPictureParams(buildParams())
        } catch (_: Throwable) {
        }
    }

    private fun buildParams(): PictureInPictureParams {
        val b = PictureInPictureParams.Builder().setAspectRatio(aspectRatio)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // These builder methods exist only from Android 12.
            b.setAutoEnterEnabled(enabled).setSeamlessResizeEnabled(true)
        }
        return b.build()
    }
}
