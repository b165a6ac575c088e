/*
 * Stand-in for AndroidSwipeLayout's row manager (com.daimajia.swipe), which no registry here
 * serves. Only what this app needs, written from its callers: it follows which rows are open and,
 * in Single mode, closes the others when one opens.
 */
package com.daimajia.swipe.implments;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeItemMangerImpl implements SwipeLayout.SwipeListener {

    public enum Mode {
        Single, Multiple
    }

    private final Set<SwipeLayout> opened = new HashSet<SwipeLayout>();
    private Mode mode = Mode.Single;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** A row handed out for another position starts closed. */
    public void bind(SwipeLayout layout) {
        layout.setSwipeListener(this);
        if (layout.isOpen()) {
            layout.close();
        }
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        if (mode == Mode.Single) {
            for (SwipeLayout other : new ArrayList<SwipeLayout>(opened)) {
                if (other != layout) {
                    other.close();
                }
            }
        }
        opened.add(layout);
    }

    @Override
    public void onClose(SwipeLayout layout) {
        opened.remove(layout);
    }
}
