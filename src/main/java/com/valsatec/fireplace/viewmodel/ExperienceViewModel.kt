package com.valsatec.fireplace.viewmodel

import com.valsatec.fireplace.core.datamodel.InteractiveExperience

/**
 * Data object for holding a single interactive poll and its state
 * @param interactiveExperience Interactive poll associated with experience id
 * @param interactivityState State of the current interactive poll
 */
data class ExperienceViewModel(
        var interactiveExperience: InteractiveExperience? = null,
        var interactivityState: InteractivityDisplayState
)
