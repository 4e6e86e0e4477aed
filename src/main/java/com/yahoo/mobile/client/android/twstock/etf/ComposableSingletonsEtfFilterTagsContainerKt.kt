/*
 * Builds a fixed sample call of EtfFilterTagsContainer with 324 as its first argument, six
 * criteria, a false flag and three empty callbacks, so any tap or change does nothing. The
 * criteria cover each UI model kind: two multiple-choice entries, the first without and the second
 * with a set of two selected options; one dropdown with a chosen period and an option whose value
 * is the Int 10 rather than a string; and three sliders.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.runtime.Composable

object `ComposableSingletons$EtfFilterTagsContainerKt` {

    /**
     * The slider entries differ in their last pair: null to 0.5f, 200.0f to 800.0f and 5.0f to
     * null, so a selection with an empty first end, with both ends set, and with an empty second
     * end each appear once. Their steps of 0.1, 100 and 1 each divide their ranges of 0 to 1, 0 to
     * 1000 and 0 to 10 evenly.
     */
    internal val lambda_1: @Composable () -> Unit = {
        EtfFilterTagsContainer(
            324,
            listOf(
                EtfFilterCriteriaUiModel.MultipleChoice(
                    EtfFilterViewModel.Criteria.Category,
                    "ETF類型",
                    emptyList(),
                ),
                EtfFilterCriteriaUiModel.MultipleChoice(
                    EtfFilterViewModel.Criteria.InvArea,
                    "投資區域",
                    emptyList(),
                    setOf(
                        EtfFilterCriteriaOptionUiModel(
                            "美國",
                            "US",
                            "美國",
                        ),
                        EtfFilterCriteriaOptionUiModel(
                            "歐洲",
                            "EU",
                            "歐洲",
                        ),
                    ),
                ),
                EtfFilterCriteriaUiModel.Dropdown(
                    EtfFilterViewModel.Criteria.PastReturn,
                    "過去報酬",
                    emptyList(),
                    emptyList(),
                    "三個月",
                    EtfFilterCriteriaOptionUiModel(
                        "10% 以上",
                        10,
                        "≥ 10%",
                    ),
                ),
                EtfFilterCriteriaUiModel.Slider(
                    EtfFilterViewModel.Criteria.ManagementFee,
                    "管理費",
                    0.0f to 1.0f,
                    0.1f,
                    1,
                    "%",
                    null to 0.5f,
                ),
                EtfFilterCriteriaUiModel.Slider(
                    EtfFilterViewModel.Criteria.TotalAssets,
                    "資產規模",
                    0.0f to 1000.0f,
                    100.0f,
                    0,
                    "億",
                    200.0f to 800.0f,
                ),
                EtfFilterCriteriaUiModel.Slider(
                    EtfFilterViewModel.Criteria.YearsActive,
                    "成立年數",
                    0.0f to 10.0f,
                    1.0f,
                    0,
                    "年",
                    5.0f to null,
                ),
            ),
            false,
            {},
            {},
            {},
        )
    }
}
