package com.mq.db.module;

/**
 * Superclass of TabUserDailyAccount; the app reads none of its key fields.
 */
public class TabUserDailyAccountKey {
}
