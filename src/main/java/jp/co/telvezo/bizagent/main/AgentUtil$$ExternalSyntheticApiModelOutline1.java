/*
 * Declares a second empty final class in the main package, also with no members.
 */
package jp.co.telvezo.bizagent.main;

public final class AgentUtil$$ExternalSyntheticApiModelOutline1 {
}
