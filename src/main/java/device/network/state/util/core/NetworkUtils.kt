/*
 * Reports whether the application's active network is connected, using the system
 * ConnectivityManager.
 */
package device.network.state.util.core

import android.content.Context
import android.net.ConnectivityManager
import com.hp.core.common.app.AppConfig

/**
 * 网络是否可用
 */
object NetworkUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean {
        // A null manager or no active network both give false instead of throwing.
        val manager = AppConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
