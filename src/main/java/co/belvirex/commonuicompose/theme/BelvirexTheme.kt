/*
 * Defines the app's fixed design values and a theme composable that passes some of them to
 * Material. Screens read spacing, colours and shapes from the object directly. Material components
 * pick up the accent colour and typography through MaterialTheme.
 */
package co.belvirex.commonuicompose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The app's theme: its Material theme around the content, and the values that its screens read. */
@Composable
fun BelvirexTheme(content: @Composable () -> Unit) {
    // The accent serves as both primary and secondary colour, so Material's Switch and progress
    // indicators take it by default; every other colour is the lightColors default.
    MaterialTheme(
        colors = lightColors(primary = BelvirexTheme.colors.themeColors.accentColor, secondary = BelvirexTheme.colors.themeColors.accentColor),
        typography = BelvirexTheme.typography,
        content = content,
    )
}

object BelvirexTheme {
    val spacing = Spacing(gutter = 12.dp, grid = Grid(medium = 8.dp, large = 16.dp))
    val colors = Colors(FixedColors(deactivated = Color(0xFF8A8A8A)), ThemeColors(accentColor = Color(0xFF1E5AA8)))
    val shapes = Shapes(card = RoundedCornerShape(8.dp))
    /**
     * Only h2 is set; every other text style keeps Material's default.
     */
    val typography = Typography(h2 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold))
}

class Spacing(val gutter: Dp, val grid: Grid)
class Grid(val medium: Dp, val large: Dp)
class Colors(val fixedColors: FixedColors, val themeColors: ThemeColors)
class FixedColors(val deactivated: Color)
class ThemeColors(val accentColor: Color)
class Shapes(val card: Shape)
