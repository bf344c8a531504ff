package org.caltavio.android.ui.base.viewmodel;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.caltavio.android.ui.base.view.MvvmView;

/**
 * <p>View model base class that keeps a reference to the attached view and a set of disposables.</p>
 * <p>
 * <em>Note</em>: it does not handle view lifecycle events, it's up to the view to call
 * {@code attachView} and {@code detachView} at the right time.</p>
 */
public abstract class BaseViewModel<V extends MvvmView> extends BaseObservable implements MvvmViewModel<V> {

    private static final String LTAG = "BaseViewModel";

    private @Nullable
    V mView;

    private CompositeDisposable mCompositeDisposable;

    @Override
    public void attachView(V view, @Nullable Bundle savedInstanceState) {
        Log.v(LTAG, "attach view to " + getClass().getSimpleName() + " " + toString());
        // A new container is made on every attach because detachView nulls it. While detached,
        // getCompositeDisposable returns null, so calling add() on it throws NullPointerException.
        mCompositeDisposable = new CompositeDisposable();
        this.mView = view;
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void detachView() {
        Log.v(LTAG, "detach view from " + getClass().getSimpleName());
        // Calling this before any attachView throws NullPointerException. clear() disposes
        // everything added since attach.
        mCompositeDisposable.clear();
        mCompositeDisposable = null;
        mView = null;
    }

    protected final boolean isViewAttached() {
        return mView != null;
    }

    @Nullable
    protected V getView() {
        return mView;
    }

    protected void getView(Consumer<V> consumer) {
        // If no view is attached, the consumer never runs. The view is captured when this is
        // called, and the consumer is delivered on the main thread, so it can still receive a view
        // that was detached in between.
        getViewObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    protected Observable<V> getViewObservable() {
        // Attachment is checked once, when the observable is built, not when it is subscribed.
        return isViewAttached() ? Observable.just(mView) : Observable.empty();
    }

    protected final CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    protected void restoreInstanceState(@NonNull Bundle savedInstanceState) {
        // restore children state here
    }

    @Override
    public void saveInstanceState(@NonNull Bundle outState) {
        // save children state here
    }
}
