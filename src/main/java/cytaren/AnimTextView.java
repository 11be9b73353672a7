/*
 * Percentage label that changes its text at once, then plays a short shrink from 120% back to
 * normal size.
 */
package cytaren;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 下载进度的百分比文字，每次更新数字时弹跳一下。
 */
public class AnimTextView extends TextView {

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示新的分数，如 "57%"。文字立即换上（调用方紧接着用getText()比较 "100%"），
     * 随后由稍大缩回原大小。
     */
    public void setScore(String score) {
        setText(score);
        // Stopping any running animation first makes rapid updates restart from 1.2 instead of
        // mixing with a half-finished animation.
        animate().cancel();
        setScaleX(1.2f);
        setScaleY(1.2f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
