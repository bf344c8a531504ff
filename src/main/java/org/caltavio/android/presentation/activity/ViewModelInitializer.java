package org.caltavio.android.presentation.activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import c.j_2;

import i3.a_2;

import j3.H_2;
import j3.s_2;
import j3.t_2;

import q3.b_2;

import viewmodel.MainViewModel;

/**
 * Builds the MainViewModel for the given owner from its view-model store, creation extras and
 * scope.
 */
public final class ViewModelInitializer extends t_2 implements a_2 {
    final j_2 owner;
    final r4.a_2 qualifier;
    final a_2 extrasProducer;
    final a_2 parameters;

    public ViewModelInitializer(
            j_2 owner,
            r4.a_2 qualifier,
            a_2 extrasProducer,
            a_2 parameters
    ) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.extrasProducer = extrasProducer;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel c() {
        j_2 owner = this.owner;
        r4.a_2 qualifier = this.qualifier;
        a_2 extrasProducer = this.extrasProducer;
        a_2 parameters = this.parameters;

        ViewModelStore store = owner.p();
        b0.a_2 extras = null;

        // Extras from the producer take precedence. If there is no producer, or it yields null,
        // the owner's default creation extras are used.
        if (extrasProducer != null) {
            extras = (b0.a_2) extrasProducer.c();
        }

        if (extras == null) {
            extras = owner.i();

            s_2.e(
                    extras,
                    "<get-defaultViewModelCreationExtras>(...)"
            );
        }

        t4.a_2 scope = c4.a_2.a(owner);

        // The class is fixed, so this initializer only ever yields MainViewModel.
        b_2 clazz = H_2.b(MainViewModel.class);

        s_2.c(store);

        return e4.a_2.c(
                clazz,
                store,
                null,
                extras,
                qualifier,
                scope,
                parameters,
                4,
                null
        );
    }
}
