/*
 * An underline span that turns underlining off, so spanned text such as a ClickableSpan link draws
 * without one.
 */
package com.lorlevex.news.subscription;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setUnderlineText(false);
    }
}
