/*
 * Supplies the activity's MainViewModel through Koin when the lazy delegate first calls invoke. It
 * takes the view-model store from the owner and the creation extras from the producer, falling
 * back to the owner's defaults. It also takes the owner's Koin scope, and then hands everything to
 * Koin's resolveViewModel. Because the store belongs to the owner, the same instance is returned
 * for as long as that store keeps it.
 */
package org.caltavio.android.presentation.activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import viewmodel.MainViewModel;

public final class ViewModelInitializer extends Lambda<ViewModel> implements Function0<ViewModel> {
    final ComponentActivity owner;
    final Qualifier qualifier;
    final Function0<CreationExtras> extrasProducer;
    /**
     * Optional source of constructor parameters passed through to Koin; null, as the activity
     * passes, means none.
     */
    final Function0 parameters;

    public ViewModelInitializer(
            ComponentActivity owner,
            Qualifier qualifier,
            Function0<CreationExtras> extrasProducer,
            Function0 parameters
    ) {
        // The argument 0 is the lambda's arity, since invoke takes no parameters.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.extrasProducer = extrasProducer;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        ComponentActivity owner = this.owner;
        Qualifier qualifier = this.qualifier;
        Function0<CreationExtras> extrasProducer = this.extrasProducer;
        Function0 parameters = this.parameters;

        // Because the store comes from the owner, the resolved view model lives as long as the
        // owner's store holds it rather than as long as this lambda.
        ViewModelStore store = owner.getViewModelStore();
        CreationExtras extras = null;

        if (extrasProducer != null) {
            extras = extrasProducer.invoke();
        }

        // Extras from the producer win; the owner's defaults are used when there is no producer or
        // it returns null.
        if (extras == null) {
            extras = owner.getDefaultViewModelCreationExtras();

            Intrinsics.checkNotNullExpressionValue(
                    extras,
                    "<get-defaultViewModelCreationExtras>(...)"
            );
        }

        // Dependencies of the view model are resolved in the owner's Koin scope.
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(owner);

        // The class is always MainViewModel, whatever the qualifier or parameters are.
        KClass<MainViewModel> clazz = Reflection.getOrCreateKotlinClass(MainViewModel.class);

        Intrinsics.checkNotNull(store);

        // The key is passed as null, so Koin chooses the store key itself; the qualifier and
        // parameters pass through unchanged.
        return GetViewModelKt.resolveViewModel(
                clazz,
                store,
                null,
                extras,
                qualifier,
                scope,
                parameters
        );
    }
}
