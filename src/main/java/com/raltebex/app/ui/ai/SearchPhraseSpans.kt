package com.raltebex.app.ui.ai

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import com.raltebex.app.R
import com.raltebex.app.data.ai.SearchPhraseSpan

/**
 * Search-phrase highlighting for a chat bubble: the model returns [SearchPhraseSpan]s (char ranges)
 * over the reply's search phrases; the renderer re-validates them, styles each as a
 * background-colored, underlined phrase, and binds tap → [onSearch]. A single-phrase bubble's
 * bubble-level accessibility click routes to the same callback.
 */
object SearchPhraseSpans {
    /** A kept phrase span — the phrase the model flagged and its validated character range. */
    data class Kept(val start: Int, val end: Int, val text: String)

    /**
     * Re-validate model spans against [text]: drop malformed, overlong, overlapping, unordered, or
     * non-matching entries; keep the valid remainder in order. The model span is a hint, the text
     * is truth.
     */
    fun validate(text: String, spans: List<SearchPhraseSpan>): List<Kept> {
        val kept = mutableListOf<Kept>()
        /**
         * cursor is the end of the last kept span, so kept spans stay ordered and non-overlapping.
         * A later span that overlaps is dropped, not the earlier one. After keeping [2,5), [4,8)
         * is dropped but [5,9) is kept, because touching ranges are allowed.
         */
        var cursor = 0
        for (span in spans) {
            val phrase = span.text ?: continue
            val start = span.start ?: continue
            val end = span.end ?: continue
            // Bounds are checked before regionMatches and setSpan, which would otherwise see
            // out-of-range offsets. start >= end also drops empty ranges.
            if (start < 0 || end > text.length || start >= end) continue
            if (start < cursor) continue
            // The range must be exactly as long as the phrase. For example, start 2, end 6 with
            // phrase "cat" is dropped, so the styled area never differs from the phrase passed to
            // onSearch.
            if (end - start != phrase.length) continue
            // The comparison is case-sensitive, so a phrase differing only in case from the text
            // is dropped.
            if (!text.regionMatches(start, phrase, 0, phrase.length)) continue
            kept += Kept(start, end, phrase)
            cursor = end
        }
        return kept
    }

    /** The single kept phrase eligible for bubble-level accessibility click; otherwise null. */
    fun accessibilityClickPhrase(kept: List<Kept>): String? = kept.singleOrNull()?.text

    /**
     * Bind [text] into [textView]: render plain text when no span survives validation, otherwise
     * style each kept phrase and make it tappable to [onSearch], which receives the exact kept
     * phrase. A bubble-level accessibility CLICK action is set only when exactly one phrase is
     * kept. [spans] are model-proposed and re-validated here.
     */
    fun bind(textView: TextView, text: String, spans: List<SearchPhraseSpan>?, onSearch: (String) -> Unit): List<Kept> {
        val kept = validate(text, spans.orEmpty())
        // This must run before the empty-span return, so a reused view bound to plain text loses a
        // click action from an earlier single-phrase bind.
        ViewCompat.replaceAccessibilityAction(
            textView, AccessibilityActionCompat.ACTION_CLICK, null, null,
        ) // clear any click action left from a previous bind
        if (kept.isEmpty()) {
            // Clearing the movement method stops a reused view from still handling link taps on
            // plain text.
            textView.movementMethod = null
            textView.text = text
            return kept
        }
        val context = textView.context
        val highlight = ContextCompat.getColor(context, R.color.search_phrase_highlight)
        val linkColor = ContextCompat.getColor(context, R.color.search_phrase_text)
        val rendered = SpannableString(text)
        kept.forEach { span ->
            rendered.setSpan(BackgroundColorSpan(highlight), span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            rendered.setSpan(UnderlineSpan(), span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            rendered.setSpan(
                PhraseClickSpan(linkColor) { onSearch(span.text) },
                span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        textView.text = rendered
        textView.movementMethod = LinkMovementMethod.getInstance()
        ViewCompat.enableAccessibleClickableSpanSupport(textView)
        // Assign the bubble-level click only on the unambiguous single-phrase bubble.
        accessibilityClickPhrase(kept)?.let { phrase ->
            ViewCompat.replaceAccessibilityAction(
                textView, AccessibilityActionCompat.ACTION_CLICK,
                context.getString(R.string.ai_smart_search_hint),
            ) { _, _ ->
                onSearch(phrase)
                // Returning true reports the action as handled.
                true
            }
        }
        return kept
    }

    private class PhraseClickSpan(private val textColor: Int, private val onClick: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) = onClick.invoke()
        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so the default link styling is not applied. The underline comes
            // only from the separate UnderlineSpan.
            ds.color = textColor
        }
    }
}
