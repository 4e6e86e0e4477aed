package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.TWStock.R

import kotlinx.coroutines.delay

@Composable
private fun SystemAnnouncement(
    announcements: List<SystemAnnouncement>,
    onClick: (title: String, url: String) -> Unit
) {
    if (announcements.isEmpty()) {
        return
    }

    // Not keyed on the list, so this state survives recomposition. The effect below resets it when
    // a new list arrives. The early return above keeps index 0 from throwing on an empty list.
    var currentAnnouncement by remember { mutableStateOf(announcements[0]) }

    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .background(StockTheme.colors.backgroundLevel4)
            .padding(horizontal = 20.dp),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        AnimatedContent(
            targetState = currentAnnouncement,
            transitionSpec = {
                addFlipperAnimation() using SizeTransform()
            },
            label = "SystemAnnouncement"
        ) { announcement ->
            var clickModifier: Modifier = Modifier
            // Copied to a local so the null check smart-casts it for the click lambda.
            val clickUrl = announcement.clickableUrl

            if (clickUrl != null) {
                clickModifier = clickModifier.clickable { onClick(announcement.title, clickUrl) }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(clickModifier),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = announcement.title,
                    fontSize = 16.sp,
                    color = StockTheme.colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                if (clickUrl != null) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chevron_right),
                        contentDescription = null,
                        tint = StockTheme.colors.iconPrimary
                    )
                }
            }
        }
    }

    // Keyed on the list, so a new list cancels the running loop and restarts rotation from the
    // first item.
    LaunchedEffect(announcements) {
        if (announcements.isEmpty()) {
            return@LaunchedEffect
        }

        var index = 0
        currentAnnouncement = announcements[index]
        // A single announcement stays fixed with no rotation.
        if (announcements.size <= 1) {
            return@LaunchedEffect
        }

        // Ends only through cancellation, when the key changes or this composable leaves
        // composition.
        while (true) {
            delay(5 * 1000)
            // Wraps around, e.g. with 3 items the order is 0, 1, 2, 0, …
            index = (index + 1) % announcements.size
            currentAnnouncement = announcements[index]
        }
    }
}

/**
 * The new item enters from one full height below while the old leaves upward. 800 ms keeps the
 * flip well inside the 5 s interval.
 */
private fun addFlipperAnimation(durationMillis: Int = 800) =
    // Slide in from bottom
    slideInVertically(tween(durationMillis)) { height -> height } +
    fadeIn(tween(durationMillis)) togetherWith
    // Slide out to top
    slideOutVertically(tween(durationMillis)) { height -> -height } +
    fadeOut(tween(durationMillis))
