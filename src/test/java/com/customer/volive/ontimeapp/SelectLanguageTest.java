/*
 * Taps each language button on SelectLanguage and checks what the session stores ("1" for English,
 * "2" for Arabic). It also checks the OnBoarding intent that follows and, for Arabic, the locale
 * of the activity's resources.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.customer.volive.ontimeapp.Activities.OnBoardingActivity;
import com.customer.volive.ontimeapp.Activities.SelectLanguage;

import org.junit.Test;

/** Job 1: the language choice is stored and OnBoarding opens. */
public class SelectLanguageTest extends AppTestBase {

    @Test
    public void englishStoresOneAndOpensOnBoarding() {
        SelectLanguage activity = start(SelectLanguage.class, intent(SelectLanguage.class));
        tap(activity.findViewById(R.id.btn_english));
        Intent next = waitForNext(activity);
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so a missing extra fails the check.
        assertFalse(next.getBooleanExtra("isComeFromForgot", true));
        assertEquals("1", session().getUserDetails().get("language"));
    }

    @Test
    public void arabicStoresTwoAndSwitchesTheLocale() {
        SelectLanguage activity = start(SelectLanguage.class, intent(SelectLanguage.class));
        tap(activity.findViewById(R.id.btn_arabic));
        waitForNext(activity);
        assertEquals("2", session().getUserDetails().get("language"));
        // The locale is read from the activity's own resources after the tap.
        assertEquals("ar", activity.getResources().getConfiguration().locale.getLanguage());
    }
}
