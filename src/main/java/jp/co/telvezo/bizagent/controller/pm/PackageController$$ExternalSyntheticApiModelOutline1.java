/*
 * Declares an empty final class that has no members and no behavior.
 */
package jp.co.telvezo.bizagent.controller.pm;

public final class PackageController$$ExternalSyntheticApiModelOutline1 {}
