/*
 * Declares an empty final class in the main package, with no members or behavior.
 */
package jp.co.telvezo.bizagent.main;

public final class AgentUtil$$ExternalSyntheticApiModelOutline0 {
}
