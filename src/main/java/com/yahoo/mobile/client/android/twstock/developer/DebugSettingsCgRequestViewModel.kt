/*
 * Holds the text for the CG request debug screen. fetchApiResponse calls ApiClient.getCgStream on
 * the view model scope and publishes either the response as indented JSON or an error message
 * through a read-only StateFlow.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * View model for the CgRequest debug screen.
 */
@HiltViewModel
class DebugSettingsCgRequestViewModel @Inject constructor(

) : ViewModel() {

    /**
     * Starts empty, which is what the screen shows until the request finishes.
     */
    private val _uiModel = MutableStateFlow<String>("")
    val uiModel: StateFlow<String> = _uiModel.asStateFlow()


    fun fetchApiResponse(listId: String, count: Int, max: Int) {
        viewModelScope.launch {
            try {
                val response = ApiClient.getCgStream(listId, count)
                // Pretty-print the response
                val gson =
                    GsonBuilder().setPrettyPrinting().create()
                _uiModel.value = gson.toJson(response)
            } catch (e: Exception) {
                // Any exception is logged and turned into text, so the screen shows the failure
                // instead of staying blank.
                Log.e("DebugSettingsCgRequestViewModel", e)
                _uiModel.value = "Error: ${e.message}"
            }
        }
    }
}
