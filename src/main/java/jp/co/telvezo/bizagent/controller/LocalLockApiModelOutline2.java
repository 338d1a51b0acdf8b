/*
 * Declares an empty final class that carries no fields, methods or behavior at all.
 */
package jp.co.telvezo.bizagent.controller;

public final class LocalLockApiModelOutline2 {}
