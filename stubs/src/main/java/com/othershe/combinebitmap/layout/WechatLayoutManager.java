// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): the chat-app grid of up to
// nine images in a square: one column for one image, two for up to four, three for more; a short
// first row is centred.
package com.othershe.combinebitmap.layout;

import android.graphics.Rect;

public class WechatLayoutManager {

    public Rect[] layout(int size, int gap, int count) {
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int cell = (size - gap * (columns + 1)) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        int firstRow = count - (rows - 1) * columns;
        Rect[] cells = new Rect[count];
        for (int i = 0; i < count; i++) {
            int row = i < firstRow ? 0 : (i - firstRow) / columns + 1;
            int inRow = row == 0 ? firstRow : columns;
            int column = row == 0 ? i : (i - firstRow) % columns;
            int left = (size - inRow * cell - (inRow - 1) * gap) / 2 + column * (cell + gap);
            int y = top + row * (cell + gap);
            cells[i] = new Rect(left, y, left + cell, y + cell);
        }
        return cells;
    }
}
