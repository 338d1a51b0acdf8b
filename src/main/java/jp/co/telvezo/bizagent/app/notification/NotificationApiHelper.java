/*
 * Declares an empty final helper class with no members or behavior.
 */
package jp.co.telvezo.bizagent.app.notification;

public final class NotificationApiHelper { }
