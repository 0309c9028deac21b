// Stand-in for the stateful-layout library's StatefulLayout: a FrameLayout whose single XML child
// is its content. It shows that content, or in its place (content GONE) one state view built in
// code: loading (a ProgressBar), empty (a default or given message) or custom (a message and an
// image). The message is a TextView inside this layout, so it can be found by its text.
package com.gturedi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The stub extends FrameLayout, where the library's StatefulLayout is a vertical LinearLayout.
 */
public class StatefulLayout extends FrameLayout {

    public static final String DEFAULT_EMPTY_MESSAGE = "No data";

    private View content;
    private LinearLayout stateView;
    private ProgressBar stateProgress;
    private ImageView stateImage;
    private TextView stateMessage;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    /** Accepted; state changes are never animated here. */
    public void setAnimationEnabled(boolean animationEnabled) {
    }

    public void showContent() {
        ensureViews();
        stateView.setVisibility(View.GONE);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        showState(true, null, 0);
    }

    public void showEmpty() {
        showEmpty(DEFAULT_EMPTY_MESSAGE);
    }

    public void showEmpty(String message) {
        showState(false, message, 0);
    }

    public void showCustom(CustomStateOptions options) {
        showState(false, options.getMessage(), options.getImageRes());
    }

    private void showState(boolean loading, String message, int imageRes) {
        ensureViews();
        stateProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (imageRes != 0) {
            stateImage.setImageResource(imageRes);
            stateImage.setVisibility(View.VISIBLE);
        } else {
            stateImage.setImageDrawable(null);
            stateImage.setVisibility(View.GONE);
        }
        stateMessage.setText(message);
        stateMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        stateView.setVisibility(View.VISIBLE);
    }

    private void ensureViews() {
        // The stub does not check how many children there are. It takes the first child that is
        // not the state view as the content, whereas the library's onFinishInflate throws
        // IllegalStateException when the layout has more than one child.
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != stateView) {
                    content = getChildAt(i);
                    break;
                }
            }
        }
        if (stateView != null) {
            return;
        }
        Context context = getContext();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setPadding(pad, pad, pad, pad);
        stateView.setVisibility(View.GONE);

        stateProgress = new ProgressBar(context);
        stateProgress.setIndeterminate(true);
        stateView.addView(stateProgress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        stateImage = new ImageView(context);
        stateImage.setAdjustViewBounds(true);
        int imageSize = (int) (96 * getResources().getDisplayMetrics().density);
        stateView.addView(stateImage, new LinearLayout.LayoutParams(imageSize, imageSize));

        stateMessage = new TextView(context);
        stateMessage.setGravity(Gravity.CENTER);
        stateMessage.setPadding(0, pad, 0, 0);
        stateView.addView(stateMessage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(stateView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
