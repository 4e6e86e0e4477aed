/*
 * Pairs the Theme tag with a ThemeDataProvider, built once per instance from the repository passed
 * in.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeUiModel

class ThemeModule(repository: ThemeRepository) : Module<ThemeUiModel>() {
    override val tag: Tag = Tag.Theme
    override val dataProvider: DataProvider<ThemeUiModel> = ThemeDataProvider(repository)
}
