// Stand-in for SuperSLIM's com.tonicartos.superslim.LinearSLM (not served): the id of the linear
// section layout, where each item fills its own row. LayoutManager does the layout.
package com.tonicartos.superslim;

public final class LinearSLM {
    public static final int ID = 1;

    private LinearSLM() {
    }
}
