/*
 * Draws a full-screen qibla compass. It shows a white ring with an icon that circles the center at
 * the angle the view model reports, a large cardinal label on top, and a calibration dialog while
 * sensor accuracy is reported as not high. QiblaPage composes the other two composables and passes
 * them one QiblaViewModel. Each of them reads the model during composition or drawing and writes
 * nothing back to it. Inside the canvas, the rotation and inset are applied and then undone in
 * reverse order, so any later drawing sees the original transform.
 */
package com.DradaRo.qibla.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.DradaRo.R
import com.DradaRo.qibla.logic.QiblaViewModel

@Composable
fun QiblaPage(
    modifier: Modifier = Modifier,
    model: QiblaViewModel = viewModel()
) {
    // Both the compass and the label are aligned to the center of this Box, so the text sits in
    // the middle of the ring.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Compass(modifier.align(Alignment.Center), model)

        val text = model.cardinalValue()

        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 100.sp,
        )

        // Comparing with false means the dialog is composed only when the flag is exactly false.
        if(model.isSensorsAccuracyHigh == false) {
            DialogForSensorAccuracyChange(model)
        }
    }
}

@Composable
fun Compass(
    modifier: Modifier = Modifier,
    model: QiblaViewModel = viewModel()
) {
    val imageVector = ImageVector.vectorResource(R.drawable.ic_qibla_white)
    val painter = rememberVectorPainter(imageVector)

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        val centerX = size.width / 2
        val centerY = size.height / 2

        // The radius is half the smaller side, so the ring fits a non-square canvas. The ring
        // itself is drawn 100 px inside this radius.
        val radius = minOf(size.width, size.height) / 2
        val centerOffset = Offset(centerX, centerY)

        // These offsets place the icon's top-left so that its center is horizontally at the canvas
        // center and 10 px below the top of the radius. Example with a 1000x1000 canvas and a
        // 96x96 icon: shiftX = 500 - 48 = 452 and shiftY = 500 - 500 - 48 + 10 = -38, which puts
        // the icon center at (500, 10).
        val shiftX = centerX - painter.intrinsicSize.width / 2f
        val shiftY = centerY - radius- painter.intrinsicSize.height / 2f + 10f // make it near the border

        // Draw circle
        drawCircle(
            color = Color.White,
            radius = radius - 100f,
            center = centerOffset,
            style = Stroke(width = 16f)
        )

        //rotate the painter to point qibla on screen
        val currentCompassDegree = model.degree()
        val savedCanvasSize = drawContext.size
        // This save pairs with the restore below, which removes the rotation again.
        drawContext.canvas.save()
        // Rotating about the canvas center makes the icon travel around the ring instead of
        // spinning in place; 0 degrees leaves it at the top.
        drawContext.transform.rotate(degrees = currentCompassDegree.toFloat(), pivot = centerOffset)

        // The inset moves the drawing origin to (shiftX, shiftY) and shrinks the drawing size; the
        // painter then draws at its intrinsic size from that origin.
        drawContext.transform.inset(left = shiftX, top = shiftY, right = shiftX, bottom = shiftY)
        with(painter) {
            draw(size = painter.intrinsicSize)
        }
        // Negative values reverse the inset's translation and size change; the size is also reset
        // below from the saved value.
        drawContext.transform.inset(left = -shiftX, top = -shiftY, right = -shiftX, bottom = -shiftY)
        drawContext.canvas.restore()
        drawContext.size = savedCanvasSize
    }
}

@Composable
fun DialogForSensorAccuracyChange(model: QiblaViewModel = viewModel()) {
    // This flag is remembered, so once OK is tapped the dialog stays hidden while this composable
    // stays in composition, even if accuracy is still low.
    var closeDialog by remember { mutableStateOf(false) }

    if(!closeDialog) {
        // onDismissRequest is empty, so tapping outside the dialog or pressing back does not close
        // it; only the OK button does.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = {closeDialog = true},
                    colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray)
                ) {
                    Text(stringResource(R.string.ok))
                }
            },
            title = {
                Text(stringResource(R.string.sensor_calibration_required_title))
            },
            text = {
                Column {
                    Text(stringResource(R.string.sensor_calibration_required))
                    Spacer(modifier = Modifier.height(10.dp))
                    Row {
                        Text(
                            text = stringResource(R.string.compass_accuracy),
                            fontWeight = FontWeight.Bold,
                            style = TextStyle(fontSize = 16.sp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The status text is looked up from a string resource id that the model
                        // supplies.
                        Text(
                            text = stringResource(model.sensorsAccuracyStatusStringId),
                            color = Color.Red,
                            fontWeight = FontWeight.Bold,
                            style = TextStyle(fontSize = 16.sp)
                        )
                    }
                }
            },
        )
    }
}

@Preview(showBackground = true)
@Composable
fun CompassPreview() {
    // Renders the whole page with the default model returned by viewModel().
    QiblaPage()
}
