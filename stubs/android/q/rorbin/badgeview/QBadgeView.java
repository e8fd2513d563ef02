// Stand-in for QBadgeView: a red count bound over a target view. A test reads the count with
// getBadgeNumber() (0 = hidden).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private final FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
    private int badgeNumber;

    public QBadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(9));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) dp(18));
        setPadding((int) dp(4), 0, (int) dp(4), 0);
        setVisibility(GONE);
    }

    /**
     * Adds the badge on top of the target: inside it when it is a ViewGroup, else beside it in its
     * parent.
     */
    public QBadgeView bindTarget(View target) {
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        if (getParent() != host) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            host.addView(this, params);
        }
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        params.gravity = gravity;
        setLayoutParams(params);
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        int x = (int) (isDpValue ? dp(offsetX) : offsetX);
        int y = (int) (isDpValue ? dp(offsetY) : offsetY);
        params.setMargins(x, y, x, y);
        setLayoutParams(params);
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        // The number is always shown as written here, unlike QBadgeView, which shows "99+" above
        // 99 unless exact mode is on, and a plain dot with no text for a negative number.
        setText(String.valueOf(badgeNumber));
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
