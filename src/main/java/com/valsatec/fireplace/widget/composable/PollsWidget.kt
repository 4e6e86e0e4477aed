/*
 * Builds a Compose poll widget that shows either the poll results or a voting screen, depending on
 * state collected from a PollsViewModel. Instances come from createWidget, which checks the
 * context, builds the use cases from the shared repository and attaches the view model.
 * PollsScreen reads that view model, so a widget built any other way fails on first composition.
 * Each state change recomposes the screen, and an error or debug clear button is drawn above
 * whichever screen is shown.
 */
package com.valsatec.fireplace.widget.composable

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valsatec.fireplace.Fireplace
import com.valsatec.fireplace.config.WidgetConfig
import com.valsatec.fireplace.core.ServiceLocator
import com.valsatec.fireplace.core.common.FireplaceAuthProvider
import com.valsatec.fireplace.core.repository.InteractivityRepository
import com.valsatec.fireplace.core.utils.isReleaseBuild
import com.valsatec.fireplace.usecases.AnswerUseCase
import com.valsatec.fireplace.usecases.AuthUseCase
import com.valsatec.fireplace.usecases.GetExperienceUseCase
import com.valsatec.fireplace.usecases.VotesUseCase
import com.valsatec.fireplace.utils.FireplaceTheme
import com.valsatec.fireplace.viewmodel.PollsViewModel

internal class PollsWidget(
    id: String,
    context: Context?,
    widgetConfig: WidgetConfig?
) {
    /**
     * Assigned only inside createWidget; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PollsViewModel

    @Composable
    fun PollsScreen() {
        // Collection runs only while the lifecycle is at least STARTED, and each new state value
        // recomposes this function.
        val pollsExperienceState = viewModel.experienceState.collectAsStateWithLifecycle()
        FireplaceTheme {
            Surface(border = BorderStroke(8.dp, Color.Transparent), elevation = 10.dp) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The answered flag alone picks the branch, so loading and selectable items
                    // matter only while the poll is unanswered.
                    if (pollsExperienceState.value.answered) {
                        AnsweredScreen(
                            viewModel.answersData,
                            viewModel.pollTitle(),
                            viewModel.totalVotesAsString(),
                            viewModel::isAnswer
                        )
                    } else {
                        // Read here rather than earlier because the answered screen has no loading
                        // indicator to drive.
                        val isLoading = pollsExperienceState.value.isLoading
                        // The view model's methods are passed as function references, so the
                        // screen reports login, vote and selection events back without holding the
                        // view model itself.
                        UnansweredScreen(
                            isLoading,
                            viewModel.pollTitle(),
                            viewModel.isLoggedIn(),
                            viewModel::updateLoginStatus,
                            viewModel.pollSelectableItems(),
                            viewModel::calculateVotes,
                            viewModel::onEvent,
                            viewModel::openLogin,
                            viewModel::onLoggedIn
                        )
                    }
                    // Box draws later children over earlier ones, so a non-empty error overlays
                    // the screen chosen above instead of replacing it.
                    if (pollsExperienceState.value.error.isNotEmpty()) {
                        BlackBox()
                    }
                    // Both conditions must hold: the button never shows in a release build, even
                    // when the flag is set.
                    if (!isReleaseBuild() && Fireplace.isClearButtonEnabled) {
                        OutlinedButton(
                            onClick = viewModel::clearUserResponse,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(8.dp)
                        ) {
                        }
                    }
                }
            }
        }
    }

    companion object {
        internal fun createWidget(
            id: String,
            context: Context?,
            widgetConfig: WidgetConfig?,
            fireplaceAuthProvider: FireplaceAuthProvider
        ): PollsWidget {
            // A null context fails this first check, and these two checks smart-cast context so it
            // can be passed as the owner below.
            require(context is ViewModelStoreOwner) { "context must implement ViewModelStoreOwner interface!" }
            require(context is LifecycleOwner) { "context must implement LifecycleOwner interface!" }
            val pollsWidget = PollsWidget(id, context, widgetConfig)
            val serviceLocator = ServiceLocator
            // The cast throws ClassCastException if the locator returns any other repository type.
            val interactivityRepository = serviceLocator.provideInteractivityRepository() as InteractivityRepository
            // The provider keys on the class and the widget id, so each widget id created with the
            // same owner gets its own PollsViewModel.
            pollsWidget.viewModel = ViewModelProvider(
                context, PollsViewModel.provideFactory(
                    GetExperienceUseCase(interactivityRepository),
                    AnswerUseCase(interactivityRepository),
                    VotesUseCase(interactivityRepository),
                    AuthUseCase(fireplaceAuthProvider),
                    serviceLocator.provideFireplaceAnalytics(),
                    id
                )
            )["${PollsViewModel::class.java.name}:$id", PollsViewModel::class.java]
            // The returned widget is ready for PollsScreen because its view model is now set.
            return pollsWidget
        }
    }
}
