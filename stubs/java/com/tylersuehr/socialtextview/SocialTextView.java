// Stand-in for com.tylersuehr:socialtextview (not served by any registry here):
// a TextView that finds the links (web addresses, e-mail addresses, phone numbers) in its text,
// draws them in the link colour and reports a tapped link to its OnLinkClickListener.
package com.tylersuehr.socialtextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialTextView extends TextView {
    private static final int PHONE = 1;
    private static final int URL = 2;
    private static final int EMAIL = 3;

    public interface OnLinkClickListener {
        void onLinkClicked(int type, String content);
    }

    private OnLinkClickListener listener;

    public SocialTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only e-mail, web and phone links are marked; the library also finds hashtags and mentions.
     */
    public void setLinkText(String text) {
        SpannableString spannable = new SpannableString(text);
        mark(spannable, Patterns.EMAIL_ADDRESS, EMAIL);
        mark(spannable, Patterns.WEB_URL, URL);
        mark(spannable, Patterns.PHONE, PHONE);
        setText(spannable);
    }

    private void mark(SpannableString spannable, Pattern pattern, final int type) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            if (spannable.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            final String content = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClicked(type, content);
                    }
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
