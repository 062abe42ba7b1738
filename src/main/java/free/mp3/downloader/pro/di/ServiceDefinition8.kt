/*
 * Supplies a PageConfig with default constructor arguments; ServiceModule keeps it as a single, so
 * SongApi shares this one instance.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.config.PageConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServiceDefinition8 : Function2<Scope, DefinitionParameters, PageConfig> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PageConfig {
        return PageConfig()
    }
}
