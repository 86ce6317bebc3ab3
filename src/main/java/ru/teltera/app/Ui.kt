/*
 * Builds Android views in code from one shared palette of parsed colors. Each helper creates a new
 * view, converts its sizes from dp to pixels through dp, and gives it its own GradientDrawable for
 * rounded corners and a thin border. The color constants are the only shared state. Every call
 * needs a Context and returns a fresh view that the caller must add to a parent itself.
 */
package ru.teltera.app

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

/** Helpers for building the UI in code (no XML): bordered rounded cards,
 *  text styles, buttons and stat tiles. */
object Ui {
    val BG = Color.parseColor("#f1f5f9")
    val CARD = Color.WHITE
    val BORDER = Color.parseColor("#e2e8f0")
    val TEXT = Color.parseColor("#1e293b")
    val MUTED = Color.parseColor("#64748b")
    val PRIMARY = Color.parseColor("#3498db")
    val SUCCESS = Color.parseColor("#059669")
    val WARNING = Color.parseColor("#f59e0b")
    val DANGER = Color.parseColor("#dc2626")

    /**
     * Multiplies by the screen density and truncates toward zero: at density 2.75, dp(ctx, 6)
     * gives 16.5, which becomes 16 px, and at density 0.75, dp(ctx, 1) becomes 0.
     */
    fun dp(ctx: Context, v: Int): Int = (v * ctx.resources.displayMetrics.density).toInt()

    /** Bordered white card (rounded), vertical, full width. */
    fun card(ctx: Context): LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        // Each call allocates its own drawable, so changing one card's background never affects
        // another.
        background = GradientDrawable().apply {
            cornerRadius = dp(ctx, 6).toFloat()
            setColor(CARD)
            setStroke(dp(ctx, 1), BORDER)
        }
        setPadding(dp(ctx, 14), dp(ctx, 12), dp(ctx, 14), dp(ctx, 12))
        // These params assume a LinearLayout parent, and the 14 dp bottom margin separates cards
        // stacked vertically.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            .also { it.setMargins(0, 0, 0, dp(ctx, 14)) }
    }

    fun title(ctx: Context, text: String, size: Float = 15f): TextView = TextView(ctx).apply {
        // Passing null to setTypeface keeps the current font family and only switches it to bold.
        setText(text); textSize = size; setTypeface(null, Typeface.BOLD); setTextColor(TEXT)
        setPadding(0, 0, 0, dp(ctx, 10))
    }

    fun muted(ctx: Context, text: String, padV: Int = 20): TextView = TextView(ctx).apply {
        // padV is given in dp and applied equally above and below the centered text.
        setText(text); textSize = 13f; setTextColor(MUTED); gravity = Gravity.CENTER
        setPadding(0, dp(ctx, padV), 0, dp(ctx, padV))
    }

    /** Monospace box. */
    fun codeBox(ctx: Context, text: String): TextView = TextView(ctx).apply {
        setText(text); textSize = 12f; setTextColor(TEXT)
        setTypeface(Typeface.MONOSPACE)
        background = GradientDrawable().apply {
            // The pale fill sets the code box apart from the pure white card it may sit in.
            cornerRadius = dp(ctx, 6).toFloat(); setColor(Color.parseColor("#f8fafc")); setStroke(dp(ctx, 1), BORDER)
        }
        setPadding(dp(ctx, 10), dp(ctx, 8), dp(ctx, 10), dp(ctx, 8))
    }

    /**
     * Buttons are plain TextViews, so they get no platform button style, and the listener only
     * forwards the click to onClick.
     */
    fun btnPrimary(ctx: Context, text: String, onClick: () -> Unit): TextView = TextView(ctx).apply {
        setText(text); textSize = 14f; setTextColor(Color.WHITE); gravity = Gravity.CENTER
        setTypeface(null, Typeface.BOLD)
        background = GradientDrawable().apply { cornerRadius = dp(ctx, 6).toFloat(); setColor(PRIMARY) }
        setPadding(dp(ctx, 14), dp(ctx, 10), dp(ctx, 14), dp(ctx, 10))
        setOnClickListener { onClick() }
    }

    /**
     * Same shape as the primary button, but outlined on white, not bold, and with slightly less
     * padding.
     */
    fun btnGhost(ctx: Context, text: String, onClick: () -> Unit): TextView = TextView(ctx).apply {
        setText(text); textSize = 13f; setTextColor(TEXT); gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            cornerRadius = dp(ctx, 6).toFloat(); setColor(CARD); setStroke(dp(ctx, 1), BORDER)
        }
        setPadding(dp(ctx, 12), dp(ctx, 8), dp(ctx, 12), dp(ctx, 8))
        setOnClickListener { onClick() }
    }

    /** Small stat tile (value + label). */
    fun statTile(ctx: Context, value: String, label: String, color: Int = TEXT): LinearLayout =
        LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                cornerRadius = dp(ctx, 6).toFloat(); setColor(CARD); setStroke(dp(ctx, 1), BORDER)
            }
            setPadding(dp(ctx, 8), dp(ctx, 10), dp(ctx, 8), dp(ctx, 10))
            // The value is added first, so it sits above the label, and only the value takes the
            // color argument while the label stays muted.
            addView(TextView(ctx).apply {
                setText(value); textSize = 16f; setTypeface(null, Typeface.BOLD); setTextColor(color); gravity = Gravity.CENTER
            })
            addView(TextView(ctx).apply {
                setText(label); textSize = 11f; setTextColor(MUTED); gravity = Gravity.CENTER
                setPadding(0, dp(ctx, 3), 0, 0)
            })
        }
}
