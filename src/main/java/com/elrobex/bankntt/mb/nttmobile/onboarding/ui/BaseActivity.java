package com.elrobex.bankntt.mb.nttmobile.onboarding.ui;

import app.ui.session.SessionActivity;

/**
 * Base of the onboarding screens: the loading dialog, response messages and the video-call session
 * receiver of {@link SessionActivity}.
 */
public class BaseActivity extends SessionActivity {
}
