package org.caltavio.android.common.network;

public final class R {
    private R() { }
}
