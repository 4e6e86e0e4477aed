package com.valsatec.article.ui.interfaces

interface IOrientationChangeListener {
    fun onOrientationChanged()
}
