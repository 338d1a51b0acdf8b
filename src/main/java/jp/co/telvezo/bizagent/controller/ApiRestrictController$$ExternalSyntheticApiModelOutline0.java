package jp.co.telvezo.bizagent.controller;

//D8 虚拟类
public final class ApiRestrictController$$ExternalSyntheticApiModelOutline0 {
}
