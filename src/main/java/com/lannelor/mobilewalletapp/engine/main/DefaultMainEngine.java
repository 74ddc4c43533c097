/*
 * Concrete engine registry adding nothing, so all behaviour comes from SimpleEngineRegistry.
 */
package com.lannelor.mobilewalletapp.engine.main;

import com.lannelor.mobilewalletapp.engine.impl.SimpleEngineRegistry;

public class DefaultMainEngine extends SimpleEngineRegistry {
}
