package com.valsatec.article.ui.interfaces

import com.quatador.mobile.privacy.IPrivacyAccount

interface IArticlePrivacyAccountProvider {
    fun getPrivacyAccount(): IPrivacyAccount?
}
