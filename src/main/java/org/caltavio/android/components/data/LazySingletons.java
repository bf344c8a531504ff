/*
 * Holds one Context and creates each of five collaborators only on first request, by calling that
 * type's static getInstance_ with the stored context. The result is cached in its own field, so
 * later calls to the same getter return the same object. Nothing is built in the constructor, so a
 * getter that is never called never creates its object.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.socket.SocketAPI;
import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.interfaces.ICaltavioAPI;

public class LazySingletons {

	/**
	 * Passed unchanged to every getInstance_ call below.
	 */
	private Context mContext;

	private CommunityManager mCommunityManager;
	private Synchronizer mSynchronizer;
	private ICaltavioAPI mAPI;
	private SocketAPI mSocketAPI;
	private DefaultAnalytics mAnalytics;

	public LazySingletons(Context context) {
		mContext = context;
	}

	/**
	 * Same pattern as every getter here: a null field means not yet built, so it is built once
	 * with mContext and then reused.
	 */
	public CommunityManager getCommunityManager() {
		if (mCommunityManager == null) {
			mCommunityManager = CommunityManager_.getInstance_(mContext);
		}
		return mCommunityManager;
	}

	public Synchronizer getSynchronizer() {
		if (mSynchronizer == null) {
			mSynchronizer = Synchronizer_.getInstance_(mContext);
		}
		return mSynchronizer;
	}

	public ICaltavioAPI getAPI() {
		if (mAPI == null) {
			mAPI = DefaultCaltavioAPI_.getInstance_(mContext);
		}
		return mAPI;
	}

	public SocketAPI getSocketAPI() {
		if (mSocketAPI == null) {
			mSocketAPI = SocketAPI_.getInstance_(mContext);
		}
		return mSocketAPI;
	}

	public DefaultAnalytics getAnalytics() {
		if (mAnalytics == null) {
			mAnalytics = DefaultAnalytics_.getInstance_(mContext);
		}
		return mAnalytics;
	}
}
