/*
 * Empty final class with no fields, methods or state of any kind.
 */
package jp.co.telvezo.bizagent.controller.permission;

public final class AgentPermissionController$$ExternalSyntheticApiModelOutline1 {}
