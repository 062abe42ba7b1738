/*
 * Configuration object that keeps only the given AppPreferences, in a private field.
 */
package free.mp3.downloader.pro.manager

import android.app.Application
import free.mp3.downloader.pro.manager.store.AppPreferences

class AppConfig(mPreference: AppPreferences, app: Application){

    private val preference = mPreference
    

}
