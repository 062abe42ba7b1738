/*
 * Starts Koin when the application is created, handing it the application context and the app's
 * dependency modules.
 */
package free.mp3.downloader.pro

import android.app.Application
import free.mp3.downloader.pro.di.ModuleDefinitions
import free.mp3.downloader.pro.di.ScreenModule
import free.mp3.downloader.pro.di.ServiceModule
import free.mp3.downloader.pro.di.SingleListModule
import free.mp3.downloader.pro.di.mainModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MusicApp : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MusicApp)
            // Inside module { }, this is the Koin module being built, so ModuleDefinitions and
            // ServiceModule both receive that same module.
            modules(mainModule, module { ModuleDefinitions(this); ServiceModule(this) }, ScreenModule, SingleListModule)
        }
    }
}
