/*
 * Sets process-wide state once, in onCreate: the static context and the built network component.
 * Both are unset until this method runs.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding;

import android.content.Context;

import app.network.di.NetworkComponentBuilder;
import app.network.di.NetworkDependencies;
import app.network.module.NetworkModule;

/**
 * The application class. It builds the network component (preferences, Gson, Retrofit and the
 * onboarding Service) once, when the process starts; screens read it through networkComponent.
 */
public class Application extends android.app.Application {
    /**
     * The application context, for code that has no activity at hand.
     */
    public static Context context;

    /**
     * Declared as NetworkDependencies; FirebaseMessaging casts it to NetworkComponent to reach the
     * preferences provider.
     */
    public NetworkDependencies networkComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        NetworkComponentBuilder builder = new NetworkComponentBuilder();
        builder.networkModule = new NetworkModule(this);
        networkComponent = builder.build();
    }
}
