/*
 * Builds a Jetpack Compose prayer-times screen: an info section with a title bar and countdown
 * sits above a swipeable pager of day pages. PrayerPage splits the height between the two parts
 * and forwards its callback so that a tapped prayer row reports its index upward. All shown text
 * is literal strings. The only state kept here is the pager's position.
 */
package com.DradaRo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.DradaRo.qibla.logic.QiblaViewModel
import com.DradaRo.ui.theme.PrayerTimesTheme
import com.DradaRo.ui.theme.White10 as white10
import com.DradaRo.ui.theme.White15 as white15

@Composable
fun PrayerPage(modifier: Modifier = Modifier, changeWindowBackgroundColor: (Int) -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Weights 2f and 5f give this section 2/7 of the height and the pager 5/7; for example,
        // 700dp splits into 200dp and 500dp.
        PrayerInfoSection(
            modifier = modifier.weight(2f)
        )

        // The window-colour callback is passed on unchanged, so it receives the tapped row index,
        // from 0 to 5.
        PrayerDayPager(
            modifier = Modifier.weight(5f),
            changeSelectedPrayerCell = changeWindowBackgroundColor
        )
    }
}

@Preview
@Composable
fun PrayerInfoSection(modifier: Modifier = Modifier, qiblaViewModel: QiblaViewModel = viewModel()) {
    Column (
        modifier = modifier
    ) {
        // The title bar's weight of 0.5f against the counter's 1f gives the bar one third of this
        // section's height and the counter two thirds.
        TitleBar(
            modifier = Modifier.weight(0.5f)
        )

        PrayerCounter(
            title = "T",
            timeLeft = "12",
            timeLeftSec = "34",
            modifier = Modifier.weight(1f)
        )
    }
}

@Preview
@Composable
fun TitleBar(modifier: Modifier = Modifier, onSettingsClicked: () -> Unit = {}, onQiblaClicked: () -> Unit = {}) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Sits at the start edge. A tap calls onQiblaClicked, which does nothing unless the caller
        // supplies a handler.
        Icon(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable { onQiblaClicked() },
            painter = painterResource(R.drawable.ic_qibla_white),
            contentDescription = "Qibla Direction"
        )

        Text(
            modifier = Modifier.align(Alignment.Center),
            text = "City name",
        )

        // Mirrors the qibla icon at the end edge, so the title text stays centred between the two
        // icons.
        Icon(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable {
                    onSettingsClicked()
                },
            painter = painterResource(R.drawable.ic_settings_white),
            contentDescription = "Settings"
        )
    }
}

@Preview
@Composable
fun PrayerCounter(title: String, timeLeft: String, timeLeftSec: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // The two parts are joined with no separator, so "12" and "34" display as "1234".
        Text(
            text = timeLeft + timeLeftSec,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = 50.sp
        )

        Text(
            text = title,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

@Preview
@Composable
fun PrayerDayPager(modifier: Modifier = Modifier, changeSelectedPrayerCell: (Int) -> Unit = {}) {
    // The page count is a fixed 350, so pages run from 0 to 349 and open on the first one. The
    // page index is not read below, so every page renders the same content.
    val pagerState = rememberPagerState(
        initialPage = 0,
        initialPageOffsetFraction = 0f,
        pageCount = { 350 }
    )

    HorizontalPager(
        state = pagerState,
        modifier = modifier.fillMaxSize()
    ) { page ->
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // This header's weight of 0.75f against six rows of 1f each gives it 0.75/6.75, or one
            // ninth, of the space left for weighted children.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.75f)
                    .background(white10)
                    .padding(start = 4.dp, top= 0.dp, end = 4.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The arrows have no click handler, so moving between pages happens only by
                // swiping.
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_left),
                    contentDescription = "Left arrow"
                )

                Text(
                    text = "Date - Date",
                    color = Color.White
                )

                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = "Right arrow"
                )
            }

            // Builds six equal rows. Each tap passes that row's loop index i to
            // changeSelectedPrayerCell.
            for (i in 0 until 6) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickable {
                            changeSelectedPrayerCell(i)
                        }
                        .background(white15),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Text(text = i.toString())
                    Text(text = i.toString())
                }
                // The 1dp transparent spacer has no weight, so its height is reserved before the
                // weighted rows share the remaining space. This leaves a visible gap between rows.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color.Transparent)
                )
            }
        }
    }
}

/**
 * Wraps empty content in the app theme, so this preview draws only the theme background.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    PrayerTimesTheme {
    }
}
