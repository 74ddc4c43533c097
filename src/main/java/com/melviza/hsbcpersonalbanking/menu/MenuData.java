/*
 * Package-visible holder for a menu's name, item maps and URL.
 */
package com.melviza.hsbcpersonalbanking.menu;

import java.util.HashMap;
import java.util.List;

public class MenuData {
    String name;
    List<HashMap> items;
    String url;
}
