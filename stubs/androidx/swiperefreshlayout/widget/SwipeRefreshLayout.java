// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout (served by no registry), written
// from this tree's callers: a container around one scrolling child. While enabled, not refreshing
// and the child cannot scroll up, a downward pull carries the spinner from its start offset (z)
// towards its end offset (A); let go at or past the end, it shows refreshing and calls the refresh
// listener, else the spinner goes back. The app sets z, A and J itself and then calls l(), as
// setProgressViewOffset does.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    /** The spinner's start offset: where it rests, hidden, when no pull or refresh shows it. */
    public int z;
    /** The spinner's end offset: where it stands while refreshing. */
    public int A;
    /** Whether the app set the offsets (until then the spinner rests its diameter above the top). */
    public boolean J;
    /** Whether a refresh is showing. */
    public boolean f;
    private int spinnerTop;
    private OnRefreshListener listener;
    private OnChildScrollUpCallback childScrollUpCallback;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        z = -getProgressCircleDiameter();
        A = Math.round(64 * getResources().getDisplayMetrics().density);
        l();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        this.childScrollUpCallback = callback;
    }

    public int getProgressCircleDiameter() {
        return Math.round(40 * getResources().getDisplayMetrics().density);
    }

    public boolean isRefreshing() {
        return f;
    }

    /** Shows the spinner at the end offset, or hides it back at the start offset; calls no listener. */
    public void setRefreshing(boolean refreshing) {
        f = refreshing;
        spinnerTop = refreshing ? A : z;
    }

    /** Puts the spinner back, hidden, at the start offset. */
    public void l() {
        spinnerTop = z;
        dragging = false;
    }

    /** Where the spinner stands now. */
    public int getSpinnerTop() {
        return spinnerTop;
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canChildScrollUp(this, child);
        }
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return isEnabled();
    }

    /** Follows a pull; true while one is under way. */
    private boolean pull(MotionEvent event) {
        if (!isEnabled() || f || canChildScrollUp()) {
            dragging = false;
            return false;
        }
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= distance > touchSlop;
                if (dragging) {
                    spinnerTop = z + Math.max(0, Math.round(distance));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && spinnerTop >= A) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    l();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                l();
                break;
        }
        return dragging;
    }
}
