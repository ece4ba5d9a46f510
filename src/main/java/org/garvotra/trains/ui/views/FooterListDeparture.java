/*
 * Builds the footer shown beneath a departure list by inflating view_footer_departure_list into
 * this LinearLayout and caching its child views. Callers attach handlers to the next and previous
 * buttons and switch the footer between a loading state and the button row, with a separate
 * empty-list message.
 */
package org.garvotra.trains.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.garvotra.trains.R;
import org.garvotra.trains.utils.PzFont;

public class FooterListDeparture extends LinearLayout {

    private ProgressBar mProgressBar;
    private LinearLayout mLayout;
    private Button mButtonNext;
    private Button mButtonBefore;
    private TextView mEmptyText;

    public FooterListDeparture(Context context) {
        super(context);
        init();
    }

    public FooterListDeparture(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterListDeparture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so the child views are looked up only after the layout has been
     * inflated into this view; looking them up earlier would leave every field null.
     */
    private void init() {
        inflate(getContext(), R.layout.view_footer_departure_list, this);
        findViews();
    }

    private void findViews() {
        mButtonBefore = findViewById(R.id.button_before);
        mButtonNext = findViewById(R.id.button_next);
        mEmptyText= findViewById(R.id.empty_text);
        mLayout = findViewById(R.id.layout_btn);
        mProgressBar = findViewById(R.id.progress_bar);

        PzFont.setCustomFontFromAsset(getContext(), mButtonBefore, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mButtonNext, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getContext(), mEmptyText, "ClanOffc-Book.ttf");
    }

    public void setOnClickNextListener(OnClickListener onClick){
        mButtonNext.setOnClickListener(onClick);
    }

    public void setOnClickBeforeListener(OnClickListener onClick){
        mButtonBefore.setOnClickListener(onClick);
    }

    public void showEmptyText(boolean show){
        mEmptyText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The progress bar and the button row are always opposite: true shows only the spinner, false
     * shows only the buttons. The empty text is left as it is.
     */
    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? VISIBLE : GONE);
        mLayout.setVisibility( !show ? VISIBLE : GONE);
    }
}
