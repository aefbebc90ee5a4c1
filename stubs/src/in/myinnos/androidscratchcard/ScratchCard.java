/*
 * Stand-in for the androidscratchcard library's view (not served by a registry): a grey cover
 * over what lies beneath, erased where it is touched. After each touch it reports the uncovered
 * fraction of the card, 0 to 1, to its OnScratchListener.
 */
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {
    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    /** The cover is a grid of CELLS x CELLS cells; a touch erases the 3 x 3 cells around it. */
    private static final int CELLS = 20;
    private final boolean[] erased = new boolean[CELLS * CELLS];
    private int erasedCount;
    private final Paint cover = new Paint();
    private OnScratchListener listener;

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.GRAY);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int column = (int) (event.getX() * CELLS / getWidth());
        int row = (int) (event.getY() * CELLS / getHeight());
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = column - 1; c <= column + 1; c++) {
                if (r >= 0 && r < CELLS && c >= 0 && c < CELLS && !erased[r * CELLS + c]) {
                    erased[r * CELLS + c] = true;
                    erasedCount++;
                }
            }
        }
        invalidate();
        if (listener != null) {
            listener.onScratch(this, erasedCount / (float) erased.length);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) CELLS;
        float h = getHeight() / (float) CELLS;
        for (int i = 0; i < erased.length; i++) {
            if (!erased[i]) {
                float x = (i % CELLS) * w;
                float y = (i / CELLS) * h;
                canvas.drawRect(x, y, x + w, y + h, cover);
            }
        }
    }
}
