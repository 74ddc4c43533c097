/*
 * Client kinds; the TsmClient constructor accepts only V3_SKMS and rejects the others.
 */
package com.quavotix.agent;

public enum TsmType {
	V2, V3, V3_SKMS
}
