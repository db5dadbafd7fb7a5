package com.quiz.classes.helpers.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UtilsHelper
{
    static FirebaseAnalytics firebaseAnalytics = null;

    // Called once by GameAppClass, so every screen can log through LogToFirebase.
    public static void InitFirebase(Context _in_context)
    {
        firebaseAnalytics = FirebaseAnalytics.getInstance(_in_context);
    }

    public static void LogToFirebase(String _in_event)
    {
        firebaseAnalytics.logEvent(_in_event, null);
    }
}
