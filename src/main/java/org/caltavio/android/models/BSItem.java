/*
 * Bottom sheet entry holding an icon resource id, a title, an integer action code, a destructive
 * flag and an optional descriptor. Action codes fall into numbered groups: 0–4 general, 5–7
 * attachments, 10–15 muting and 20–24 conversation participants. Items are identified by this
 * integer alone, so a new code should not reuse a taken number. The shorter constructors chain to
 * the full one.
 */
package org.caltavio.android.models;

import androidx.annotation.Nullable;

/**
 * Bottom Sheet List Item Model
 */
public class BSItem {
    /**
     * General actions 0–4; the attachment group starts at 5 and later groups jump to 10 and 20.
     */
    public static final int ACTION_RETRY = 0;
    public static final int ACTION_REMOVE = 1;
    public static final int ACTION_CANCEL = 2;
    public static final int ACTION_NEW_CHAT = 3;
    public static final int ACTION_CONTINUE_CHAT = 4;

    //attachments
    public static final int ACTION_ATTACH_IMAGE = 5;
    public static final int ACTION_ATTACH_FROM_LIBRARY = 6;
    public static final int ACTION_ATTACH_OTHER = 7;

    //muting
    public static final int ACTION_UNMUTE = 10;
    public static final int ACTION_MUTE_15_MINUTES = 11;
    public static final int ACTION_MUTE_1_HOUR = 12;
    public static final int ACTION_MUTE_8_HOURS = 13;
    public static final int ACTION_MUTE_24_HOURS = 14;
    public static final int ACTION_MUTE_INDEFINITELY = 15;

    //conversation participants
    public static final int ACTION_CHAT_PARTICIPANT_SHOW_PROFILE = 20;
    public static final int ACTION_CHAT_PARTICIPANT_PRIVATE_MESSAGE = 21;
    public static final int ACTION_CHAT_PARTICIPANT_PROMOTE_ADMIN = 22;
    public static final int ACTION_CHAT_PARTICIPANT_DEMOTE_ADMIN = 23;
    public static final int ACTION_CHAT_PARTICIPANT_KICK = 24;

    private int mDrawableRes;
    private String mTitle;
    //an integer to identify what each bottom sheet item does
    private int mAction;
    /**
     * A boolean denoting whether or not the item, when chosen, will exhibit a
     * destructive action
     */
    private final boolean mDestructive;
    /**
     * Optional extra text; it is null whenever one of the shorter constructors was used.
     */
    private final String mDescriptor;

    public BSItem(int drawableRes, String title, int action) {
        this(drawableRes, title, action, false);
    }

    public BSItem(int drawableRes, String title, int action, boolean destructive) {
        this(drawableRes, title, action, destructive, null);
    }

    /**
     * The only constructor that assigns fields. The others forward with destructive=false and
     * descriptor=null, so BSItem(icon, title, ACTION_REMOVE) yields a non-destructive item with no
     * descriptor.
     */
    public BSItem(int drawableRes, String title, int action, boolean destructive, @Nullable String descriptor) {
        mDrawableRes = drawableRes;
        mTitle = title;
        mAction = action;
        mDestructive = destructive;
        mDescriptor = descriptor;
    }

    public int getDrawableResource() {
        return mDrawableRes;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getAction() {
        return mAction;
    }

    public boolean isDestructive() {
        return mDestructive;
    }

    @Nullable
    public String getDescriptor() {
        return mDescriptor;
    }
}
