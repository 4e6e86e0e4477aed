package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.enums.FontSize

interface IFontSizeChangeListener {
    fun onFontSizeChanged(fontSize: FontSize)
}
