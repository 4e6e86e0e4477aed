/*
 * Draws a sparkline model onto a 60 by 30 dp bitmap and shows that bitmap as a fixed-size Glance
 * image.
 */
package com.yahoo.mobile.client.android.twstock.widget.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.height
import androidx.glance.layout.width
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.chart.SparklineModel
import com.yahoo.mobile.client.android.twstock.view.chart.drawBenchLine
import com.yahoo.mobile.client.android.twstock.view.chart.drawGraph

@Composable
fun Sparkline(sparklineModel: SparklineModel) = Bitmap.createBitmap(getDpInt(60), getDpInt(30), Bitmap.Config.ARGB_8888).run {
    val canvas = Canvas(this)
    // The 1 dp bench line is drawn first, so the 2 dp graph drawn next paints over it wherever
    // they cross.
    canvas.drawBenchLine(sparklineModel, getDpInt(1).toFloat())
    canvas.drawGraph(sparklineModel, getDpInt(2).toFloat())

    // A null content description leaves the chart unannounced to accessibility services.
    Image(
        provider = ImageProvider(this),
        contentDescription = null,
        modifier = GlanceModifier
            .width(60.dp)
            .height(30.dp)
    )
}
