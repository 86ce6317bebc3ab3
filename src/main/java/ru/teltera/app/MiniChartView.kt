/*
 * Draws a legend row and then a grouped bar chart, where each data row holds an X label and two
 * values. Legend entries are laid out from measured text widths. Bars are scaled against the
 * largest value in both series, and X labels are thinned to about eight. The properties are plain
 * vars, so callers must invalidate the view after changing them.
 */
package ru.teltera.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class MiniChartView(ctx: Context) : View(ctx) {
    // Динамические серии. data: дата, значения по сериям (в порядке seriesColors/seriesNames).
    var data: List<Triple<String, Float, Float>> = emptyList() // dateLabel, series0, series1
    var seriesColors: List<Int> = listOf(Color.parseColor("#4f46e5"), Color.parseColor("#10b981"))
    var seriesNames: List<String> = listOf("Показы", "Клики")
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#64748b"); textSize = 11f * resources.displayMetrics.density }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        val d = resources.displayMetrics.density
        // легенда
        var lx = 0f
        val ly = 30f * d
        seriesNames.forEachIndexed { i, name ->
            barPaint.color = seriesColors[i]
            c.drawRect(lx, ly - 16f * d, lx + 18f * d, ly - 4f * d, barPaint)
            textPaint.textAlign = Paint.Align.LEFT
            c.drawText(name, lx + 22f * d, ly, textPaint)
            // The next entry starts after the 22dp swatch offset, the text width and 28dp of
            // spacing.
            lx += 22f * d + textPaint.measureText(name) + 28f * d
        }
        // The legend is still drawn when there is no data.
        if (data.isEmpty()) return

        val w = width.toFloat(); val h = height.toFloat()
        val n = data.size
        // maxV is at least 1, so all-zero data cannot divide by zero; values 0.4 and 0.2 scale
        // against 1.
        val maxV = data.flatMap { listOf(it.second, it.third) }.maxOrNull()?.coerceAtLeast(1f) ?: 1f
        val top = ly
        val bottom = h - ly
        val gap = w * 0.03f
        // For example, width 1000 and n=4 give gap 30 and groupW (1000-150)/4 = 212.5.
        val groupW = (w - gap * (n + 1)) / n
        // With two series that gives barW = 212.5*0.42 = 89.25.
        val barW = groupW * (if (seriesNames.size > 1) 0.42f else 0.85f)
        // не больше ~8 подписей по X, чтобы не накладывались
        val step = if (n > 8) (n + 7) / 8 else 1

        data.forEachIndexed { i, row ->
            var bx = gap + i * (groupW + gap) + (groupW - barW * seriesNames.size - gap * (seriesNames.size - 1)) / 2f
            val vals = listOf(row.second, row.third)
            // vals has two entries, so seriesNames must not hold more than two.
            for (si in 0 until seriesNames.size) {
                val v = vals[si]
                // A zero or negative value draws nothing, but bx still advances.
                if (v > 0f) {
                    barPaint.color = seriesColors[si]
                    // The 6dp of headroom keeps the tallest bar just below the legend line.
                    val barH = (v / maxV) * (bottom - top - 6f * d)
                    c.drawRoundRect(bx, bottom - barH, bx + barW, bottom, 4f * d, 4f * d, barPaint)
                }
                bx += barW + gap
            }
            if (i % step == 0) {
                textPaint.textAlign = Paint.Align.CENTER
                // The label is centred under its group, 8dp above the bottom edge.
                c.drawText(row.first, gap + i * (groupW + gap) + groupW / 2, h - 8f * d, textPaint)
            }
        }
    }
}
