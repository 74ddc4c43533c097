/*
 * TypeToken subclass that captures HashMap<String, String>, so Gson keeps that generic type at
 * runtime.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class StringHashMapTypeToken extends TypeToken<HashMap<String, String>> {
}
